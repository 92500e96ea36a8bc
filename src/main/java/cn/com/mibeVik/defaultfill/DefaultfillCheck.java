/*
 * Validates the missing-value fill parameters: an empty `setField` or `dealType` throws
 * IOException with a message, `setField` is stored back lowercased, and otherwise the method
 * returns true.
 */
package cn.com.mibeVik.defaultfill;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

public class DefaultfillCheck {
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException {
		boolean flg = true;
		String setField = pmap.get("setField");
		if(StringUtil.isNull(setField)){
			flg = false;
			throw new IOException("缺省设定字段不能为空");
		}
		pmap.put("setField", setField.toLowerCase());
		String dealType = pmap.get("dealType");
		if(StringUtil.isNull(dealType)){
			flg = false;
			throw new IOException("缺省处理方式不能为空");
		}
		return flg;
	}
}
