/*
 * Rewrites the x-axis dimension cells of a result grid into HTML fragments, each with a drill-down
 * marker and a hidden label holding the filter condition the cell stands for. getFieldMap reads
 * the "fields" JSON in pmap to decide which columns are x dimensions. Without a "drillDim" entry,
 * every such cell shows the default value with a marker. With one, getDimRowMap, lastDrillDim and
 * getOlapChildFld read "drillConds" and "fields" to find the current condition, the finest drilled
 * field and the next child level. The drilled column then keeps its value, and later dimension
 * columns reset to the default. Rows are changed in place and the same list is returned.
 */
package cn.com.welraro.olap;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.show.AbstractShowSQL;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 对数据进行Olap处理
 */
public class OlapData {
	private static String olapStr = "<olap>+</olap>";  //可下钻标记
	public static String olapdefault = "全部";
	/**
	 * Joins the drilled condition and the next child condition inside one hidden label.
	 */
	public static String colSplit = PlatformPar.colSplit;
	public static String retract = "&nbsp;&nbsp;&nbsp;&nbsp;"; //默认分层缩进占4格
	
	/**
	 * @param pmap
	 * @param  dataLi JOSN传递过来的数据
	 * @return dataLi
	 */
	public static List<LinkedHashMap<String,String>> getOlapData(Map pmap,List<LinkedHashMap<String,String>> dataLi) {
		// Keys here are lower-cased field names, while row keys are compared as they are, so a
		// column matches only when the row already uses lower case.
		Map<String,String> fmap = getFieldMap(pmap); //获取字段与坐标方向的映射
		boolean drillFlg = false; //判断是否下钻,默认没有下钻,为true表示有下钻
		String curDim = ""; //当前下钻维度
		String subFld = ""; //列的分层下的最细粒度
		String subChildFld ="";//紧邻下钻维度的子维度
		String labId = ""; //下钻区域序号
		int dimLevel = 0; //当前下钻层级
		Map<String,String> dmap = null; //维度行的键值对
		Map<String,String> dimLastMap = null; //维度最后下钻过的维度对
		
		if(pmap.containsKey("drillDim")){
			drillFlg = true;
			curDim = String.valueOf(pmap.get("drillDim"));
			labId = escapeHtml(String.valueOf(pmap.get("labId")));
			dmap = getDimRowMap(curDim,pmap); //获取维度行的键值对
			dimLastMap = lastDrillDim(curDim,pmap);
			subFld = dimLastMap.get("fld");
			Map<String,String> m = getOlapChildFld(curDim,subFld,pmap);
			subChildFld = m.get("subChild"); 
			// The level counts how many child levels were stepped past before reaching subFld, and
			// it sets the indent depth below.
			dimLevel = Integer.parseInt(m.get("level")); //当前下钻层级
			
		}
		
		// This local shadows the static retract field. retractLabel returns dimLevel+1 indent
		// units, so level 0 already indents once.
		String retract = retractLabel(dimLevel); //下钻分层缩进
		int i =0; //行序号
		int j =0; //列序号
		int curCol = 0; //是否已经过下钻列,1表示已经过
		String cell ="";
		String val = "";
		
		for(LinkedHashMap<String,String> rmap:dataLi){
			j = 0; //从第一列开始
			curCol = 0; //从第一列开始判断，结构可能存在多层，需要把每列比较一次
			// j advances only for columns found in fmap, so label ids count mapped columns: with
			// i=1 and j=2 the id reads labId_12.
			for(String st : rmap.keySet()){ //逐列
				if(!fmap.containsKey(st)){
					continue;
				}
				val = rmap.get(st);
				if(fmap.get(st).equals("x")){
					if(drillFlg){
						if(curDim.equals(st)){
						 curCol = 1;
						 
						 /*代表下钻的下级是子空值，已经无法继续下钻*/
						 if(subFld.endsWith(subChildFld)){
							cell = "<label id='"+labId+"_"+i+j+"' hidden='hidden'>"
								 + escapeHtml(dmap.get(st))+"="+escapeHtml(val)+"</label>"+retract + escapeHtml(val) ;
						 }else{
							 cell =  "<olap>"+retract+"+</olap>" +"<label id='"+labId+"_"+i+j+"' hidden='hidden'>"
								 	+ escapeHtml(dmap.get(st))+"="+escapeHtml(val)+escapeHtml(colSplit)+escapeHtml(subChildFld)+"="+olapdefault+"</label>"+escapeHtml(val);
						 }
						 
						}else{
						 	// Dimension columns before the drilled one keep only a hidden label
						 	// with their stored condition and show no visible value.
						 	cell = "<label id='"+labId+"_"+i+j+"' hidden='hidden'>"
						 		+ escapeHtml(dmap.get(st))+"</label>";
						 	if(curCol==1){ //下钻列之后的维度列重置为全部
						 		cell =  olapStr + "<label id='"+labId+"_"+i+j+"' hidden='hidden'>"
						 				+escapeHtml(st)+"="+olapdefault+"</label>"+olapdefault;
						 	}
						}
						 
					}else{ //未下钻
						 cell = olapStr + "<label id='d"+i+j+"' hidden='hidden'>"
						 		+ escapeHtml(st)+"="+olapdefault+"</label>"+olapdefault;
					}
					rmap.put(st, cell);
				}
				j++;
			}
			i++;
		}
		return dataLi;
		
	}
	/**
	 * 原维度值和解码后维度值对应，当前下钻维度的维度条件
	 * @param curDim
	 * @return Map<String,String>
	 */
	private static Map<String,String> getDimRowMap(String curDim,Map pmap){
		Map<String,String> fmap = new HashMap<String,String>();
		// drillConds arrives encoded; after StringUtil.decode it is a JSON list of condition
		// strings, each keyed here by StringUtil.myFrontSubstr(st, "=", 0).
		String drillConds = StringUtil.decode(String.valueOf(pmap.get("drillConds")));
		List<String> drillCondsLi = JsonUtil.Json2List(drillConds);
		for(String st: drillCondsLi){
			fmap.put(StringUtil.myFrontSubstr(st, "=", 0), st);
		}
		//当前下钻维度只保留条件值
		String drillDimCond = fmap.get(curDim);
		// Only the entry for curDim is replaced, using myFrontSubstr with index 1; the other
		// entries keep the full condition string.
		drillDimCond = StringUtil.myFrontSubstr(drillDimCond, "=", 1);
		fmap.put(curDim, drillDimCond);
		return fmap;
	}
	

	/**
	 * 获取最后下钻过的维度
	 * @param curDim,当前下钻维度
	 * @return Map<String,String>，最后下钻维度
	 */
	private static Map<String,String> lastDrillDim(String curDim,Map pmap){
		String drillConds = StringUtil.decode(String.valueOf(pmap.get("drillConds")));
		List<String> drillCondsLi = JsonUtil.Json2List(drillConds);
		Map<String,String> fmap = new HashMap<String,String>();
		for(String st: drillCondsLi){
			fmap.put(StringUtil.myFrontSubstr(st, "=", 0), st);
		}
		String drillDimCond = fmap.get(curDim);
		fmap = null;
		// The condition for curDim is handed to AbstractShowSQL.getLastDrillDim, and its "fld"
		// entry becomes subFld in getOlapData.
		return AbstractShowSQL.getLastDrillDim(drillDimCond);
	}

	/**
	 * 获取字段名称与坐标方向的映射
	 * @param pmap
	 * @return Map<String,String> 键为字段，值为坐标字母，如x、y等
	 */
	private static Map<String,String> getFieldMap(Map pmap){
		Map<String,String> fsmap = new HashMap();
		String fields =  (String)pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		Map fmap = null;
		String coords = "";
		String fld ="";
		for(Object o:fldLi){
			fmap = (Map)o;
			// Entries without coords are skipped, so those columns are never rewritten; the field
			// name and the coordinate are both lower-cased.
			if(fmap.containsKey("coords")){
				coords = String.valueOf(fmap.get("coords"));
				fld = String.valueOf(fmap.get("fld")).toLowerCase();
				fsmap.put(fld, coords.toLowerCase());
			}
		}
		fldLi = null;
		return fsmap;
	}
	
	
	/**
	 * 获取子维度及当前下钻层级
	 * 1、最后子维度，subChild和subfld是一样的
	 * 2、非最后子维度，subChild为curDim的子集，先检索subfld，再找到subChild
	 * @param curDim  当前正在下钻维度
	 * @param subfld 当前列的分层下的最细粒度
	 * @return Map<String,String>
	 */
	private static Map<String,String> getOlapChildFld(String curDim,String subfld,Map pmap){
		String fields =  (String)pmap.get("fields");
		List fldLi = JsonUtil.parseJSON2List(fields);
		Map fmap = null;
		String fld ="";
		String subChild = subfld;
		String frontfld = curDim;
		for(Object o:fldLi){
			fmap = (Map)o;
			fld = String.valueOf(fmap.get("fld")).toLowerCase();
			if(fld.equals(curDim)){ //先定位到当前下钻维度
				break;
			}
		}
		Map<String,String> m = new HashMap<String,String>();
		int i = 0;//当前下钻层级
		// Walks the first-level children starting from curDim. With children prov and city and
		// subfld prov, the first step moves frontfld to prov (i=1) and the second finds prov and
		// picks city, giving subChild city at level 1. With subfld city the loop ends, and
		// subChild stays city at level 2.
		if(fmap.containsKey("children")){//存在子级
			List<Map> chl = (List<Map>)fmap.get("children");//第一级子
			for(Map sfldm : chl){
				if(frontfld.equalsIgnoreCase(subfld)){
					subChild = String.valueOf(sfldm.get("cd")).toLowerCase();
					break;
				}
				frontfld = String.valueOf(sfldm.get("cd")).toLowerCase();
				i++;
			}
			
		}
		m.put("subChild", subChild);
		m.put("level", String.valueOf(i));
		return m;
	}

	/**
	 * 生成分层缩进
	 * 
	 * @param n
	 * @return
	 */
	private static String escapeHtml(String s) {
		// String.valueOf turns null into the text null, so a missing map value renders as that
		// word rather than throwing.
		String src = String.valueOf(s);
		StringBuilder sb = new StringBuilder(src.length());
		for (int k = 0; k < src.length(); k++) {
			char c = src.charAt(k);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String retractLabel(int n) {
		String str = "";
		// The loop runs n+1 times, so n=2 yields twelve non-breaking spaces.
		for (int i = 0; i <= n; i++) {
			str += retract;
		}
		return str;
	}
	
	public static void main(String[] args) {
		String str = "d15_31_31_38";
		StringUtil.getSubStrNumb(str, "1_");
	}
}
