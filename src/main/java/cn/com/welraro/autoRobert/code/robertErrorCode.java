package cn.com.welraro.autoRobert.code;

/**
 * 机器人运行错误：携带错误码(如 0101 登录失败、0201 菜单进入失败、0301/0302 任务选择失败、
 * 0501 表号选择失败、0601 报告期选择失败、0701 模板导出失败、0801 作业下载失败)与错误信息。
 * The code is kept in the message as "[code]msg", since callers only read getMessage().
 */
public class robertErrorCode extends Exception {

	private static final long serialVersionUID = 1L;

	public robertErrorCode(String code, String msg) {
		super("[" + code + "]" + msg);
	}
}
