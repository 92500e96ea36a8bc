/*
 * Writes database column comments on physical tables from the field names registered for them.
 * updateBaseTabByFieldComment lists tables through getTbBaseTab, then setBaseTabComment builds one
 * COMMENT ON COLUMN statement per non-basic field and hands the whole list to the DAO in a single
 * call.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe：给实体表添加字段注释
 * 
 * */
public class SetTbCommentByField {
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();

	public static void updateBaseTabByFieldComment(String tabid){
		//先获取实体表的表号和表名
		ArrayList<LinkedHashMap<String, String>> tabList = getTbBaseTab(tabid);
		for (LinkedHashMap<String, String> lMap : tabList) {
			String tab_id = lMap.get("tab_id");
			String base_tab = lMap.get("base_tab");
			// A line is printed only for tables that succeed; other results pass silently.
			String result = setBaseTabComment(tab_id,base_tab);
			if(result.equals("1")){
				System.out.println("更新表号"+tab_id+"实体表字段数据成功");
			}
		}
	}
	
	/**
	 * 取得所有的实体表
	 * @param tabid为空时取所有
	 * **/
	public static ArrayList<LinkedHashMap<String, String>> getTbBaseTab(String tabid){
		String sql = "select TAB_ID,BASE_TAB from SYS_BASE_TAB_MANAGE ";
		Map<Integer,String> pmap = null;
		// Null or empty tabid lists every table with no bound parameters; otherwise only that id
		// is selected.
		if(!StringUtil.isNull(tabid)){
			sql = sql+" where TAB_ID=?";
			pmap = new LinkedHashMap<Integer,String>();
			pmap.put(1, tabid);
		}
		sql = sql + " order by TAB_ID";
		return appDba.get_ArrayLinkedList(sql, pmap);
	}
	
	public static String setBaseTabComment(String tabid,String tbname){
		//获取表中所有非基础字段，并对tbname中字段添加注释
		String result = "-1";
		// ISBASIC=0 leaves basic fields without comments.
		String sql = "select * from SYS_BASE_TAB_FIELDS where ISBASIC=0 and TAB_ID=?";
		Map<Integer,String> pmap = new LinkedHashMap<Integer,String>();
		pmap.put(1, tabid);
		ArrayList<LinkedHashMap<String, String>> FieldList = new ArrayList<LinkedHashMap<String,String>>();
		FieldList = appDba.get_ArrayLinkedList(sql, pmap);
		
		//通过脚本来增加注释
		List<String> commentList = new ArrayList<String>();
		for (LinkedHashMap<String, String> fMap : FieldList) {
			//先获取字段编号和字段名称
			String fieldcd = fMap.get("field_cd");
			String fieldNm = fMap.get("field_nm");
			// 注释文本中的单引号需要转义
			String colComment = "comment  on  column "+tbname+"."+fieldcd+" is'"+(fieldNm == null ? null : fieldNm.replace("'", "''"))+"'";
			commentList.add(colComment);
		}
		
		// Any count above -1, including 0 for an empty statement list, is reported as "1".
		int count = GMDao.updatesqlBytrain(commentList, null);
		if (count > -1) {
			result = "1";
		}
		
		return result;
	}
	
	public static void main(String[] args) {
		updateBaseTabByFieldComment("91");
	}
}
