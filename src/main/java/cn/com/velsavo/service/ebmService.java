/*
 * Turns DAO rows into tree strings, JSON, Excel workbooks and a plain-text profile for the front
 * end. The indicator methods share one flow. They load the children of a parent indicator, join
 * the fields of the children that name both a table and a field, and query the first such table by
 * time range or by region. The children and rows then go out either as JSON under colinfo and
 * datainfo, or to Excel with a header from getTolIdxFields. Problems come back as "-1" or an empty
 * string, and the download methods print and swallow exceptions.
 */
package cn.com.velsavo.service;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.velsavo.StaticDefine;
import cn.com.velsavo.dao.ebmDao;
import cn.com.velsavo.dao.userDao;
import cn.com.welraro.tree.EUITree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ebmService {
	
	private static ebmDao emdao=new ebmDao();
	private static userDao udao = new userDao();
	/**
	 * Separator between entries of the column spec given to CreateExcel.toExcel; each entry is a
	 * display name, "=", and a row key.
	 */
	private static String colSplit=",~";
	
	//获取所有的树形结构的索引。
	public static String getIndexTree(String userId,String domain_cd){
		
		//获取用户的角色
		ArrayList<LinkedHashMap<String, String>> roleList= udao.getUserRole(userId);
		
		// A user with no role gets an empty string; with several roles only the first row, the
		// lowest ROLE_ID, picks the tree.
		if(roleList.size()==0){
			return "";
		}
		String roleId = roleList.get(0).get("role_id");
		
		try{
			// Type "0" selects the macro tree, and "0" is also the root id handed to the tree
			// builder.
			ArrayList<LinkedHashMap<String,String>> dataList=emdao.getRoleDomainIndexBytype(roleId, "0", domain_cd);
			return EUITree.getEUItreeStr("0", null,dataList);
		}catch (Exception e) {
			return "";
		}
	}

	//获取所有企业与公司的树列表的索引。
	public static String getIndustryComTree(String periodcd){
		// Unlike getIndexTree, an exception here returns "-1" rather than an empty string.
		try{
			ArrayList<LinkedHashMap<String,String>> dataList=emdao.getIndustryComList(periodcd);
			return EUITree.getEUItreeStr("0", null,dataList);
		}catch (Exception e) {
			//error
			return "-1";
		}
	}
	
	
	/**
	 * 获取指标父节点的子指标集
	 * @param pid
	 * @return
	 */
		
	public ArrayList<LinkedHashMap<String,String>> getChildIdx(String pid){
		return emdao.getIdxByPid(pid);
	}
	
	//根据父节点获取所有的指标数据
	public String getTolIdxData(String pid,String beginTime,String endTime){
		
		String idxdataStr = "";
		//指标拼接的字符串
		String idxColStr="";
		//指标对应的表
		String indexTb="";
		//指标对应的表的字段
		String colTb="";
		//指标对应的字段名字
		String colName="";
		//指标的数量
		int colnum=0;
		//获取pid对应的子指标集
		ArrayList<LinkedHashMap<String,String>> idxInfoArr=getChildIdx(pid);
		// A parent with no children returns "-1" before any data query.
		if(idxInfoArr.size()==0){
			
			return "-1";
		}
		Map<String, ArrayList<LinkedHashMap<String,String>>> idxDataInfoMap=new HashMap<String,ArrayList<LinkedHashMap<String,String>>> ();
		
		
		// Children without a table or field are skipped, and the first usable child fixes the
		// table for the whole query. For example, children with field A on T1, one with no table,
		// and B on T2 give idxColStr "A,B" and indexTb "T1".
		for (int i = 0; i < idxInfoArr.size(); i++) {
			LinkedHashMap<String, String> idxinfo=idxInfoArr.get(i);
			colTb=idxinfo.get("index_tab");
			colName=idxinfo.get("index_field");
			if(StringUtil.isNull(colTb)||StringUtil.isNull(colName)){
				continue;
			}
			if(StringUtil.isNull(indexTb)){
				indexTb=colTb;
			}
			if(colnum>0){
				idxColStr+=",";
			}
			idxColStr+=colName;
			colnum++;
		}
		
		// If every child lacks a table or field the column list stays empty, which also returns
		// "-1".
		if(StringUtil.isNull(idxColStr)){
			return "-1";
		}
		
		
		ArrayList<LinkedHashMap<String,String>> idxDataArr=emdao.getTorIdxData(idxColStr, indexTb, beginTime, endTime);
		
		// colinfo carries every child row, including skipped ones, so the client can label the
		// columns found in datainfo.
		idxDataInfoMap.put("colinfo", idxInfoArr);
		idxDataInfoMap.put("datainfo", idxDataArr);
		
		idxdataStr=JsonUtil.object2JSON(idxDataInfoMap);
		
		
		return idxdataStr;
	}
	
	//根据父节点获取所有的指标数据
	//1:查询父节点的指标并获取指标字段
	//2:按地域获取所有的指标数据
	public String getAreaIdxData(String pid,String queryTime){
		
		String idxdataStr = "";
		//指标拼接的字符串
		String idxColStr="";
		//指标对应的表
		String indexTb="";
		//指标id
		String indexId="";
		//指标对应的表的字段
		String colTb="";
		//指标对应的字段名字
		String colName="";
		//指标id
		String colid="";
		
		
		//指标对应的地区维度数据
		String dim_field="";
		String dim_def_field="";
		String dim_join="";
		
		String areaNmField="";
		//指标的数量
		int colnum=0;
		//获取pid对应的子指标集
		ArrayList<LinkedHashMap<String,String>> idxInfoArr=getChildIdx(pid);
		if(idxInfoArr.size()==0){
			
			return "-1";
		}
		Map<String, ArrayList<LinkedHashMap<String,String>>> idxDataInfoMap=new HashMap<String,ArrayList<LinkedHashMap<String,String>>> ();
		
		
		for (int i = 0; i < idxInfoArr.size(); i++) {
			LinkedHashMap<String, String> idxinfo=idxInfoArr.get(i);
			colid=idxinfo.get("index_id");
			colTb=idxinfo.get("index_tab");
			colName=idxinfo.get("index_field");
			if(StringUtil.isNull(colTb)||StringUtil.isNull(colName)){
				continue;
			}
			if(StringUtil.isNull(indexTb)){
				indexTb=colTb;
			}
			// Only the first usable child's id is used to look up the area-dimension mapping that
			// all columns share.
			if(StringUtil.isNull(indexId)){
				indexId=colid;
			}
			if(colnum>0){
				idxColStr+=",";
			}
			idxColStr+=colName;
			colnum++;
		}
		
		if(StringUtil.isNull(idxColStr)){
			return "-1";
		}
		
		
		
		/**
		 * 获取指定指标指定维度与展示名字的关系；
		 *  2
		 */
		ArrayList<LinkedHashMap<String,String>> idxDimArray=emdao.getIdxDim(indexId, StaticDefine.AreaDimID);
		// Without an area mapping there is no join table or name column, so "-1" is returned; with
		// several rows only the first is used.
		if(idxDimArray.size()==0){
			return "-1";
		}else{
			dim_field=idxDimArray.get(0).get("dim_field");
			dim_def_field=idxDimArray.get(0).get("dim_def_field");
			dim_join=idxDimArray.get(0).get("dim_join");
			areaNmField=idxDimArray.get(0).get("nm_field");
		}
		ArrayList<LinkedHashMap<String,String>> idxDataArr=emdao.getAreaIdxData(idxColStr, indexTb, dim_field, dim_def_field, dim_join, areaNmField, queryTime);
		
		idxDataInfoMap.put("colinfo", idxInfoArr);
		idxDataInfoMap.put("datainfo", idxDataArr);
		
		idxdataStr=JsonUtil.object2JSON(idxDataInfoMap);
		
		
		return idxdataStr;
	}
	
	
	public void downLoadTolIdxData(String pid,String beginTime,String endTime,String fileName,String title){
		
		//指标拼接的字符串
		String idxColStr="";
		//指标对应的表
		String indexTb="";
		//指标对应的表的字段
		String colTb="";
		//指标对应的字段名字
		String colName="";
		//指标的数量
		int colnum=0;
		//获取pid对应的子指标集
		ArrayList<LinkedHashMap<String,String>> idxInfoArr=getChildIdx(pid);
		if(idxInfoArr.size()==0){
			return;
		}
		for (int i = 0; i < idxInfoArr.size(); i++) {
			LinkedHashMap<String, String> idxinfo=idxInfoArr.get(i);
			colTb=idxinfo.get("index_tab");
			colName=idxinfo.get("index_field");
			if(StringUtil.isNull(colTb)||StringUtil.isNull(colName)){
				continue;
			}
			if(StringUtil.isNull(indexTb)){
				indexTb=colTb;
			}
			if(colnum>0){
				idxColStr+=",";
			}
			idxColStr+=colName;
			colnum++;
		}
		if(StringUtil.isNull(idxColStr)){
			return;
		}
		List<LinkedHashMap<String,String>> idxDataArr=emdao.getTorIdxData(idxColStr, indexTb, beginTime, endTime);
	
		File file=new File(fileName);
		// The first header entry maps the year-month label to the date_cd alias that getTorIdxData
		// gives the time column.
		String pkcolStr="年月=date_cd";
		String colField=getTolIdxFields(idxInfoArr,pkcolStr);

		// A failure while writing the workbook is printed, and the method still returns normally.
		try {
			
			CreateExcel.toExcel(file, idxDataArr, colField, title);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void downLoadAreaIdxData(String pid,String queryTime,String fileName,String title){
		
		//指标拼接的字符串
		String idxColStr="";
		//指标对应的表
		String indexTb="";
		//指标id
		String indexId="";
		//指标对应的表的字段
		String colTb="";
		//指标对应的字段名字
		String colName="";
		//指标id
		String colid="";
		
		
		//指标对应的地区维度数据
		String dim_field="";
		String dim_def_field="";
		String dim_join="";
		
		String areaNmField="";
		//指标的数量
		int colnum=0;
		//获取pid对应的子指标集
		ArrayList<LinkedHashMap<String,String>> idxInfoArr=getChildIdx(pid);
		if(idxInfoArr.size()==0){
			
			return;
		}
		
		for (int i = 0; i < idxInfoArr.size(); i++) {
			LinkedHashMap<String, String> idxinfo=idxInfoArr.get(i);
			colid=idxinfo.get("index_id");
			colTb=idxinfo.get("index_tab");
			colName=idxinfo.get("index_field");
			if(StringUtil.isNull(colTb)||StringUtil.isNull(colName)){
				continue;
			}
			if(StringUtil.isNull(indexTb)){
				indexTb=colTb;
			}
			if(StringUtil.isNull(indexId)){
				indexId=colid;
			}
			if(colnum>0){
				idxColStr+=",";
			}
			idxColStr+=colName;
			colnum++;
		}
		
		if(StringUtil.isNull(idxColStr)){
			return;
		}
		
		
		
		/**
		 * 获取指定指标指定维度与展示名字的关系；
		 *  2
		 */
		ArrayList<LinkedHashMap<String,String>> idxDimArray=emdao.getIdxDim(indexId, StaticDefine.AreaDimID);
		// As in getAreaIdxData, but every early exit returns without writing a file.
		if(idxDimArray.size()==0){
			return;
		}else{
			dim_field=idxDimArray.get(0).get("dim_field");
			dim_def_field=idxDimArray.get(0).get("dim_def_field");
			dim_join=idxDimArray.get(0).get("dim_join");
			areaNmField=idxDimArray.get(0).get("nm_field");
		}
		ArrayList<LinkedHashMap<String,String>> idxDataArr=emdao.getAreaIdxData(idxColStr, indexTb, dim_field, dim_def_field, dim_join, areaNmField, queryTime);
		
		File file=new File(fileName);
		// The first header entry maps the region label to the region alias that getAreaIdxData
		// gives the name column.
		String pkcolStr="地区=region";
		
		String colField=getTolIdxFields(idxInfoArr,pkcolStr);
		try {
			
			CreateExcel.toExcel(file, idxDataArr, colField, title);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取表头，以"="号区分指标展示名字和字段名
	 * @return
	 */
	public String getTolIdxFields(ArrayList<LinkedHashMap<String,String>> idxInfoArr, String pkcolStr){
		// Starts from pkcolStr and appends one entry per child that has a field. pkcolStr
		// "地区=region" plus a child with index_nm "产量", uom_nm "吨" and index_field "OUT_QTY" gives
		// "地区=region,~产量(吨)=out_qty". The field is lowercased like the other row keys read in this
		// class.
		String colField=pkcolStr;
		String index_nm="";
		String index_field="";
		String uom_nm="";
			for (int i = 0; i < idxInfoArr.size(); i++) {
				LinkedHashMap<String,String> idxMap=idxInfoArr.get(i);
				index_nm=idxMap.get("index_nm");
				index_field=idxMap.get("index_field");
				if(StringUtil.isNull(index_field)){
					continue;
				}
				uom_nm=idxMap.get("uom_nm");
				colField +=colSplit+index_nm+"("+uom_nm+")"+"="+index_field.toLowerCase();
			}
			
		return colField;
	}
	
	public String getIndustryComData(String period_cd,String company_cd,String storetb){
		// An empty table name returns "" without querying; a name the DAO rejects comes back as a
		// serialized empty list.
		if(StringUtil.isNull(storetb)){
			return "";
		}
		ArrayList<LinkedHashMap<String,String>> dataList=emdao.getIndustryComData(period_cd, company_cd, storetb);
		return JsonUtil.object2JSON(dataList);
	}
	
	public String getCompanyProfile(String company_cd,String profileCol){
		String proStr=emdao.getComProfileData(company_cd, profileCol);
		// Null or empty profile text is reported as "-1".
		if(StringUtil.isNull(proStr)){
			return "-1";
		}
		return proStr;
	}
	
	
	//下载公司的财务类数据数信息
		public void downLoadComData(String period_cd, String company_cd, String datasource, String localPath, String fileName, String title ){
			
			// Fixed header: each display name maps to the lowercase key of a column selected in
			// the DAO's getIndustryComData.
			String colField="指标=item_nm,~单位=item_unit,~本年累计=bq,~同期累计=tq";
			String tableName=datasource;
			if(StringUtil.isNull(tableName)){
				return;
			}
			ArrayList<LinkedHashMap<String,String>> dataList=emdao.getIndustryComData(period_cd, company_cd, tableName);
			File file=new File(fileName);
			try {
				
				CreateExcel.toExcel(file, dataList, colField, title);			
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		//下载公司的简介信息
		public void downloadConPorifle(String company_cd, String profileCol, String fileName){
			//获取公司的信息
			String proStr=getCompanyProfile(company_cd, profileCol);
			
			// The "-1" sentinel from getCompanyProfile becomes an empty file rather than the text
			// -1.
			if(proStr.equals("-1")){
				proStr="";
			}else{
				//删除公司字段里HTML的TAG
				proStr=getTextFromHtml(proStr);
			}
			File file=new File(fileName);
			// Written in the platform charset from PlatformPar.
			FileUtil.writeFile(fileName, proStr, PlatformPar.charset);
	
		}
	
	
	/**
	 * delete html tags
	 * @param htmlStr
	 * @return
	 */
	 public static  String delHtmlTags(String htmlStr){
       //定义script的正则表达式
       String scriptRegex="<script[^>]*?>[\\s\\S]*?<\\/script>";
       //定义style的正则表达式
       String styleRegex="<style[^>]*?>[\\s\\S]*?<\\/style>";
       
       // Script and style blocks are removed with their content before this generic tag pattern
       // runs. Otherwise only their tags would go, and the script or CSS text would stay.
       String htmlRegex="<[^>]+>";
       
       // Removes every whitespace character, not only runs of it, so "<p>a b</p>" ends as "ab".
       String spaceRegex="\\s*|\t|\r|\n";
       
       //过滤script标签
       htmlStr=htmlStr.replaceAll(scriptRegex, "");
       //过滤style标签
       htmlStr=htmlStr.replaceAll(styleRegex,"");
       //过滤html标签
       htmlStr=htmlStr.replaceAll(htmlRegex,"");
       //过滤空格回车标签
       htmlStr=htmlStr.replaceAll(spaceRegex,"");
       return htmlStr.trim(); //返回文本字符串
	 }
	
	/**
	  * from html get text
	  * @param htmlStr
	  * @return
	  */
	 public static String getTextFromHtml(String htmlStr){
	  htmlStr = delHtmlTags(htmlStr);
	  // Java's \s does not match the non-breaking space U+00A0 by default, so it is removed
	  // separately after tag stripping.
	  return htmlStr.replaceAll("\u00a0", "");
	 }
	 
	public static void main(String[] args) {
		ebmService eService = new ebmService();
		// Prints the JSON for one sample period and company; the table name "1" passes the DAO's
		// name pattern.
		System.out.println(eService.getIndustryComData("201804", "MA1MNLXR2", "1"));
	}
}
