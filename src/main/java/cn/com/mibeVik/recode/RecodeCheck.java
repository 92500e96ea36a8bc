/*
 * Validates and normalises the recode parameters in the caller's map. "setField" and "recodeFd"
 * are required, and IOException is thrown otherwise, so false is never returned. Non-empty
 * "dividerule" and "enumerate" values are replaced by StringUtil.decode of themselves.
 */
package cn.com.mibeVik.recode;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 数据验证类
 * 
 *
 */
public class RecodeCheck {
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException{
		boolean flg=true;
		String setField = pmap.get("setField");
		String recodeFd = pmap.get("recodeFd");
		if(StringUtil.isNull(setField)){
			flg=false;
			throw new IOException("设定字段不能为空");
		}
		if (StringUtil.isNull(recodeFd)) {
			flg=false;
			throw new IOException("重新编码的字段名称不能为空");
		}
		if (pmap.containsKey("dividerule")) {
			String dividerule=pmap.get("dividerule");
			if(!StringUtil.isNull(dividerule)){
				pmap.put("dividerule", StringUtil.decode(dividerule));
			}
		}
		if (pmap.containsKey("enumerate")) {
			String enumerate=pmap.get("enumerate");
			if(!StringUtil.isNull(enumerate)){
				pmap.put("enumerate", StringUtil.decode(enumerate));
			}
		}
		// Stored lowercased because RecodeDAO.sortTBFieldInfo compares it with lowercased column
		// names.
		pmap.put("setField", setField.toLowerCase());
		
		return flg;
        
	}
}
