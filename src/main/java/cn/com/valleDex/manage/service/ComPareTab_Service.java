/*
 * Manages per-table header templates stored as SYS_TAB_TEMPLATE rows whose TEMP_CD names a text
 * file under tempFilePath/<tab_id>/. Comparison templates use TEMP_TYPE 4, and a rewrite deletes
 * every type-4 row of the table before inserting one; download templates use TEMP_TYPE 5, and mode
 * "0" always inserts, so a table can hold several. Writes insert the row first and then create and
 * write the file, while deletes remove the row first and then the file. Every file path passes
 * through resolveTempFile, and callers treat its null result as failure. Field and item lists are
 * returned as JSON strings.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComPareTab_Service {
	private static AbstractSql abstractSql = SqlFactory.getInstance();
	/**
	 * Shared by all instances; every query here hands it a map of positional parameters keyed from
	 * 1.
	 */
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	private static final String SYS_BASE_TAB_FIELDS = "SYS_BASE_TAB_FIELDS";
	private static final String MULT_ITEM = "MULT_ITEM";
	private static final String MULT_ITEM_INDEX = "MULT_ITEM_INDEX";
	
	/**
	 * 获取所有表头用于对比模板
	 */
	public String getALLFieldTbByTID(String tab_id,String fieldNm) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		// Only non-basic fields (ISBASIC=0) of the table are offered.
		String searchsql = "where ISBASIC=0 and TAB_ID=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		if (!StringUtil.isNull(fieldNm)) {
			searchsql += " and FIELD_NM like ?";
			pmap.put(2, "%" + fieldNm + "%");
		}
		String ordersql = "order by FIELD_CD asc";
		// Example: tab_id "57" and fieldNm "amt" give "...where ISBASIC=0 and TAB_ID=? and
		// FIELD_NM like ? order by FIELD_CD asc" with parameters "57" and "%amt%".
		String sql = "select " + "FIELD_CD,FIELD_NM from " + "SYS_BASE_TAB_FIELDS " + searchsql + " " + ordersql;
		arrayList = GMDao.getTBData(sql, pmap);
		return JsonUtil.object2JSON(arrayList);
	}
	/**
	 * Returns "1" or "-1" on both paths: a fresh insert when no comparison template exists,
	 * otherwise the int from ReWriteComPareField turned into text.
	 */
	public String WriteAllComPareField(String tabid,String IndexCompareArr){
		String result = "-1";
		String CompareModExist = checkComPareTempExist(tabid);
		// The count comes back as text, so any count other than exactly "0" takes the rewrite
		// path.
		if(CompareModExist.equals("0")){
			if(WriteComPareField(tabid,IndexCompareArr)){
				result = "1";
			}
		}else{
			result = ReWriteComPareField(tabid,IndexCompareArr)+"";
		}
		return result;
	}
	

	/**
	 * 判断模板是否存在
	 * @param tabid
	 */
	public String checkComPareTempExist(String tabid){
		String checksql = "select count(*) as total from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_TYPE=4";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,tabid);
		return GMDao.getColval(checksql, pmap);
	}
	
	public int ReWriteComPareField(String tabid,String IndexCompareArr){
		int reback = -1;
		// Read before the delete below, because the row holding the old file name is gone
		// afterwards.
		String oldTempNm = getExistCompareTempNm(tabid);
		String delsql = "delete from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_TYPE=4";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,tabid);
		int result = GMDao.insertOrUpdatesql(delsql, pmap);
		if(result>0){
			//删除原本的txt文件
			delCompareTemp(tabid,oldTempNm);
			if(WriteComPareField(tabid,IndexCompareArr)){
				reback = 1;
			}
		}
		return reback;
	}
	
	public boolean WriteComPareField(String tabid,String IndexCompareArr){
		boolean flag=false;
		// TEMP_ID is computed inside the insert as the current maximum plus one, or 1 on an empty
		// table; for example, a maximum of 41 gives 42.
		String insertsql = "insert into  SYS_TAB_TEMPLATE (TEMP_ID,tab_id,temp_cd,temp_nm,grade_id,TEMP_TYPE,start_dt,stop_dt) values ((select case when max(TEMP_ID) is null then 1 else  max(TEMP_ID)+1 end from SYS_TAB_TEMPLATE),?,?,?,?,?,?,?)";
		String nowtime = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		String starttime = DateUtil.getCurrentDate1("yyyyMMdd");
		String filename = freeTempName(tabid, nowtime);
		String filepath = resolveTempFile(tabid, filename);
		if (filepath == null) {
			return flag;
		}
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabid);
		pmap.put(2, filename);
		pmap.put(3, "对比模板");
		// grade_id is fixed at "3", TEMP_TYPE at "4" and stop_dt is left empty.
		pmap.put(4, "3");
		pmap.put(5, "4");
		pmap.put(6, starttime);
		pmap.put(7, "");
		int result = GMDao.insertOrUpdatesql(insertsql, pmap);
		// The file is touched only after the row is inserted, and the returned flag reflects only
		// the file write.
		if(result >0){
			File file = new File(filepath);
			try {
				// Creates the table's directory the first time a template is saved for it.
				file.getParentFile().mkdirs();
				if (!file.exists()) {
					file.createNewFile();
				}
				flag=FileUtil.writeFile(filepath, IndexCompareArr, PlatformPar.charset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	public String getExistCompareTempNm(String tabid){
		String sql = "select TEMP_CD from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_TYPE=4";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabid);
		return GMDao.getColval(sql, pmap);
	}
	public boolean delCompareTemp(String tabid,String tempNm){
		boolean flg = false;
		String filePath = resolveTempFile(tabid, tempNm);
		if (filePath == null) {
			return flg;
		}
		File file = new File(filePath);
		if(file.exists()){
			flg = file.delete();
		}
		return flg;
	}

	/**
	 * 加载对比模板 
	 * @param tabid
	 */
	public String loadCompareTemp(String tabid){
		// "-1" covers four cases: no row, a rejected path, a failed read, and an empty file.
		String tempNm = getExistCompareTempNm(tabid);
		if(StringUtil.isNull(tempNm)){
			return "-1";
		}
		String filePath = resolveTempFile(tabid, tempNm);
		if (filePath == null) {
			return "-1";
		}
		String comPareArr = "";
		try {
			comPareArr = FileUtil.readFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtil.isNull(comPareArr)){
			return "-1";
		}else{
			return comPareArr;
		}
	}
	
	/**
	 * An empty tempcd gives "-1", but a rejected path or a failed read gives an empty string.
	 */
	public String loadownTemp(String tabid,String tempcd){
		if(StringUtil.isNull(tempcd)){
			return "-1";
		}
		String filePath = resolveTempFile(tabid, tempcd);
		String downPareArr = "";
		if (filePath == null) {
			return downPareArr;
		}
		try {
			downPareArr = FileUtil.readFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downPareArr;
	}
	
	public String getAllMultTbByTID(String tab_id,String itemNm) {
		ArrayList<LinkedHashMap<String, String>> arrayList = new ArrayList<LinkedHashMap<String, String>>();
		String searchsql = " where tab_id=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tab_id);
		if (!StringUtil.isNull(itemNm)) {
			searchsql += " and ITEM_NM like ?";
			pmap.put(2, "%" + itemNm + "%");
		}
		String ordersql = " order by ITEM_ID asc";
		// MULT_ITEM supplies the table name; rows are returned with all columns, ordered by
		// ITEM_ID.
		String sql = "select " + "* from " + MULT_ITEM + searchsql + ordersql;
		arrayList = GMDao.getTBData(sql, pmap);
		return JsonUtil.object2JSON(arrayList);
	}
	
	public String WriteDownLoadField(String tabid,String downCompareArr,String tempName,String mode,String selTempCd){
		String result = "-1";
		// Mode "0" adds a new template with TEMP_TYPE "5". Other modes overwrite the file of
		// selTempCd, and mode "2" also renames the template. "1" is returned when the write
		// succeeds, "-1" otherwise.
		if(mode.equals("0")){
			if(!WriteComPareField(tabid,downCompareArr,"5",tempName)){
				return "-1";
			}
		}else{
			// Every mode other than "0" needs an existing template code to overwrite.
			if(StringUtil.isNull(selTempCd)){
				return "-1";
			}
			if(ReWriteDownLoadField(tabid,downCompareArr,selTempCd,mode,tempName) < 0){
				return "-1";
			}
		}
		
		return "1";
		
	}

	/**
	 * Same steps as the two-argument version, but the caller supplies TEMP_TYPE and TEMP_NM, and
	 * only IOException is caught.
	 */
	public boolean WriteComPareField(String tabid,String IndexCompareArr,String TEMP_TYPE,String TEMP_NM){
		boolean flag=false;
		String insertsql = "insert into  SYS_TAB_TEMPLATE (TEMP_ID,tab_id,temp_cd,temp_nm,grade_id,TEMP_TYPE,start_dt,stop_dt) values ((select case when max(TEMP_ID) is null then 1 else  max(TEMP_ID)+1 end from SYS_TAB_TEMPLATE),?,?,?,?,?,?,?)";
		String nowtime = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
		String starttime = DateUtil.getCurrentDate1("yyyyMMdd");
		String filename = freeTempName(tabid, nowtime);
		String filepath = resolveTempFile(tabid, filename);
		if (filepath == null) {
			return flag;
		}
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1, tabid);
		pmap.put(2, filename);
		pmap.put(3, TEMP_NM);
		pmap.put(4, "3");
		pmap.put(5, TEMP_TYPE);
		pmap.put(6, starttime);
		pmap.put(7, "");
		int result = GMDao.insertOrUpdatesql(insertsql, pmap);
		if(result >0){
			File file = new File(filepath);
			try {
				file.getParentFile().mkdirs();
				if (!file.exists()) {
					file.createNewFile();
				}
				flag=FileUtil.writeFile(filepath, IndexCompareArr, PlatformPar.charset);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 仅仅更新导出表头模板名字时用到
	 * @param tabid
	 * @param selTempCd
	 * @param tempName
	 */
	public String updateTempNm(String tabid,String selTempCd,String tempName){
		// Returns the affected row count as text, so "0" means no row matched the table and code.
		String updatesql = "update SYS_TAB_TEMPLATE set TEMP_NM=? WHERE TAB_ID=? AND TEMP_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,tempName);
		pmap.put(2,tabid);
		pmap.put(3,selTempCd);
		int result = GMDao.insertOrUpdatesql(updatesql, pmap);
		return result+"";
	}
	
	public int ReWriteDownLoadField(String tabid,String IndexCompareArr,String selTempCd,String mode,String tempName){
		int reback = -1;;
		String filepath = resolveTempFile(tabid, selTempCd);
		if (filepath == null) {
			return reback;
		}
		// Overwrites the existing file; the row changes only in mode "2". Returns 1 when the file
		// is written, else -1.
		new File(filepath).getParentFile().mkdirs();
		if(FileUtil.writeFile(filepath, IndexCompareArr, PlatformPar.charset)){
			reback = 1;
		}
		if(mode.equals("2")){
			// The rename's row count is ignored; the returned value depends only on the file
			// write.
			updateTempNm(tabid, selTempCd, tempName);
		}
		return reback;
	}
	
	/**
	 * Returns the number of rows deleted; the file is removed only when at least one row went and
	 * its path passes the directory check.
	 */
	public int delDownLoadField(String tabid,String selTempCd){
		int reback = -1;
		String delsql = "delete from SYS_TAB_TEMPLATE where TAB_ID=? and TEMP_CD=?";
		Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
		pmap.put(1,tabid);
		pmap.put(2,selTempCd);
		reback = GMDao.insertOrUpdatesql(delsql, pmap);
		if(reback>0){
			String filePath = resolveTempFile(tabid, selTempCd);
			if (filePath != null) {
				FileUtil.delFileByName(filePath);
			}
		}
		return reback;
	}
	
	// A file of the same second is kept: the name takes _1, _2 ... until it is free.
	private static String freeTempName(String tabid, String nowtime) {
		// Example: stamp T gives T.txt, then T_1.txt, T_2.txt and so on. If a path is rejected the
		// loop stops, and the caller's own resolveTempFile then returns null for that name too.
		String filename = nowtime+".txt";
		String filepath = resolveTempFile(tabid, filename);
		for (int i = 1; filepath != null && new File(filepath).exists(); i++) {
			filename = nowtime+"_"+i+".txt";
			filepath = resolveTempFile(tabid, filename);
		}
		return filename;
	}

	/**
	 * Returns the non-canonical path only when the table directory canonicalizes to the base or a
	 * folder under it and the target lies strictly inside that directory; in all other cases,
	 * including an IOException, it returns null.
	 */
	private static String resolveTempFile(String tabid, String name) {
		String dirPath = tempFilePath + tabid;
		String filePath = dirPath + "/" + name;
		try {
			String base = new File(tempFilePath).getCanonicalPath();
			String dir = new File(dirPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// Example: tabid "57" with name "../x.txt" resolves to the base itself, not under
			// .../57, so null is returned; an empty tabid is allowed because its directory equals
			// the base.
			if ((dir.equals(base) || dir.startsWith(base + File.separator))
					&& target.startsWith(dir + File.separator)) {
				return filePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Root of all template files; each table gets a subdirectory named by its tab_id.
	 */
	public static String tempFilePath = PlatformPar.appHome+"/valleDex/manage/tempfile/"; 
	public static void main(String[] args) throws IOException {
		String filepath = "D:/gfxwd/JYTB/WebRoot/valleDex/manage/tempfile/57/20180409123748.txt";
		File file = new File(filepath);
		file.createNewFile();
	}
	
	
}
