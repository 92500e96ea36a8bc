package cn.com.garredor;

public class StaticDefine  {
	/** 主题ID **/
	public static final int themeId = 53;
	/** 权限类型ID -自定义主题**/
	public static final String authTypeId = "1000,999";
	/** Excel Templete floder*/
	public static final String ExcelDownTemplate = "exhibition/excelTemplate/";
	/** excelTemplate Prefix*/
	public static final String excelTemplatePrefix = "SYS_";
}
