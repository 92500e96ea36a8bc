/*
 * Defines the directories under PlatformPar.appHome for uploaded files, download temp files,
 * execution logs and uploaded cases, plus the marker used for converted parameters.
 */
package cn.com.zallario;

import cn.com.brisarex.PlatformPar;

/** 
 * 类名称：StaticDefine
 * 类描述：静态类定义 
 */
public class StaticDefine {
	public static final String uploadPath = PlatformPar.appHome + "/upload/file/";   //上传文件保存路径
	public static final String downloadPath = PlatformPar.appHome + "/upload/temp/"; //下载临时路径
	public static final String logFilePath = PlatformPar.appHome + "/upload/log/"; //执行日志文件保存路径
	public static final String uploadCasePath = PlatformPar.appHome + "/upload/case/";//上传用例保存路径
	public static final String paramLabel="&";             //转换参数标识
	
}
