/*
 * Turns a parameter map into SQL query text, where the map's "fields" entry is a JSON list of
 * column descriptors carrying fld, fldType and an optional decimal. Each of the three builders
 * (element, indicator board and OLAP) parses "conds", builds a select list and optional group by,
 * and wraps the result as select * from (...) exh with an outer where and order by. The
 * indicator-board builder also unions rows for an earlier time point through getIdxUnionSql. The
 * element and OLAP builders rewrite dimension columns when drilling, using getChildFld,
 * getLastDrillDim and getFldCodeMap. Subclasses supply getPageTableDataSql and can reuse
 * getMergFld for merged total columns.
 */
package cn.com.garredor.show;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.EleConfigMain;
import cn.com.welraro.olap.OlapData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractShowSQL {
	/**
	 * Scale used in ROUND for avg columns (fldType 3) and merged sum/avg columns when no decimal
	 * is given.
	 */
	protected static int DEFAULTDECIMAL = 2;
	protected static int PAGESIZE = 50;
	/**
	 * Separator between field=value pairs inside one drill condition string.
	 */
	protected static String colSplit = PlatformPar.colSplit;
	/**
	 * Single quote used to wrap drill values; quotes inside a value are doubled so O'Brien becomes
	 * 'O''Brien'.
	 */
	protected static String lsquoStr = "\'";
	/**
	 * 根据传入的JSON串，解析成相应的查询SQL语句
	 * 
	 * @param pmap
	 * @return
	 */
	public abstract Map<String, String> getPageTableDataSql(Map pmap);

	/**
	 * 根据传入的JSON串，解析成查询SQL语句
	 * 
	 * @param pmap
	 * @return
	 */
	public String getEleDataSql(Map pmap) {
		// Builds one query. For fields [{fld:a,fldType:1},{fld:b,fldType:2,decimal:2}] and table t
		// it yields select * from (select a,ROUND(sum(b),2) b from t group by a) exh, with the
		// trailing commas removed.
		String sql = "";
		String tabname = (String) pmap.get("table");
		String fields = (String) pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		int fldType = 0;
		String flds = "";
		String group = "";
		String conds = "";
		String mergConds = "";
		String fld = "";
		String sequnce = "";
		// "conds" holds two filters joined by &: the part before it goes into the inner where, the
		// part after it filters the wrapped result. For x='1'&y>0, x='1' filters table rows and
		// y>0 filters the exh rows.
		if (pmap.containsKey("conds")
				&& !StringUtil.isNull(String.valueOf(pmap.get("conds")))) {
			conds = StringUtil.decode(String.valueOf(pmap.get("conds")));
			String[] condArr = conds.split("&");
			if (StringUtil.isNull(condArr[0]))
				conds = "";
			else
				conds = condArr[0];
			if (condArr.length > 1)
				mergConds = condArr[1];
		}
		if (pmap.containsKey("sequnce")
				&& !StringUtil.isNull(String.valueOf(pmap.get("sequnce")))) {
			sequnce = String.valueOf(pmap.get("sequnce"));
		}
		// 增加钻取的逻辑条件
		boolean drillFlg = false;
		String drillConds = "";
		String drillfld = "";
		String childfld = "";
		if (pmap.containsKey("drill")
				&& !StringUtil.isNull(String.valueOf(pmap.get("drill")))) {

			if (StringUtil.getStrDigit((String) pmap.get("drill"), 2).equals(
					"1")) {
				drillFlg = true;
			}
			// Drill conditions are ANDed onto the inner filter, and drillfld is taken from the
			// drill condition split at '=', so getChildFld can find the level below it.
			if (drillFlg) {
				if (!StringUtil.isNull(conds))
					conds = conds + " and ";
				drillConds = StringUtil.decode(String.valueOf(pmap
						.get("drillConds")));
				conds = conds + drillConds;
				drillfld = StringUtil.myFrontSubstr(drillConds, "=", 0);
			}
		}
		Map fmap = null;
		
		for (Object o : fldLi) {
			fmap = (Map) o;
			int decimal = -1;
			if (fmap.containsKey("decimal")
					&& !StringUtil.isNull(String.valueOf(fmap.get("decimal")))) {
				decimal = Integer.parseInt(String.valueOf(fmap.get("decimal")));
			}
			// A descriptor without fldType counts as a plain column (0). fldType 4 is skipped, 8
			// selects a constant 0 under the field's name, 0 is plain, 1 is a grouped dimension, 2
			// is sum and 3 is avg.
			if (!fmap.containsKey("fldType"))
				fldType = 0;
			else
				fldType = Integer.parseInt(String.valueOf(fmap.get("fldType")));
			if (fldType == 4)
				continue;// 忽略掉已经迁移过来的数据
			fld = String.valueOf(fmap.get("fld"));
			if (fldType == 8) {// 填空列
				flds = flds + "0 " + fld + ",";
			}
			if (fldType == 0) {
				if (decimal > -1)
					flds = flds + "ROUND(" + fld + "," + decimal + ") " + fld
							+ ",";
				else {
					childfld = getChildFld(drillFlg, fld, drillfld, fmap);
					flds = flds + childfld + ",";
				}
				continue;
			}
			// Dimension columns go into both the select list and the group by, so they must stay
			// in step.
			if (fldType == 1) {
				childfld = getChildFld(drillFlg, fld, drillfld, fmap);
				flds = flds + childfld + ",";
				group = group + childfld + ",";
				continue;
			}
			if (fldType == 2) {
				if (decimal > -1)
					flds = flds + "ROUND(sum(" + fld + ")," + decimal + ") "
							+ fld + ",";
				else
					flds = flds + "sum(" + fld + ") " + fld + ",";
				continue;
			}
			if (fldType == 3) {
				if (decimal == -1)
					decimal = DEFAULTDECIMAL;
				flds = flds + "ROUND(avg(" + fld + ")," + decimal + ") " + fld
						+ ",";
			}
		}
		// When no column was produced, every column is selected.
		if (StringUtil.isNull(flds))
			flds = "*";
		else
			flds = StringUtil.mySubstr(flds, 0, 1);
		sql = "select " + flds + " from " + tabname;
		if (!StringUtil.isNull(conds)) {
			sql = sql + " where " + conds;
		}
		if (!StringUtil.isNull(group)) {
			sql = sql + " group by " + StringUtil.mySubstr(group, 0, 1);
		}

		// Wrapping the query lets mergConds and sequnce refer to the aliases from the inner select
		// list.
		String sqlStr = "select * from (" + sql + ") exh ";
		if (!StringUtil.isNull(mergConds))
			sqlStr = sqlStr + " where " + mergConds;
		if (!StringUtil.isNull(sequnce)) {
			sqlStr += (" order by " + sequnce);
		}
		return sqlStr;
	}

	/**
	 * 根据指标面板渲染配置传入的JSON串，解析成相应的查询SQL语句
	 * 
	 * @param pmap
	 * @return
	 */
	public String getIdxBoardDataSql(Map pmap) {
		// Same flow as getEleDataSql without grouping, drilling or ordering, plus a union with an
		// earlier time point. Only fldType 0 with a decimal, 2, 3 and 8 add columns here.
		String sql = "";
		String tabname = (String) pmap.get("table");
		String fields = (String) pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		int fldType = 0;
		String flds = "";
		String conds = "";
		String mergConds = "";
		String fld = "";
		if (pmap.containsKey("conds")
				&& !StringUtil.isNull(String.valueOf(pmap.get("conds")))) {
			conds = StringUtil.decode(String.valueOf(pmap.get("conds")));
			String[] condArr = conds.split("&");
			if (StringUtil.isNull(condArr[0]))
				conds = "";
			else
				conds = condArr[0];
			if (condArr.length > 1)
				mergConds = condArr[1];
		}
		Map fmap = null;
		for (Object o : fldLi) {
			fmap = (Map) o;
			int decimal = -1;
			if (fmap.containsKey("decimal")
					&& !StringUtil.isNull(String.valueOf(fmap.get("decimal")))) {
				decimal = Integer.parseInt(String.valueOf(fmap.get("decimal")));
			}
			if (!fmap.containsKey("fldType"))
				fldType = 0;
			else
				fldType = Integer.parseInt(String.valueOf(fmap.get("fldType")));
			if (fldType == 4)
				continue;// 忽略掉已经迁移过来的数据
			fld = String.valueOf(fmap.get("fld"));
			if (fldType == 8) {// 填空列
				flds = flds + "0 " + fld + ",";
			}
			if (fldType == 0) {
				if (decimal > -1)
					flds = flds + "ROUND(" + fld + "," + decimal + ") " + fld
							+ ",";
				continue;
			}
			if (fldType == 2) {
				if (decimal > -1)
					flds = flds + "ROUND(sum(" + fld + ")," + decimal + ") "
							+ fld + ",";
				else
					flds = flds + "sum(" + fld + ") " + fld + ",";
				continue;
			}
			if (fldType == 3) {
				if (decimal == -1)
					decimal = DEFAULTDECIMAL;
				flds = flds + "ROUND(avg(" + fld + ")," + decimal + ") " + fld
						+ ",";
			}
		}
		sql = "select " + StringUtil.mySubstr(flds, 0, 1) + " from " + tabname;
		if (!StringUtil.isNull(conds)) {
			sql = sql + " where " + conds;
		}
		// 处理与上一时点的联合查询
		sql = getIdxUnionSql(conds, sql, pmap);
		// getIdxUnionSql has already appended its time conditions and union to sql, so the outer
		// where on mergConds applies to the combined rows.
		String sqlStr = "select * from (" + sql + ") exh ";
		if (!StringUtil.isNull(mergConds))
			sqlStr = sqlStr + " where " + mergConds;
		return sqlStr;
	}
	/**
	 * A negative idxattr returns the base query unchanged, and a missing or non-numeric idxattr
	 * makes parseInt throw. Otherwise the current time point is added as an equality on the x-axis
	 * field's column, using where or and depending on whether conds exist.
	 */
	private String getIdxUnionSql(String conds, String baseSql, Map pmap) {
		String sql = "";
		int idxattr = Integer.parseInt((String) pmap.get("idxattr"));
		if (idxattr < 0)
			return baseSql;
		Map<String, String> tmap = EleConfigMain.getFldMap("x", pmap);
		String timeFld = tmap.get("fld");
		String startTime = tmap.get("startTime");
		String timeFormat = tmap.get("timeFormat");
		String curTime = startTime;
		String lastTime = "";
		String timeConds = " ";
		if (StringUtil.isNull(conds))
			timeConds = " where ";
		else
			timeConds = " and ";
		// A startTime containing '(' is a relative expression; its text up to ')' plus "," and
		// timeFormat is resolved through SystemFunction.getRelativeDate.
		if (startTime.indexOf("(") >= 0) {
			curTime = SystemFunction.getRelativeDate(StringUtil.myFrontSubstr(
					curTime, ")", 1) + "," + timeFormat);
		}
		sql = baseSql + timeConds + timeFld + "='" + curTime + "'";
		int timeType = 0;
		// idxattr 0 and 1 union a single earlier point, one step back from curTime through
		// dateTimeAdd with type 2 or 1. idxattr 4 and 5 union a range from a computed start date
		// up to curTime. Any other value keeps only the current point.
		if ((idxattr == 0) || (idxattr == 1)) {
			if (idxattr == 0)
				timeType = 2;
			else if (idxattr == 1)
				timeType = 1;
			lastTime = DateUtil.dateTimeAdd(curTime, timeType, -1);
			sql = sql + " union (" + baseSql + timeConds + timeFld + "='"
					+ lastTime + "')";
		} else if ((idxattr == 4) || (idxattr == 5)) {
			if (idxattr == 4) {
				lastTime = DateUtil.getLastOrFirstDayOfMonth1(curTime,
						"yyyyMMdd", 2, 0, 1);
			} else if (idxattr == 5) {
				lastTime = (StringUtil.myMiddStr(curTime, 0, 0, 3) + "01");
			}
			sql = sql + " union (" + baseSql + timeConds + timeFld + ">='"
					+ lastTime + "' and " + timeFld + "<='" + curTime + "')";
		}
		return sql;
	}
	/**
	 * Walks the children of an x-axis field in order and returns the level after the drilled one.
	 * For fld year with children quarter and month and drillfld quarter, the first child moves
	 * frontfld to quarter and the second child matches, so month is returned. Without drilling,
	 * without a match, or when the drilled level is the last child, fld is returned unchanged.
	 */
	private String getChildFld(boolean drillFlg, String fld, String drillfld,
			Map fldmap) {
		String childfld = fld;
		String frontfld = fld;
		if (drillFlg && fldmap.containsKey("coords")) {
			String coords = (String) fldmap.get("coords");
			if (coords.equalsIgnoreCase("x")
					&& (fldmap.containsKey("children"))) {
				List<Map> chl = (List) fldmap.get("children");
				for (Map sfldm : chl) {
					if (drillfld.equalsIgnoreCase(frontfld)) {
						childfld = String.valueOf(sfldm.get("cd")).toLowerCase();
						break;
					}
					frontfld = String.valueOf(sfldm.get("cd")).toLowerCase();
				}
			}
		}
		return childfld;
	}

	/**
	 * 根据传入的JSON串，解析成OLAP的分析SQL语句
	 * 
	 * @param pmap
	 * @return
	 */
	public String getOlapDataSql(Map pmap) {
		// OLAP variant: mergConds is set only when "conds" splits into exactly two parts, and
		// descriptors without fldType count as dimensions (1).
		String sql = "";
		String tabname = (String) pmap.get("table");
		String fields = (String) pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		int fldType = 0;
		String flds = "";
		String group = "";
		String conds = "";
		String mergConds = "";
		String fld = "";
		String sequnce = "";
		if (pmap.containsKey("conds")
				&& !StringUtil.isNull(String.valueOf(pmap.get("conds")))) {
			conds = StringUtil.decode(String.valueOf(pmap.get("conds")));
			String[] condArr = conds.split("&");
			if (StringUtil.isNull(condArr[0]))
				conds = "";
			else
				conds = condArr[0];
			if (condArr.length == 2)
				mergConds = condArr[1];
		}
		if (pmap.containsKey("sequnce")
				&& !StringUtil.isNull(String.valueOf(pmap.get("sequnce")))) {
			sequnce = String.valueOf(pmap.get("sequnce"));
		}
		// 增加钻取的逻辑条件
		boolean drillFlg = false;
		String drillConds = "";
		String drillfld = "";
		String childfld = "";
		String drillDimCond = "";
		List<String> drillCondsLi = new ArrayList<String>();
		// drillConds decodes to a JSON list of strings, each holding field=value pairs. Every pair
		// whose value differs from OlapData.olapdefault becomes an escaped equality filter. The
		// counter m and the existing conds decide whether " and " is needed before each one.
		if (pmap.containsKey("drillDim")
				&& !StringUtil.isNull(String.valueOf(pmap.get("drillDim")))) {
			drillFlg = true;
			drillConds = StringUtil.decode(String
					.valueOf(pmap.get("drillConds")));
			drillCondsLi = JsonUtil.Json2List(drillConds);
			int m = 0;
			String[] condsArr = null;
			String condfld = "";
			String condval = "";
		    for (String st:drillCondsLi) {
		    	condsArr = st.split(colSplit);
				for (int n = 0; n < condsArr.length; n++) {
					condfld = StringUtil.myFrontSubstr(condsArr[n], "=", 0);
                    // drillDimCond ends up as the last string that contains a pair for the drill
                    // dimension field.
                    if (condfld.equals((String)pmap.get("drillDim")))
                    	drillDimCond = st;
					condval = StringUtil.myEndSubstr(condsArr[n], "=", 0);
					if (!condval.equals(OlapData.olapdefault)) {
						if (m > 0)
							conds = conds + " and ";
						else if (!StringUtil.isNull(conds))
							conds = conds + " and ";
						conds = conds + condfld + "=" + lsquoStr
								+ condval.replace(lsquoStr, lsquoStr + lsquoStr)
								+ lsquoStr;
						m++;
					}
				}
			}
			drillfld = (String) pmap.get("drillDim");
		}
		Map<String, String> drillDimMap = null;
		if (drillFlg)
			drillDimMap = getLastDrillDim(drillDimCond);
		Map fmap = null;
		Map<String, String> codemap = getFldCodeMap(fldLi);// 字段中文描述对应的字段键值
		String clickChildDim="";
		for (Object o : fldLi) {
			fmap = (Map) o;
			int decimal = -1;
			if (fmap.containsKey("decimal")
					&& !StringUtil.isNull(String.valueOf(fmap.get("decimal")))) {
				decimal = Integer.parseInt(String.valueOf(fmap.get("decimal")));
			}
			// Unlike the other builders, a missing fldType here means a dimension.
			if (!fmap.containsKey("fldType"))
				fldType = 1;
			else
				fldType = Integer.parseInt(String.valueOf(fmap.get("fldType")));
			if (fldType == 4)
				continue;// 忽略掉已经迁移过来的数据
			fld = String.valueOf(fmap.get("fld"));
			if (fldType == 8) {// 填空列
				flds = flds + "0 " + fld + ",";
				continue;
			}

			// Only the drilled dimension is grouped, and only when the last pair of its drill
			// condition still has the default value. That pair's field is selected under the
			// dimension's name, and its code column is added if getFldCodeMap knows one. Every
			// other dimension is selected as an empty string literal, so the column layout stays
			// fixed.
			if (fldType == 1) {
				if (drillFlg) {
					if (drillfld.equals(fld)&&drillDimMap.get("val").equals(OlapData.olapdefault)) {
						clickChildDim = drillDimMap.get("fld");
						flds=flds+clickChildDim + " " + fld + ",";
				        group = group + clickChildDim;
					    if (codemap.containsKey(clickChildDim)) {
						  String childfldCode = codemap.get(clickChildDim);
						  flds=flds+ childfldCode + ",";
				          group = group + "," + childfldCode;
				          // The ordering is rewritten from the dimension and its own code to the
				          // child's code column. Matching on a trailing space or comma avoids
				          // replacing names that are only prefixes of longer names.
				          sequnce=sequnce.replace((fld + " "), (childfldCode+ " "));
				          sequnce=sequnce.replace((fld + ","), (childfldCode+ ","));
				          sequnce=sequnce.replace((codemap.get(fld) + " "), (childfldCode+ " "));
				          sequnce=sequnce.replace((codemap.get(fld) + ","), (childfldCode+ ","));
					    }
					} 
					else
						flds = flds + "\'\' " + fld + ",";
				
				}
				else {
					flds = flds + "\'\' " + fld + ",";
				}
				continue;
			}
			if (fldType == 2) {
				if (decimal > -1)
					flds = flds + "ROUND(sum(" + fld + ")," + decimal + ") "
							+ fld + ",";
				else
					flds = flds + "sum(" + fld + ") " + fld + ",";
				continue;
			}
			if (fldType == 3) {
				if (decimal == -1)
					decimal = DEFAULTDECIMAL;
				flds = flds + "ROUND(avg(" + fld + ")," + decimal + ") " + fld
						+ ",";
			}
		}
		sql = "select " + StringUtil.mySubstr(flds, 0, 1) + " from " + tabname;
		if (!StringUtil.isNull(conds)) {
			sql = sql + " where " + conds;
		}
		if (!StringUtil.isNull(group)) {
			sql = sql + " group by " + group;
		}

		String sqlStr = "select * from (" + sql + ") exh ";
		if (!StringUtil.isNull(mergConds))
			sqlStr = sqlStr + " where " + mergConds;
		if (!StringUtil.isNull(sequnce)) {
			sqlStr += (" order by " + sequnce);
		}
		return sqlStr;
	}
	/**
	 * Splits a drill condition into pairs and returns the field and value of the last pair. For
	 * a|b=c with | as colSplit, that gives fld b and val c, assuming the pair parts split at '='.
	 */
	public static Map<String, String> getLastDrillDim(String drillCond) {
		Map<String, String> lastDrillDim=new HashMap<String, String>();
		String[] condsArr = drillCond.split(colSplit);
		int n = condsArr.length-1;
		if (n >= 0) {
			lastDrillDim.put("fld", StringUtil.myFrontSubstr(condsArr[n], "=", 0));
			lastDrillDim.put("val", StringUtil.myEndSubstr(condsArr[n], "=", 0));
		}
		return lastDrillDim;
	}
	/**
	 * Maps each lowercased field name and child cd to its lowercased fldCode. A later entry with
	 * the same key replaces an earlier one.
	 */
	private Map<String, String> getFldCodeMap(List fldLi) {
		Map<String, String> cdmap = new HashMap<String, String>();
		Map fldmap = null;
		for (Object o : fldLi) {
			fldmap = (Map) o;
			if (fldmap.containsKey("fldCode")) {
				cdmap.put(fldmap.get("fld").toString().toLowerCase(), fldmap
						.get("fldCode").toString().toLowerCase());
			}
			if (fldmap.containsKey("children")) {
				List<Map> chl = (List) fldmap.get("children");
				for (Map sfldm : chl) {
					if (sfldm.containsKey("fldCode")) {
						cdmap.put(sfldm.get("cd").toString().toLowerCase(),
								sfldm.get("fldCode").toString().toLowerCase());
					}
				}
			}
		}
		return cdmap;
	}

	/**
	 * 组合合并的查询字段的processSql语句
	 */
	protected String getMergFld(String total, String fld, int decimal) {
		// Returns one select-list fragment that starts with a comma. For total "2", fld amt and
		// decimal -1 it gives ",ROUND(sum(amt),2) amt". A total of -1 selects a fixed label, and
		// an unknown total returns an empty string.
		String str = "";
		if (decimal == -1)
			decimal = DEFAULTDECIMAL;
		if (total.equals("-1")) {
			str = str + ",\'合  计:\' " + fld;
		} else if (total.equals("0")) {
			str += ("," + "min(" + fld + ") " + fld);
		} else if (total.equals("1")) {
			str += ("," + "max(" + fld + ") " + fld);
		} else if (total.equals("2")) {
			str += ("," + "ROUND(sum(" + fld + ")," + decimal + ") " + fld);
		} else if (total.equals("3")) {
			str += ("," + "ROUND(avg(" + fld + ")," + decimal + ") " + fld);
		}
		return str;
	}

	public static void main(String[] args) {
		String s = "j601f004,j601f005,j601f009,sum(j601f079) j601f079";
		s = "year_cd,month_cd,ROUND(sum(zincome),2) zincome,";
		s = "month_cd,dimcategory_name,sum(fact_skuquantity) fact_skuquantity,sum(fact_skuprice) fact_skuprice,";
		String str = "";
		Log.info(str);
	}
}
