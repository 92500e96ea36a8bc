/*
 * Validates the de-duplication parameters: checkParam throws IOException when StringUtil.isNull
 * reports "repeatfd" empty, and otherwise returns true, so callers never receive false.
 */
package cn.com.mibeVik.norepeat;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 数据验证类
 *
 */
public class NorepeatCheck {
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException{
		boolean flg=true;
		String repeatfd = pmap.get("repeatfd");
		if(StringUtil.isNull(repeatfd)){
			flg=false;
			throw new IOException("去重字段不能为空");
		}
		return flg;
        
	}
}
