package cn.com.tordaVio.servlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.tordaVio.bus.DataTaskBus;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DataTaskServlet {
	
	/**
	 * Dispatches on busType. "saveTaskXML" writes the task configuration file from the dbSet,
	 * fileSet and resDBSet values. "getDBDataBySql" runs sql against the database given by the
	 * connection parameters and returns the rows as JSON. Unknown types and failures return "-1".
	 */
	public String dataTaskSverlet(HttpServletRequest request) {
		String res = "-1";
		// busType must be present; unlike the other parameters it is not decoded.
		String busType = request.getParameter("busType");
		String dbSet = StringUtil.decode(request.getParameter("dbSet"));// 参照数据来源设置
		String fileSet = StringUtil.decode(request.getParameter("fileSet"));
		String resDBSet = StringUtil.decode(request.getParameter("resDBSet"));// 写入数据
		String fileName = StringUtil.decode(request.getParameter("fileName"));// 任务配置文件名称
		String dbType = StringUtil.decode(request.getParameter("dbType"));// 数据库类型
		String addrPort = StringUtil.decode(request.getParameter("addrPort"));
		String dbName = StringUtil.decode(request.getParameter("dbName"));
		String userName = StringUtil.decode(request.getParameter("userName"));
		String passWord = StringUtil.decode(request.getParameter("passWord"));
		String sql = StringUtil.decode(request.getParameter("sql"));
		DataTaskBus dtb = new DataTaskBus();
		if (busType.equals("saveTaskXML")) {// 保存文件
			if (dtb.writeTakXml(fileName, dbSet, fileSet, resDBSet))
				res = "1";
		} else if (busType.equals("getDBDataBySql")) {
			List<LinkedHashMap<String, String>> li = dtb.getDBDataBySql(dbType, addrPort, dbName, userName, passWord, sql);
			// If StringUtil.isNull reports the result list as empty, "-1" is returned.
			if (!StringUtil.isNull(li))
				res = StringUtil.decode(JsonUtil.object2JSON(li));
		}

		return res;
	}
	
}
