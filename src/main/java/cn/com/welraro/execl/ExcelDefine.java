package cn.com.welraro.execl;

/**
 * Excel 模板单元格格式定义(单元格 getDataFormatString() 的取值)，供 PoiExeclRead 解析报表模板使用。
 */
public class ExcelDefine {

	/**
	 * 整数格式：单元格格式为"0"的字段按整型处理
	 */
	public static final String CELL_INT = "0";

	/**
	 * 小数格式前缀：如"0.00"，前缀之后的字符个数即小数位数
	 */
	public static final String CELL_NUMBSTART = "0.";

	/**
	 * 邮政编码格式(特殊-邮政编码)：标记行名称单元格
	 */
	public static final String CELL_ZIPCODE = "000000";
}
