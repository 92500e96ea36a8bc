package cn.com.valleDex;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.zendezo.servlet.selvletDeal;
import cn.com.valleDex.dao.ValleDexDao;
import cn.com.valleDex.sqldef.ValleDexSqldef;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ValleDexMain{
	public static ValleDexDao grd = new ValleDexDao();
	
	private static String tempPath = PlatformPar.appHome + "/valleDex/manage/tempfile";
	/**（子报表）根据用户获取汇报分组*/
	public static String getReportClass(String userId){
		ArrayList<LinkedHashMap<String,String>> classLi = grd.getReportClass(userId);
		String classStr = "";
		if(!StringUtil.isNull(classLi)){
			classStr = JsonUtil.object2JSON(classLi);
		}
		return classStr;
	}
	
	/**（子报表）根据期数，表，刷新状态*/
	public String setReportDataStatusByPeriod(String period,String tableName,String newStatus,String oldStatus){
		int res = grd.setReportDataStatusByPeriod(period, tableName, newStatus, oldStatus,"","");
		return String.valueOf(res);
	}
	
	/**
	 * 设置年报、季报、月报存在性关系,默认/继承
	 * @param tabid
	 * @param period
	 * @param newStatus
	 * @return
	 */
	public String setPeriodRelateStatus(String tabid,String period,String newStatus){
		return grd.setPeriodRelateStatus(tabid, period, newStatus);
	}
	/**
	 * 获取期别关系
	 * @param tabid
	 * @param period
	 * @return
	 */
	public String getPeriodRelateStatus(String tabid,String period){
		return grd.getPeriodRelateStatus(tabid, period);
	}
	
	public String setStatusByOne(String period,String tableName,String newStatus,String oldStatus,String reg_cd,String company_cd){
		int res = grd.setReportDataStatusByPeriod(period, tableName, newStatus, oldStatus, reg_cd, company_cd);
		return String.valueOf(res);
	}
	
	/**按钮权限控制*/
	public static String getBtnControl(String userId){
		ArrayList<LinkedHashMap<String,String>> btnLi = grd.getBtnControl(userId);
		String btnStr = "";
		if(!StringUtil.isNull(btnLi)){
			btnStr = JsonUtil.object2JSON(btnLi);
		}
		return btnStr;
	}
		
	/** 根据用户权限与报表生成 EUITree 树数据
	 * 
	 * @param sum_type String 为"3"时取分组报表
	 * @param userId String
	 * @param parentId String 根节点编号
	 * @return String 返回获取到的 EUItree数据
	 */
	public  String getGradingTree(String sum_type,String userId,String parentId) {
		ArrayList<LinkedHashMap<String,String>> authLi = grd.getGradingAuths(userId);
		ArrayList<LinkedHashMap<String,String>> tabsLi = new ArrayList<LinkedHashMap<String,String>>();
		if(sum_type.equals("3")){
			GradingDataGroup gdg = new GradingDataGroup();
			tabsLi = gdg.getGroupTabs();
		}else{
			tabsLi = grd.getTABS(sum_type);
		}
		
		if(!StringUtil.isNull(tabsLi)){
			authLi.addAll(tabsLi);
		}
		
		return EUITree.getEUItreeStr(parentId,null, authLi);
	}
	
	
	public String getGradingTree(String sum_type,String userId){
		ArrayList<LinkedHashMap<String,String>> authLi = grd.getGradingAuths(userId);
		ArrayList<LinkedHashMap<String,String>> tabsLi = new ArrayList<LinkedHashMap<String,String>>();
		if(sum_type.equals("3")){
			GradingDataGroup gdg = new GradingDataGroup();
			tabsLi = gdg.getGroupTabs();
		}else{
			tabsLi = grd.getTABS(sum_type);
		}
		
		if(!StringUtil.isNull(tabsLi)){
			authLi.addAll(tabsLi);
		}
		
		Map<String,String> condmap = new HashMap<String,String>();
		condmap.put("type_id", ValleDexSqldef.Report_Type);
		return EUITree.getEUItreeStr("0",condmap, authLi);
	}
	
	
	/** 根据报表权限获取 该报表能操作得期别
	 * @param tab_id String
	 * @return String 返回获取到的报表能操作得期别数据
	 */
	public String getTabPeriodOps(String tab_id){
		String ops = "";
		ArrayList<LinkedHashMap<String,String>> perLi = grd.getTabPeriodOps(tab_id);
		if(!StringUtil.isNull(perLi)){
			ops = JsonUtil.object2JSON(perLi);
		}
		return ops;
	}
	
	/**根据期数，表，机构，登记/汇总类型，原始值/分析值=1/0,获取基础表数据（分析值）
	 * @param tabId String
	 * @param type String
	 * @param base_table String
	 * @param reg_cds String
	 * @param region_level String
	 * @param period_cd  String
	 * @peram data_status String(1有数，0无数，2不及时（着色）)
	 * @peram company_cd String
	 * @peram reg_company_nm String
	 * @peram start  String  pageInfo参数
	 * @peram end  String  pageInfo参数
	 * @peram sum_flag String 是否是机构小计(0为原始，1为小计)
	 * @peram orignal_flag String  原始/分析值标识 0 ：分析值 1：原始值
	 * @peram isGroup String 0,全部 ,1：有数据
	 * @param checkLog String
	 * @param regLoc String
	 * 获取基础表数据
	 * @return String 返回获取到的基础表数据
	 */
	public  String getBaseTableDataByPerion_Reg(String tabId,String type,String base_table,String reg_cds,String region_level,
			String period_cd,String data_status,String company_cd,String reg_company_nm,String start,String end,
			String sum_flag,String orignal_flag,String isGroup,String checkLog,String regLoc){
		String data = "";
		Map<String,Object> map = new LinkedHashMap<String,Object>();
		ArrayList<LinkedHashMap<String,String>> perLi = grd.getBaseTableDataByPerion_Reg(tabId,type, base_table, reg_cds, region_level, period_cd,data_status,company_cd, reg_company_nm,
				start, end,sum_flag,orignal_flag,isGroup,checkLog,regLoc);
		String total = grd.getTotalCount(tabId,type,base_table, reg_cds, region_level, period_cd, data_status, company_cd, reg_company_nm,sum_flag,orignal_flag, isGroup,checkLog,regLoc);
		if(!StringUtil.isNull(perLi)){
			map.put("total", total);
			map.put("rows", perLi);
			data = JsonUtil.object2JSON(map);
		}
		
		return data;
	}
	/**获取基础表数据（不按单位名称过滤）
	 * @param tabId
	 * @param type
	 * @param base_table
	 * @param reg_cds
	 * @param region_level
	 * @param period_cd
	 * @param data_status
	 * @param company_cd
	 * @param start
	 * @param end
	 * @param sum_flag
	 * @param orignal_flag
	 * @param isGroup
	 * @param checkLog
	 * @param regLoc
	 * @return
	 */
	public  String getSingleBaseTableData(String tabId,String type,String base_table,String reg_cds,String region_level,
			String period_cd,String data_status,String company_cd,String start,String end,String sum_flag,String orignal_flag,String isGroup,String checkLog,
			String regLoc){
		return getBaseTableDataByPerion_Reg(tabId,type, base_table, reg_cds, region_level, period_cd, data_status, company_cd, "",start, end,sum_flag,orignal_flag,isGroup,checkLog,regLoc);
	}
	
	/**
	 * @param tabId String
	 * @param base_table String
	 * @param reg_cds String
	 * @param region_level String
	 * @param period_cd  String
	 * @peram data_status String(1有数，0无数，2不及时（着色）)
	 * @peram company_cd String
	 * @peram reg_company_nm String
	 * @peram sum_flag String 是否是机构小计(0为原始，1为小计)
	 * @peram orignal_flag String  原始/分析值标识 0 ：分析值 1：原始值
	 * @peram isGroup String 0,全部 ,1：有数据
	 * @param checkLog String
	 * @param   regLoc String
	 * @return String 返回基础表数据条数
	 */
	public String getTotalCount(String tabId,String base_table,String reg_cds,String region_level,String period_cd,String data_status,String company_cd,
			String reg_company_nm,String sum_flag,String orignal_flag,String isGroup,String checkLog,String regLoc){
		return grd.getTotalCount(tabId,"",base_table, reg_cds, region_level, period_cd, data_status, company_cd, reg_company_nm,sum_flag,orignal_flag, isGroup,checkLog,regLoc);
	}
	/** 
	 * 获取该报表的期别权限
	 * @param  tab_id String
	 * @return  String 返回 获取到的 指标体系、比例公式、基础公式 报表期别权限数据
	 */
	public String getValleDexOps(String tab_id){
		String ops = "";
		ArrayList<LinkedHashMap<String,String>> perLi = grd.getValleDexOps(tab_id);
		if(!StringUtil.isNull(perLi)){
			ops = JsonUtil.object2JSON(perLi);
		}
		return ops;
	}
	
	
	/** 根据模板编号 查询对应的公式
	 * @param tempId   String 
	 * @return String 返回 获取到的 指标体系、比例公式、基础公式 公式数据
	 */
	public String getFormulasByTempId(String tempId){
		return grd.getFormulasByTempId(tempId);
	}
	
	/**
     * 获取当前机构，辖区内层级及以下机构
     */
    public String getRegionLevel(String reg_cd){
        return grd.getRegionLevel(reg_cd);
    }
    
    
    /**执行更新语句
	 * @param sql String
	 * 
	 * @return String 执行结果
	 */
	public String executeUpdateSQL(String sql){
		return String.valueOf(grd.executeUpdateSQL(sql));
	}
	
	/**
	 * 更新或插入基础表数据
     * @param original_flag String 值类型
     * @param baseTable String 基础表，多个以「;」分隔
	 * @param pkJson String 基础表主键，json字符串
	 * @param colsJson String 更新字段json字符串
	 * @return String 最后一张表的执行结果
	 */
	public String update_insertTableData(String original_flag,String baseTable,String pkJson,String colsJson){
		String flg = "";
		String[] tabs = baseTable.split(";");
		for (String tab : tabs) {
			flg = grd.updateInsertTableData(original_flag,tab,pkJson,colsJson);
		}
		return flg;
	}
	
	
	public String update_insertTableDatas(String original_flag,String baseTable,String pkJson,String colsJson){
		String flg = "";
		String[] tabs = baseTable.split(";");
		for (String tab : tabs) {
			flg = grd.updateInsertTableDatas(original_flag,tab,pkJson,colsJson);
		}
		return flg;
	}
	
	
	/**执行批量SQL更新语句(事务)
	 * @param sqlList String JSON字符串
	 * 
	 * @return String int
	 */
	public String updateSQLByList(String sqlList){
		List<String> li = JsonUtil.Json2List(sqlList);
		return String.valueOf(grd.updateSQLByList(li));
	}
	
	/**获取单位列表
	 * @param uomType String 0备用,1普通单位,2机构,3金融单位,9信用卡,10存款 多种类型 用","割开 选填
	 * 
	 * @return String 返回Uom表数据列表
	 */
	public String getUomList(String uomType){
		String res = "";
		ArrayList<LinkedHashMap<String,String>> perLi = grd.getUomList(uomType);
		if(!StringUtil.isNull(perLi)){
			res = JsonUtil.object2JSON(perLi);
		}
		return res;
	}
	
	/**根据报表编号与期别获取基础表信息
	 * @param tabId String
	 * @param period_cd String 
	 * 
	 * @return ArrayList<LinkedHashMap<String,String>>
	 */
	public ArrayList<LinkedHashMap<String,String>> getBaseTabMesgByTabID_Per(String tabId,String period_cd){
		return grd.getBaseTabMesgByTabID_Per(tabId, period_cd);
	}
	
	/**保存公式
	 * @param jsp_url String 页面地址
	 * @param formula String 公式规则值
	 * @param gradd_type String 公式类型
	 * @param tab_id String 报表编号
	 * 
	 * @return String flg  0-失败、1-成功
	 */
	public String saveFormula(String jsp_url,String formula,String gradd_type,String tab_id){
		return grd.saveFormula(jsp_url,formula,gradd_type,tab_id);
	}
	
	/**查询基础表历史数据(跨期数)
	 * @param period String 取数周期
	 * @param baseTable String 基础表
	 * @param regcode String 父区域编码
	 * @param companyCd Stringt 单位
	 * @param orginalFlag String 0,分析值，1原始值
	 * @param fields String 查询字段
	 * @param paraLi List 过滤条件值
	 * @return List
	 */
	public ArrayList<LinkedHashMap<String,String>> getHistoryData(String period, String baseTable,String regcode,String companyCd,String orginalFlag,String fields, List<String> paraLi){
		return grd.getHistoryData(period,baseTable,regcode,companyCd,orginalFlag,fields,paraLi);
	}
	/**查询表字段
	 * @param tabId String  基础表ID
	 * 
	 * @return ArrayList LinkedHashMap
	 */
	public ArrayList<LinkedHashMap<String,String>> getTabFields(String tabId){
		return grd.getTabFields(tabId);
	}
	
	/**查询所有表
	 * 
	 * @return ArrayList LinkedHashMap
	 */
	public ArrayList<LinkedHashMap<String,String>> getAllTables(){
		return grd.getAllTables();
	}
	/***
	 * 确定父子关系
	 */
	public ArrayList<LinkedHashMap<String,String>> getChildDataList(String sql){
		return grd.getChildDataList(sql);
	}
	
	/**查询表对应的导出方案
	 * @param tabId String  基础表ID
	 * @param temp_type String  所查询方案的模板导出类型
	 * 
	 * @return ArrayList LinkedHashMap
	 */
	public ArrayList<LinkedHashMap<String,String>> getExportOps(String tabId,String temp_type){
		return grd.getExportOps(tabId,temp_type);
	}
	
	/**查询表字段
	 * @param tabId String  基础表ID
	 * 
	 * @return ArrayList LinkedHashMap
	 */
	public ArrayList<LinkedHashMap<String,String>> getTabFields2(String tabId){
		return grd.getTabFields2(tabId);
	}
	
	/**查询基础表sql
	 * @param baseTable String  基础表
	 * @param reg_cds String 地区名称以逗号「,」分隔 例: '650000','250000'
	 * @param region_level String
	 * @param period_cd String 期别
	 * @param data_status String 状态  1,有数、0,无数、2,不及时
	 * @param company_cd String 单位编号 多个单位英文逗号「,」分隔 全部单位:""
	 * @param reg_company_nm String 单位名称 查询条件  
	 * @param sum_flag String 是否显示汇总类型数据 0 否  1 是  默认： 0 否
	 * @param original_flag String  原始/分析值标识 1 原始 0 分析 默认：0 分析
	 * @return String
	 */
	public String getBaseTableSql(String baseTable,String reg_cds,String region_level,String period_cd,
			String data_status,String company_cd,String reg_company_nm,String sum_flag,String original_flag){
		return grd.getBaseTableSql(baseTable, reg_cds, region_level, period_cd, data_status, company_cd, reg_company_nm, sum_flag, original_flag);
	}
	
	
	/**
	 * 导出详单 获取汇报层详单
	 * @param fileName excel名称  可以是URL
	 * @param fileType excel类型  1 Excel2003  2 Excel2007  4 json
	 * @param export_Model 模板文件
	 * @param sql String  查询所需SQL
	 * @param tabId 报表编号
	 * @return String 0 不成功  1 成功
	 */
	public String downSeniorReport(String fileName,String fileType,String export_Model,String sql,String tabId,String showCommnet,String period_cds){
		String fields = "";
		if(StringUtil.isNull(export_Model)){
			List<LinkedHashMap<String,String>> fieldsLi = grd.getTabFields2(tabId);
			fields = JsonUtil.object2JSON(fieldsLi);
		}else{
			fields = FileUtil.readFile(PlatformPar.appHome+export_Model);
		}
		if(fileName.matches("(.*[/\\\\])?\\.\\.([/\\\\].*)?"))//文件只写在导出目录之内(不含 .. 路径段)
			return "0";
		fileName = StringUtil.myFrontSubstr(PlatformPar.appHome, "/", 1)+"/"+fileName;
		return selvletDeal.expDetailData(fileName,sql,"",fileType,fields,showCommnet,period_cds,tabId);
	}
	
	
	
	/**汇总表manual录入（采用批量录入模式）
	 * @param tabId 基础表编号
	 * @param period_cd 期数
	 * @param regioncd 区域
	 * @param regionNm 区域名
	 * @param createNum 批量录入单位数量
	 * @return String -1 基表为空  -2 存储方式或数据来源为1时不允许录入   其他：批量录入结果
	 */
	public String addBaseCom(String tabId,String period_cd,String regioncd,String regionNm,String createNum){
		String result = "-1";
		LinkedHashMap<String,String> dataMap = grd.getBaseTabInfo(tabId);
		String storemethod = dataMap.get("storemethod");
		String data_source = dataMap.get("data_source");
		String base_tab = dataMap.get("base_tab");
		if(StringUtil.isNull(base_tab)){
			return "-1";
		}
		if(storemethod.equals("1") || data_source.equals("1")){

			result = "-2";
		}else{
			//批量录入
			result = grd.insertBaseComByBatch(base_tab,period_cd,regioncd,regionNm,createNum);

		}
		return result;
	}
	
	/**
	 * 汇总表录入excel附件(返回状态)
	 * @param basetable 基本表
	 * @param periodcd 期数
	 * @param regcd 区域编码
	 * @param companycd 单位编码
	 * @param originalflag 原始/分析值标识
	 * @param fileName 文件名称
	 * return int 0 不成功 1 成功
	 */
	public int addAttachFileName(String basetable,String periodcd,String regcd,String companycd,String originalflag,String fileName){
		return grd.addAttachFileName(basetable,periodcd,regcd,companycd,originalflag,fileName);
	}
	
	/**删除录入单位
	 * @param baseTab 基础表
	 * @param period_cd 期数
	 * @param regioncd 区域
	 * @param companyCd 单位编码
	 * @return String 删除结果
	 */
	public String delUserCom(String baseTab,String period_cd,String regioncd,String companyCd){
		return grd.delUserCom(baseTab,period_cd,regioncd,companyCd);
	}
	
	
	/**
	 * 批量更新可选字段
	 * @param tab_id 报表编号
	 * @param tabfields 字段编号s
	 * @return String 0 不成功 1 成功
	 */
	public String updateFieldsISBQ(String tab_id,String tabfields){
		String[] tabf = tabfields.split(",");
		boolean exSql = grd.getUpdateFieldsISBQ(tab_id,tabf);
		if(!exSql){
			return "0";
		}else{
			return "1";
		}
	}
	
	/**
	 * 复原所有可选字段
	 * @param tab_id 报表编号
	 * @return String 0 不成功 1 成功
	 */
	public String resumeFieldsISBQ(String tab_id){
		int exSql = grd.resumeUpdateFieldsISBQ(tab_id);
		if(exSql == -1){
			return "0";
		}else{
			return "1";
		}
	}
	
	
	
	/**
	 * 获取时滞数据
	 * @param baseTable 基础表
	 * @param beginTime 开始日期 201601
	 * @param endTime 结果日期  201706
	 * @param pkJson  主键
	 * @param colsJson 统计列
	 * @return String "-1" 执行SQL错误  0源条件无数据  json 正常返回
	 */
	public String getTimeStacking(String baseTable,String beginTime,String endTime,String pkJson,String colsJson){
		LinkedHashMap<String,String> pkMap = JsonUtil.parseJSON2Map(pkJson);
		List<String> colList = JsonUtil.Json2List(colsJson);
		ArrayList<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
		try {
			dataList = grd.getTimeStackingData(baseTable,beginTime, endTime, pkMap, colList);
		} catch (Exception e) {
			return "-1";
		}
		if(dataList.size()==0){
			return "0";
		}
		return JsonUtil.listToString(dataList);
	}	
	/**
	 * 模板下载
	 * @param tabId 模板类型
	 * @param modelCd 模板名
	 * @param dataCol 填充数据
	 * @return 文件路径
	 */
	public String downModelData(String tabId, String modelCd, String dataCol) {
		String tempfile = tempPath + "/" + tabId + "/" + modelCd;
		Map<String, String> pmap = JsonUtil.parseJSON2Map(dataCol);
		return ExcelUtil.writeExcelByTemplate(tempfile, pmap, null);

	}
	
	
	
	/**
	 * 将基报数据刷新到指标数据
	 * @param acceptParm String json参数，含 base_tab、tab_id、period_cd、reg_cd
	 */
	public void setReportDataToIndexData(String acceptParm){
		Map<String,String> parmObj = JsonUtil.parseJSON2Map(acceptParm);
		String base_tab = parmObj.get("base_tab");
		String tab_id = parmObj.get("tab_id");
		String period_cd = parmObj.get("period_cd");
		String regcd = parmObj.get("reg_cd");
		if(StringUtil.isNull(regcd)){
			regcd = "";
		}
		GradingDataPad.baseDataToIndexData(tab_id,base_tab,period_cd,regcd);
	}
	
	
	public static void main(String[] args) {
		System.out.println();

	}

}
