package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a prior-year "_z" field, and optionally a year-on-year growth "_c" field, for each
 * current-period field of a table. It adds these columns to the base table and registers them in
 * SYS_BASE_TAB_FIELDS.
 */
public class createTqField {

	private static DBAccessInterface appDba = DBAUtil.getDBA();// 数据库接口句柄

	private static AbstractSql abstractSql = SqlFactory.getInstance();// 封装SQL的类
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();

	/**
	 * 为指标的本期字段生成上年同期字段（及可选的同比增幅字段）
	 * @param tabid
	 * @param needZf
	 *            是否需要增加同比增幅字段
	 * @return 执行结果，实体表不存在时返回"-1"
	 */
	public static String createTqField(String tabid, boolean needZf) {
		String result = "";

		String basetab = getBaseTabByid(tabid);
		// A table with no base table in SYS_BASE_TAB_MANAGE gets "-1" and nothing is altered or
		// inserted.
		if (StringUtil.isNull(basetab)) {

			System.out.println("尚未创建实体表");
			return "-1";
		} else {
			ArrayList<LinkedHashMap<String, String>> colList = getBQFiledByTabid(tabid);/// 获取基础表下指标的所有列
			List<LinkedHashMap<String, Object>> createsqlList = getTqAndZfCreateSQl(colList, needZf);
			result = alterBaseTB(createsqlList, basetab, tabid);
			// FIELDRULE is "1" when only prior-year fields were added and "3" when growth fields
			// were added too. It is written only when result is not "-1".
			if (!result.equals("-1")) {
				String fieldrules = "1";
				if (needZf) {
					fieldrules = "3";
				}
				updateBaseTabFieldRules(tabid, fieldrules);
			}
			return result;
		}

	}

	/**
	 * 根据指标ID查询指标底层的实体表 表SYS_BASE_TAB_MANAGE
	 */
	public static String getBaseTabByid(String tabid) {
		String sql = "select BASE_TAB as bastb from SYS_BASE_TAB_MANAGE where TAB_ID=?";
		Map<Integer, String> sqlMap = new HashMap<Integer, String>();
		sqlMap.put(1, tabid);
		return appDba.get_String(sql, sqlMap);

	}

	/**
	 * 获取该指标下本期的所有非基础字段，不获取已有上期字段的列
	 */
	public static ArrayList<LinkedHashMap<String, String>> getBQFiledByTabid(String tabid) {
		// Skips basic, unused and non-current fields, fields whose code already ends in _Z or _C,
		// and fields that already have a "_Z" counterpart. Running this twice therefore does not
		// create the same columns again.
		String sql = "select * from SYS_BASE_TAB_FIELDS where TAB_ID = ?"
				+ " AND ISBASIC = 0 and FIELD_TYPE<>2 and DATA_TYPE<>-1 AND USE_FLAG=1 AND ISBQ =1  and upper(FIELD_CD) not like '%/_Z' escape '/' and  upper(FIELD_CD) not like '%/_C' escape '/' "
				+ "and upper(FIELD_CD)||'_Z' not in (select upper(FIELD_CD) as FIELD_CD from SYS_BASE_TAB_FIELDS "
				+ "where TAB_ID = ? AND  upper(FIELD_CD) like '%/_Z' escape '/' )";
		Map<Integer, String> sqlMap = new HashMap<Integer, String>();
		sqlMap.put(1, tabid);
		// tabid is bound twice: once for the outer query and once for the subquery.
		sqlMap.put(2, tabid);

		return appDba.get_ArrayLinkedList(sql, sqlMap);
	}

	/**
	 * 生成上年同期及同比增幅字段的定义
	 */
	public static List<LinkedHashMap<String, Object>> getTqAndZfCreateSQl(
			ArrayList<LinkedHashMap<String, String>> bqCollist, boolean needZf) {
		List<LinkedHashMap<String, Object>> createsqlList = new ArrayList<>();// 字段拼接后作为insert
																				// 到字段表中的列数据
		if (bqCollist.size() == 0) {
			return createsqlList;
		}
		String field_cd = "";
		String field_nm = "";
		String unit = "";
		String unit_id = "";
		String field_type = "";
		String data_length = "";
		String data_precision = "";
		String data_scale = "";
		String data_default = "";
		String seq_no = "";
		String sum_type = "";
		String data_type = "";
		String fill_type = "";
		String data_expr = "";
		String reflect_expr = "";
		String expr_decimal = "";
		// Each current field "A1" yields "A1_z", then "A1_c" when needZf. Output order is one
		// prior-year entry followed by its growth entry.
		for (int i = 0; i < bqCollist.size(); i++) {
			LinkedHashMap<String, String> colMap = bqCollist.get(i);
			LinkedHashMap<String, Object> sqlMap = new LinkedHashMap<>();
			field_cd = colMap.get("field_cd");
			field_nm = colMap.get("field_nm");
			unit = colMap.get("unit");
			unit_id = colMap.get("unit_id");
			field_type = colMap.get("field_type");
			data_length = colMap.get("data_length");
			data_precision = colMap.get("data_precision");
			data_scale = colMap.get("data_scale");
			data_default = colMap.get("data_default");
			seq_no = colMap.get("seq_no");
			sum_type = colMap.get("sum_type");
			data_type = colMap.get("data_type");
			fill_type = colMap.get("fill_type");
			data_expr = colMap.get("data_expr");
			reflect_expr = colMap.get("reflect_expr");
			expr_decimal = colMap.get("expr_decimal");

			String tqcolcd = field_cd + "_z";
			String tqcolNm = field_nm + "_上年同期";
			String tqdata_expr = "";
			String tqfill_type = "0";

			// Only computed fields (fill_type "1") get a translated formula. Other prior-year
			// fields get fill_type "0" and an empty formula.
			if (fill_type.equals("1")) {
				tqfill_type = "1";
				tqdata_expr = transBQExpress(data_expr);
			}

			sqlMap.put("ColName", tqcolcd);
			sqlMap.put("ColDefalut", data_default);
			sqlMap.put("ColComment", tqcolNm);
			sqlMap.put("ColType", field_type);
			sqlMap.put("Collength", data_length);
			sqlMap.put("ColPerision", data_precision);
			sqlMap.put("ColScale", data_scale);
			sqlMap.put("isPk", "0");
			sqlMap.put("ColStatue", "1");
			sqlMap.put("unit", unit);
			sqlMap.put("unit_id", unit_id);
			sqlMap.put("seq_no", seq_no);
			sqlMap.put("expr_decimal", expr_decimal);
			sqlMap.put("sum_type", sum_type);
			sqlMap.put("data_type", data_type);
			sqlMap.put("fill_type", tqfill_type);
			sqlMap.put("data_expr", tqdata_expr);
			sqlMap.put("use_flag", "1");
			sqlMap.put("reflect_expr", "");
			sqlMap.put("START_DT", "19900101");
			sqlMap.put("STOP_DT", "");
			sqlMap.put("iSBasic", "0");
			// ISBQ "0" marks the new field as non-current, so getBQFiledByTabid will not return it
			// later.
			sqlMap.put("ISBQ", "0");
			createsqlList.add(sqlMap);// 添加上期字段
			if (needZf) {
				// 添加同比增幅字段
				LinkedHashMap<String, Object> zfMap = new LinkedHashMap<>();
				// Type, length, precision, scale, seq_no and sum_type are copied from the
				// prior-year entry. The lines below override only name, comment, formula,
				// data_type, unit and default.
				zfMap.putAll(sqlMap);
				String zfcolcd = field_cd + "_c";
				String zfcolNm = field_nm + "_同比增幅";
				String zffill_type = "1";
				// For "A1", with SUM(A1)=120 and SUM(A1_z)=100, the growth is 120/100*100-100 =
				// 20. A null or zero prior-year sum gives ''.
				String zfdata_expr = createRateSumCol(field_cd);
				zfMap.put("ColName", zfcolcd);
				zfMap.put("ColComment", zfcolNm);
				zfMap.put("fill_type", zffill_type);
				zfMap.put("data_expr", zfdata_expr);
				zfMap.put("data_type", "1");
				zfMap.put("unit", "");
				zfMap.put("unit_id", "");
				zfMap.put("ColDefalut", "");
				createsqlList.add(zfMap);
			}
		}

		return createsqlList;
	}

	/**
	 * 将本期计算公式转换为上期的计算公式
	 */
	public static String transBQExpress(String bqexpress) {
		String tqExpresStr = "";
		// Upper-casing first lets "sum(" written in any case match "SUM(".
		bqexpress = bqexpress.toUpperCase();// 先转大写的
		bqexpress = replaceBlank(bqexpress);

		while (bqexpress.indexOf("SUM(") >= 0) {// 逐个处理SUM(...)

			tqExpresStr += bqexpress.substring(0, bqexpress.indexOf("SUM(") + 4);// 取得到SUM(为止的部分

			// 获取函数中间的表达式
			bqexpress = bqexpress.substring(bqexpress.indexOf("SUM(") + 4);// 取得(之后的字符串

			int cutPos = -1;// 与SUM(配对的右括号，其间可有嵌套的括号
			for (int depth = 1; depth > 0;) {
				char c = bqexpress.charAt(++cutPos);
				depth += c == '(' ? 1 : (c == ')' ? -1 : 0);
			}
			String fieldcol = bqexpress.substring(0, cutPos);// 截取(之后配对的右括号之前的字符串
			// Every field in the argument gets the suffix. Function names, numbers and fields that
			// already contain "_Z" are kept unchanged.
			fieldcol = fieldcol.replaceAll("\\b(?![A-Z0-9_]*_Z)([A-Z][A-Z0-9_]*)\\b(?!\\()", "$1_z");// 本期字段
			tqExpresStr += (fieldcol + ")");

			bqexpress = bqexpress.substring(cutPos+1,bqexpress.length());

		}

		tqExpresStr+= bqexpress;

		return tqExpresStr;
	}

	/**
	 * 增幅的SQL : decode(nvl(tqsum,0),0,'',bqsum/tqsum*100-100)
	 */
	public static String createRateSumCol(String bqCol) {
		String tqcol = bqCol + "_z";
		return "DECODE(NVL(SUM(" + tqcol + "),0),0,'',sum("
				+ bqCol + ")/sum(" + tqcol + ")*100-100)";
	}

	/**
	 * 去除包含空格
	 */
	public static String replaceBlank(String text) {
		String dest = "";
		if (text != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(text);
			dest = m.replaceAll("");
		}
		return dest;

	}

	/**
	 * Every column's ALTER statements are executed before the field rows are inserted. When they
	 * fail, "-1" is returned and no field row is inserted; otherwise the insert result is returned,
	 * and createTqField compares it with "-1".
	 */
	public static String alterBaseTB(List<LinkedHashMap<String, Object>> colinfoList,
			String base_tab, String tab_id) {
		String result = "-1";
		List<String> sqlAllList = new ArrayList<String>();
		LinkedHashMap<String, Object> sqlMap = null;
		for (int i = 0; i < colinfoList.size(); i++) {
			sqlMap = colinfoList.get(i);
			List<String> sqlList = abstractSql.alterTabDataColSql(sqlMap,
					base_tab);
			sqlAllList.addAll(sqlList);
		}

		// 建立事务 更新
		result = updateDataBytrain(sqlAllList, null);
		if (!result.equals("-1")) {// 改表失败时不登记字段
			result = insertBaseFieldsByBatch(colinfoList, tab_id) + "";
		}
		return result;
	}

	/**
	 * 批量插入基础字段通过preparestatement
	 */
	public static int insertBaseFieldsByBatch(List<LinkedHashMap<String, Object>> colinfoList, String tab_id) {
		String insertsql = "insert into SYS_BASE_TAB_FIELDS(field_cd,field_nm,unit,unit_id,field_type,data_length,data_precision,data_scale,data_default,use_flag,seq_no,sum_type,data_type,fill_type,data_expr,reflect_expr,ISPK,ISBASIC,START_DT,EXPR_DECIMAL,ISBQ,INDEX_ID,DIM_MAPPING,INIT_TYPE,tab_id)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		List<Map<Integer, String>> paramList = new ArrayList<Map<Integer, String>>();
		for (Map<String, Object> datamap : colinfoList) {
			Map<Integer, String> paraMap = new HashMap<Integer, String>();
			// These keys must match the ones written by getTqAndZfCreateSQl, including the
			// spellings "ColDefalut" and "ColPerision". Every value there is a String, so the
			// casts hold.
			paraMap.put(1, (String) datamap.get("ColName"));
			paraMap.put(2, (String) datamap.get("ColComment"));
			paraMap.put(3, (String) datamap.get("unit"));
			paraMap.put(4, (String) datamap.get("unit_id"));
			paraMap.put(5, (String) datamap.get("ColType"));
			paraMap.put(6, (String) datamap.get("Collength"));
			paraMap.put(7, (String) datamap.get("ColPerision"));
			paraMap.put(8, (String) datamap.get("ColScale"));
			paraMap.put(9, (String) datamap.get("ColDefalut"));
			paraMap.put(10, (String) datamap.get("use_flag"));
			paraMap.put(11, (String) datamap.get("seq_no"));
			paraMap.put(12, (String) datamap.get("sum_type"));
			paraMap.put(13, (String) datamap.get("data_type"));
			paraMap.put(14, (String) datamap.get("fill_type"));
			paraMap.put(15, (String) datamap.get("data_expr"));
			paraMap.put(16, (String) datamap.get("reflect_expr"));
			paraMap.put(17, (String) datamap.get("isPk"));
			paraMap.put(18, (String) datamap.get("iSBasic"));
			paraMap.put(19, (String) datamap.get("START_DT"));
			paraMap.put(20, (String) datamap.get("expr_decimal"));
			paraMap.put(21, (String) datamap.get("ISBQ"));
			paraMap.put(22, "");
			paraMap.put(23, "");
			paraMap.put(24, "0");
			paraMap.put(25, tab_id);
			paramList.add(paraMap);
		}

		return GMDao.insertOrUpdatePartsqls(insertsql, paramList);

	}

	/**
	 * 以事务方式分批(每批100条)执行SQL列表，一批失败即返回-1，否则返回最后一次执行的结果
	 * @param sqllist
	 * @param sqlmap
	 */

	public static synchronized String updateDataBytrain(List<String> sqllist, Map<Integer, String> sqlmap) {
		String result = "1";// 无SQL时返回1
		if(sqllist != null && sqllist.size() > 0){
		int pointsDataLimit = 100;// 限制条数为100

		Integer size = sqllist.size();

		// 判断是否有必要分批
		if (pointsDataLimit < size) {
			int part = size / pointsDataLimit;// 分批数

			for (int i = 0; i < part; i++) {
				// 每次剪切前100条
				List<String> listPage = sqllist.subList(0, pointsDataLimit);
				result = appDba.executeUpdatesByTran(listPage, sqlmap) + "";
				if (result.equals("-1")) {// 一批失败即停止
					return result;
				}

				// Removes the executed statements from the caller's list, so the list must support
				// removal and is consumed by this call.
				sqllist.subList(0, pointsDataLimit).clear();

			}
			if (!sqllist.isEmpty()) {// 最后剩余不足100条
				result = appDba.executeUpdatesByTran(sqllist, sqlmap) + "";
			}
		} else {
			result = appDba.executeUpdatesByTran(sqllist, sqlmap) + "";
		}
		}
		return result;

	}

	/**
	 * 更新SYS_BASE_TAB_MANAGE中该表的FIELDRULE字段
	 * @param tabId
	 * @param filedrules
	 */
	public static String updateBaseTabFieldRules(String tabId, String filedrules) {
		String sql = "update SYS_BASE_TAB_MANAGE set FIELDRULE=? where TAB_ID = ?";
		Map<Integer, String> sqlMap = new HashMap<Integer, String>();
		sqlMap.put(1, filedrules);
		sqlMap.put(2, tabId);
		return appDba.executeUpdate(sql, sqlMap)+"";

	}

	public static void main(String[] args) {
		System.out.println(createTqField("278", true));
	}

}
