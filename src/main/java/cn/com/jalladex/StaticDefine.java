package cn.com.jalladex;

import cn.com.brisarex.PlatformPar;

/**
 * 常量静态变量类
 */
public class StaticDefine {
	
	public final static String stIDXTabNameStart="DEPLOY_ST_";//指标表开头
	public final static String stIDXProNameStart="CP_ST_INDEX_";//存储过程开头
	public final static String stIDXIndexNameStart="IDX_TIM_";//指标词汇
	
	
	public final static String STARTDIMCOL="DIM";//维度字段开头
	public final static String STARTVALUECOL="V";//指标字段开头
	
	public final static String IdxTab="TB";//指标数据保存表名
	public final static String DimTab="TBD";//维度数据保存表名
	public final static String procTab="IDXS";//指标存储过程后缀
	
	public final static String TimeDimId="1";//时间维度Id
	public final static String RegDimId="2";//地域维度Id
	
	public final static String TimeYear="11";//时间维度Id 年
	public final static String TimeMonth="12";//时间维度Id 月
	public final static String TimeDate="13";//时间维度Id 日
	
	public final static int idxMaxColNum=500;//最大的指标列数
	
	//指标数据初始化信息保存
	public final static String defaultSratDt="200101";//默认从01年1月开始
	
	public final static String fieldCd="编号";
	public final static String fieldNm="名称";
	
	//公用模板
	
	public final static String templateTemporary="easyuihtml";//指标报表工具集
	
	public final static String relativePath="jalladex/idxReport/customize/";// 相对路径
	public final static String templatePath=PlatformPar.appHome+"/"+relativePath;// 绝对路径
	public final static String padTemplatePath=PlatformPar.appHome+"/"+"valleDex/manage/tempfile/";// 绝对路径
	public final static String templateFile="initTemplate.jsp";//指标报表模板
	
	//类型范围
	//ratio：比率显示 0值显示 组合在一起、dimfield:退维去掉的字段 地域字段 要用和数据库一样的 指定显示 通配符有region1,region2,region3 自动根据页面点击取
	//granval 维度退维名称 会变换成具体值 和dimfield对应
									//commsql:只许部分指标查询时所要显示的
	public final static String[] mappingWhileList={"ratio","iratio","dimfield","granval","commsql","subsingle","subfull","granid"};// 具有修改权限可修改的字段
	public final static String[] idxchangeWhiteList={"idxid","mapping","inittype","elename"};// 具有修改权限可修改的字段
	
}
