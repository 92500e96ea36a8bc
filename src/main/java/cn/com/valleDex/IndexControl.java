/*
 * Fetches control-item rows from IndexControDao for a row number and class id and returns them as
 * a JSON string, or "[]" when StringUtil.isNull judges the DAO result empty.
 */
package cn.com.valleDex;

import cn.com.brisarex.string.JsonUtil;
import cn.com.valleDex.dao.IndexControDao;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 特殊控制项逻辑
 */
public class IndexControl {
	

	IndexControDao icd = new IndexControDao();
	/**
	 * 取数据
	 * @param rowNumb
	 * @param classId
	 * @return
	 */
	public  String getIndexControlData(String rowNumb,String classId){
		String data="[]";
		ArrayList<LinkedHashMap<String, String>>li=icd.getIndexControlData(rowNumb, classId);
		if (!StringUtil.isNull(li)) {
			data=JsonUtil.object2JSON(li);
		}
		return data;
	}

}
