/*
 * Requires a non-empty "groupsel" match list for the union module and lowercases it in place; an
 * empty list throws IOException, so a normal return is always true.
 */
package cn.com.mibeVik.uionRowdata;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * UionRowdataCheck
 */
public class UionRowdataCheck {
	
	/**
	 * 验证模块参数
	 * @param pmap
	 * @return
	 * @throws IOException
	 */
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException {
		boolean flg = true;
		String groupsel = pmap.get("groupsel");
		if (StringUtil.isNull(groupsel)) {
			flg = false;
			throw new IOException("匹配关系不能为空");
		}
		pmap.put("groupsel",groupsel.toLowerCase());
		return flg;
	}
	
}
