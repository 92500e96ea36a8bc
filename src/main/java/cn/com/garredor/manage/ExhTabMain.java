package cn.com.garredor.manage;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.dao.ExhTabDao;
import cn.com.garredor.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExhTabMain {
	
	private static ExhTabDao etd = new ExhTabDao(); 
	
	public static ArrayList<LinkedHashMap<String,String>> eleItem(){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.eleItem();
		ArrayList<LinkedHashMap<String, String>> arrayList2 = etd.getExhTabAll();
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String,String>>();
		for (LinkedHashMap<String, String> map : arrayList) {
			String tab_cd = map.get("tablecd");
			int i=0;
			for (LinkedHashMap<String, String> map2 : arrayList2) {
				String tab_cd2 = map2.get("tab_name");
				if(tab_cd.equals(tab_cd2)){
					i++;
				}			
			}
			if(i!=1){
				list.add(map);
			}
		}
		return list;
	}
	public static String eleItem2(){
		ArrayList<LinkedHashMap<String, String>> arrayList = eleItem();
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String,String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			LinkedHashMap map = new LinkedHashMap();
			map.put("id", i);
			map.put("code", arrayList.get(i).get("tablecd"));
			if(arrayList.get(i).get("tablenm").equals("")){
				map.put("text", arrayList.get(i).get("tablecd"));
			}else{
				map.put("text", arrayList.get(i).get("tablenm"));
			}
			list.add(map);
		}
		return JsonUtil.object2JSON(list);
	}
	
	public static String getDomainId(){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.getDomainId();
		return JsonUtil.object2JSON(arrayList);
	}
	
	public static String eleItemDetail(String tabname){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.eleItemDetail(tabname);
		ArrayList<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String,String>>();
		for (LinkedHashMap<String, String> map : arrayList) {
			LinkedHashMap<String, String> map2 = new LinkedHashMap<String,String>();
			map2.put("id", map.get("col_cd"));
			if(StringUtil.isNull(map.get("col_nm"))){
				map2.put("text", map.get("col_cd"));
			}else{
				map2.put("text", map.get("col_nm"));
			}			
			map2.put("datatype", map.get("col_type"));
			list.add(map2);
		}
		return JsonUtil.object2JSON(list);
		
	}
	
	public static String getMaxId(){
		return etd.getMaxId();
	}
	
	/**
	 *  加载元素表
	 * @param PageNumber 页码
	 * @param PageSize 每页显示记录数
	 * @param unitcd 单元代码
	 * @param unitnm 单元名称
	 * @param unittype 域编号
	 * @return
	 */
	public static String getExhTab(String PageNumber,String PageSize,String unitcd,String unitnm,String unittype){
		int pagenum = Integer.parseInt(PageNumber);
		int pagesize = Integer.parseInt(PageSize);
		
		String sql1 = SqlDefinition.getExhTab;
		String sql2 = SqlDefinition.getExhTab2;
		String sql = sql1+ " where 1=1";
		String s = "";
		
		if(!"".equals(unitcd)){
			s = s+ " and TAB_NAME like '%"+escapeSql(unitcd)+"%'";
		}
		if(!"".equals(unitnm)){
			s = s+ " and TAB_COMMENT like '%"+escapeSql(unitnm)+"%'";
		}
		if(!"".equals(unittype)){
			s = s+ " and Domain_ID ='"+escapeSql(unittype)+"'";
		}
		sql = sql+s+sql2;
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.getExhTab(sql,(pagenum-1)*pagesize+1,pagenum*pagesize);
		Map map = new HashMap();
		String tabCount = etd.getCount(s);
		map.put("total", tabCount);
		map.put("rows", arrayList);
		return JsonUtil.object2JSON(map);
	}
	
	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value){
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}
	/**
	 * 获取元素表的字段
	 * @param tab_id
	 * @return
	 */
	public static String getExhTabFields(String tab_id){
		ArrayList<LinkedHashMap<String, String>> arrayList = etd.getExhTabFields(tab_id);
		return JsonUtil.object2JSON(arrayList);
	}
	/**
	 * 编辑表
	 * @param tabid
	 * @param tabname
	 * @param tabcomment
	 * @param domainid
	 * @param seqno
	 * @return
	 */
	public static String saveTab(String tabid,String tabname,String tabcomment,String domainid,String seqno ){
		String s = "";
		String max = etd.getMaxId();
		
		if("".equals(tabid)){
			s = ExhTabDao.insertTab(max, tabname, tabcomment, domainid, seqno)+"";
			if("1".equals(s)){
				ArrayList<Map<Integer,String>> list = new ArrayList<Map<Integer,String>>();
				ArrayList<LinkedHashMap<String, String>> arrayList = etd.eleItemDetail(tabname);
				for (LinkedHashMap<String, String> map : arrayList) {
					HashMap<Integer, String> map2 = new HashMap<Integer, String>();
					map2.put(1, max);
					map2.put(2, map.get("col_cd"));
					map2.put(3, map.get("col_nm"));
					map2.put(4, map.get("col_type"));
					map2.put(5, "");
					list.add(map2);
				}
				
				boolean b = ExhTabDao.insertTabFields(list);
				if(b){
					return "1";
				}else{
					return "0";
				}
			}
			
		}else{
			s = ExhTabDao.saveTab(tabid, tabcomment, domainid, seqno)+""; 
		}
		return s;
	}
	/**
	 * 删除表
	 * @param tabid
	 */
	public static String delTab(String tabid){
		int s =0;
		s = etd.delTab(tabid);
		return s+"";
	}
	/**
	 * 保存元数据字段
	 * @param tabid
	 * @param colname
	 * @param colcomment
	 * @param datatype
	 * @param seqno
	 * @return
	 */
	public static String saveTabF(String tabid,String colname,String colcomment,String datatype,String seqno){
		int i = 0;
		i = ExhTabDao.insertTabF(tabid, colname, colcomment, datatype, seqno);
		if(i<0){
			i = ExhTabDao.saveTabF(tabid, colname, colcomment, datatype, seqno);
		}
		return i+"";
	}
	/**
	 * 删除元数据字段
	 * @param tabid
	 * @param colname
	 */
	public static String delTabF(String tabid,String colname){
		int i = 0;
		i = etd.delTabF(tabid, colname);
		return i+"";
	}
	
	public static String getSysTabFields(String sql){		
		String str = "";
		List<LinkedHashMap<String, String>> dataLi1 = etd.getTabFields(sql);
		str = JsonUtil.listToString(dataLi1);
		dataLi1 = null;
		return str;
	}
	
	
	public static void main(String[] args) {
		getMaxId();
	}
}
