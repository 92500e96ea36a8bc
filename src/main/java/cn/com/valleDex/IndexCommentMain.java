package cn.com.valleDex;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.dao.IndexCommentDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexCommentMain {
	private static IndexCommentDao icDao = new IndexCommentDao();
	
	/**指标批注（新增/修改）
	 * @param original_flag  原始分析值标志 0 分析值  1 原始值
	 * @param tab_id 表编号
	 * @param field_cd  字段编号
	 * @param reg_cd 地区编号
	 * @param period_cd  期数
	 * @param company_cd 单位编号
	 * @param old_numb 旧数对比
	 * @param new_numb 新数对比
	 * @param data_desc 备注
	 * @param data_type  类型 需与original_flag一致
	 * @param userid 用户ID
	 * @param userip 用户IP
	 * @param userName 用户名称
	 * @param item_id 单据编号
	 * @param item_nm 单据名称
	 * @return String 类型不一致返回-2，否则返回新增/修改结果
	 */
	public String IndexComentManage(String original_flag
			,String tab_id
			,String field_cd
			,String reg_cd
			,String period_cd
			,String company_cd
			,String old_numb
			,String new_numb
			,String data_desc
			,String data_type
			,String userid
			,String userip
			,String userName
			,String item_id
			,String item_nm) {
		if(data_type.equals("0")&&!original_flag.equals("0")){
			return "-2";//类型与该值类型不一致
		}
		if(data_type.equals("1")&&!original_flag.equals("1")){
			return "-2";//类型与该值类型不一致
		}
		return InsertorUpdateBaseIndexCom(tab_id,field_cd,reg_cd,period_cd,company_cd,old_numb,new_numb,data_desc,data_type,userid,userip,userName,item_id,item_nm);
	}
	
	
	
	/**新增/修改批注
	 * @param tab_id 表编号
	 * @param field_cd  字段编号
	 * @param reg_cd 地区编号
	 * @param period_cd  期数
	 * @param company_cd 单位编号
	 * @param old_numb 旧数对比
	 * @param new_numb 新数对比
	 * @param data_desc 备注
	 * @param data_type 类型
	 * @param userid 用户ID
	 * @param userip 用户IP
	 * @param userName 用户名称
	 * @param item_id 单据编号
	 * @param item_nm 单据名称
	 * @return String 操作成功返回1 失败返回0
	 */
	public String InsertorUpdateBaseIndexCom(String tab_id
			,String field_cd
			,String reg_cd
			,String period_cd
			,String company_cd
			,String old_numb
			,String new_numb
			,String data_desc
			,String data_type
			,String userid
			,String userip
			,String userName
			,String item_id
			,String item_nm
			){
		String insertsql = "insert into SYS_BASE_INDEX_COMMENT(OLD_NUMB,NEW_NUMB,DATA_DESC,DATA_TYPE,USER_ID,USER_IP,USER_NAME,ITEM_NM,CREATE_DT,TAB_ID,FIELD_CD,REG_CD,PERIOD_CD,COMPANY_CD,ITEM_ID)"+
				"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String updatesql = "update SYS_BASE_INDEX_COMMENT set OLD_NUMB=?,NEW_NUMB=?,DATA_DESC=?,DATA_TYPE=?,USER_ID=?,USER_IP=?,USER_NAME=?,ITEM_NM=?"+
				"where CREATE_DT=? and TAB_ID=? and FIELD_CD=? and REG_CD=? and PERIOD_CD=? and COMPANY_CD=? and ITEM_ID=?";
		
		Map<Integer ,String> paraMap = new HashMap<Integer, String>();
		paraMap.put(1, old_numb);
		paraMap.put(2, new_numb);
		paraMap.put(3, data_desc);
		paraMap.put(4, data_type);
		paraMap.put(5, userid);
		paraMap.put(6, userip);
		paraMap.put(7, userName);
		paraMap.put(8, item_nm);
		if(data_type.equals("0")){
			paraMap.put(9, period_cd);
		}else{
			String createdt = DateUtil.getCurrentDate1("yyyyMMddHHmmss");
			paraMap.put(9, createdt);
		}
		paraMap.put(10, tab_id);
		paraMap.put(11, field_cd);
		paraMap.put(12, reg_cd);
		paraMap.put(13, period_cd);
		paraMap.put(14, company_cd);
		if(StringUtil.isNull(item_id)){
			item_id = "0";
		}
		paraMap.put(15, item_id);
		return icDao.insertorupdatesql(insertsql,updatesql,paraMap)+"";
	}
	
	/**删除批注
	 * @param tab_id 表编号
	 * @param field_cd 字段
	 * @param reg_cd 地区
	 * @param period_cd 期数
	 * @param company_cd 单位编号
	 * @param item_id 单据编号
	 * @return String 操作成功返回1 失败返回0
	 */
	public String DelBaseComment(String tab_id
			,String field_cd
			,String reg_cd
			,String period_cd
			,String company_cd
			,String item_id
			){
		String sql = "delete from SYS_BASE_INDEX_COMMENT where TAB_ID=? and FIELD_CD=? and REG_CD=? and PERIOD_CD=? and COMPANY_CD=? and ITEM_ID=?";
		Map<Integer ,String> paraMap = new HashMap<Integer, String>();
		if(StringUtil.isNull(item_id)){
			item_id = "0";
		}
		paraMap.put(1, tab_id);
		paraMap.put(2, field_cd);
		paraMap.put(3, reg_cd);
		paraMap.put(4, period_cd);
		paraMap.put(5, company_cd);
		paraMap.put(6, item_id);
		return icDao.execsql(sql, paraMap)+"";
	}
	
	/**获取批注
	 * @param tabId 表编号
	 * @param regCd 地区
	 * @param periodCd 期数
	 * @param companyCd 单位编号
	 * @return String 批注列表的json字符串
	 */
	public static String getIndexComment(String tabId,String regCd ,String periodCd,String companyCd){
		String sql = "select FIELD_CD,DATA_DESC,ITEM_ID,ITEM_NM from SYS_BASE_INDEX_COMMENT where DATA_TYPE=0 and DATA_DESC IS NOT NULL and TAB_ID=? and REG_CD=? and PERIOD_CD=? and COMPANY_CD=?";
		Map<Integer,String> paraMap = new HashMap<Integer, String>();
		paraMap.put(1, tabId);
		paraMap.put(2, regCd);
		paraMap.put(3, periodCd);
		paraMap.put(4, companyCd);
		List<LinkedHashMap<String,String>>  ColList = new ArrayList<LinkedHashMap<String,String>>();
		ColList = icDao.getListMap(sql,paraMap);
		return JsonUtil.object2JSON(ColList);
	}

	/**获取batch备注
	 * @param tabId 表编号
	 * @param regCd 地区
	 * @param periodCd 期数
	 * @param companyCd 单位编号
	 * @return List<LinkedHashMap<String,String>>  field_cd,data_desc,reg_cd,period_cd,company_cd
	 */
	public static List<LinkedHashMap<String,String>> getNorTbComment(String tabId,String regCd ,String periodCd,String companyCd){
		String result = "";
		String sql = "select FIELD_CD,DATA_DESC,REG_CD,PERIOD_CD,COMPANY_CD from SYS_BASE_INDEX_COMMENT where DATA_TYPE=0 and DATA_DESC IS NOT NULL and TAB_ID=? and REG_CD=? and PERIOD_CD=? and COMPANY_CD=?";
		Map<Integer,String> paraMap = new HashMap<Integer, String>();
		paraMap.put(1, tabId);
		paraMap.put(2, regCd);
		paraMap.put(3, periodCd);
		paraMap.put(4, companyCd);
		return icDao.getListMap(sql,paraMap);
	}
	
	
	
	/**获取栏目备注
	 * @param tabId 表编号
	 * @param regCd 地区
	 * @param periodCd 期数
	 * @param companyCd 单位编号
	 * @return List<LinkedHashMap<String,String>> field_cd,data_desc,item_id,item_nm,reg_cd,period_cd,company_cd
	 */
	public static List<LinkedHashMap<String,String>> getColIndexComment(String tabId,String regCd,String periodCd,String companyCd){
		String result = "";
		String sql = "select FIELD_CD,DATA_DESC,ITEM_ID,ITEM_NM,REG_CD,PERIOD_CD,COMPANY_CD  from SYS_BASE_INDEX_COMMENT where DATA_TYPE=0 and DATA_DESC IS NOT NULL and TAB_ID=? and REG_CD=? and PERIOD_CD=? and COMPANY_CD=?";
		Map<Integer,String> paraMap = new HashMap<Integer, String>();
		paraMap.put(1, tabId);
		paraMap.put(2, regCd);
		paraMap.put(3, periodCd);
		paraMap.put(4, companyCd);
		return icDao.getListMap(sql,paraMap);
	}

	public static void main(String[] args) {
		new IndexCommentMain();
		System.out.println(IndexCommentMain.getIndexComment("1","3202810001","2017","0"));

	}
}
