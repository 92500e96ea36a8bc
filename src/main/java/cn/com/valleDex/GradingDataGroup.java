package cn.com.valleDex;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.valleDex.dao.GradingDataGroupDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * 类名称：GradingDataGroup<br>
 * 类描述：分组数据取算逻辑<br>
 */
public class GradingDataGroup {

	public static GradingDataGroupDao gdgd=new GradingDataGroupDao();
	
	/*区域分组
	 *  第一个参数groupId
	    第二个curGradeId级次
	 */
	public ArrayList<LinkedHashMap<String, String>> getGruopData(
			String groupId, String curGradeId, String creGradData,String periodCode,String dimCode,String original_flag){
		return getAreaGruopData(groupId, curGradeId, creGradData, periodCode,dimCode, original_flag);
	}
		
	/**
	 * 区域分组数据算
	 * @param groupId
	 * @param curGradeId
	 * @param creGradData
	 * @param periodCode
	 * @param dimCode
	 * @param original_flag
	 * @return ArrayList<LinkedHashMap<String, String>>
	 */
	private static ArrayList<LinkedHashMap<String, String>> getAreaGruopData(
			String groupId, String curGradeId, String creGradData,String periodCode,String dimCode,String original_flag) {

		//取分组所属表
		ArrayList<LinkedHashMap<String, String>> tableMsgLi = getGroupTableMsgByGroupID(groupId);
		String tableName = tableMsgLi.get(0).get("base_tab");
		String nextLevel="";
		if (creGradData.equals("1") ) {//包含上级
			nextLevel = String.valueOf(Integer.parseInt(curGradeId)+1);
			curGradeId = curGradeId+","+nextLevel;
		}else{  //不包含上级
			curGradeId = String.valueOf(Integer.parseInt(curGradeId)+1);
		}
		
		return gdgd.getRegionGroupData(tableName, curGradeId, periodCode,dimCode,nextLevel,original_flag);
	}
	/**
	 * 根据groupId，顶层区域代码，获取备份表条数
	 * @param groupId
	 * @param curGradeId
	 * @param creGradData
	 * @param periodCode
	 * @param dimCode
	 * @return String
	 */
	
	public String getGroupBakDataNum(
			String groupId, String curGradeId, String creGradData,String periodCode,String dimCode){
		//取分组所属表
		ArrayList<LinkedHashMap<String, String>> tableMsgLi = getGroupTableMsgByGroupID(groupId);
		String tableName = tableMsgLi.get(0).get("base_tab");
		String nextLevel="";
		if (creGradData.equals("1") ) {//包含上级
			nextLevel = String.valueOf(Integer.parseInt(curGradeId)+1);
			curGradeId = curGradeId+","+nextLevel;
		}else{  //不包含上级
			curGradeId = String.valueOf(Integer.parseInt(curGradeId)+1);
		}
		return gdgd.getGroupBakDataNum(tableName, curGradeId, periodCode, dimCode, nextLevel);
		
	}
	/**
	 * 根据获取分组所属表
	 * @param groupId 分组编号
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getGroupTableMsgByGroupID(String groupId){
		return gdgd.getGroupTableMsgByGroupID(groupId);
	}
	/**
	 * 根据groupId ,showTempCd，获取formula，以获取表字段
	 * @param groupId
	 * @param showTempCd
	 * @return String
	 */
	public static String getGroupFormulaByCd(String groupId,String showTempCd){
		return gdgd.getGroupFormulaByCd(groupId, showTempCd);
	}
	
	/**
	 * 分组审核数据接受
	 * @param baseTable 基础表名
	 * @param userId 业务员编号
	 * @param pkcols 主键json格式
	 * @return String
	 */
	public String acceptGroupData(String baseTable, String userId, String pkcols){
		
		List<LinkedHashMap<String, String>> pkList=JsonUtil.Json2List1(pkcols);
		String nowData=DateUtil.getCurrentDate1("yyyyMMdd");
		return gdgd.acceptGroupData(baseTable, nowData, userId, pkList);
		
	}
	/**
	 * 删除分组备份表数据
	 * @param baseTable
	 * @param pkcols
	 * @return String
	 */
	public String deleteGroupBakData(String baseTable,String pkcols){
		List<LinkedHashMap<String, String>> pkList=JsonUtil.Json2List1(pkcols);
		return gdgd.deleteGroupBakData(baseTable, pkList);
	}
	/**
	 * 获取有分组信息的表
	 * @return ArrayList<LinkedHashMap<String, String>>
	 */
	public ArrayList<LinkedHashMap<String, String>> getGroupTabs(){
		return gdgd.getGroupTabs();
	}
	
    public static void main(String[] args) {
    	System.out.println(DateUtil.getCurrentDate1("yyyyMMdd"));
	}


}
