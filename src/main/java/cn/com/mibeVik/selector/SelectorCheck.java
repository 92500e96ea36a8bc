/*
 * Normalizes the selector's filter expression before a run: it decodes "expres", turns the words
 * and/or into && and ||, passes the result through CalculateVars.funcPakageName, and stores it
 * back under "expres".
 */
package cn.com.mibeVik.selector;

import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.CalculateVars;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 选择器校验类
 * 
 */
public class SelectorCheck {
	
	/**
	 * 验证模块参数
	 * @param pmap
	 * @return
	 * @throws IOException
	 */
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException {
		boolean flg = true;
		String expres = StringUtil.decode(pmap.get("expres"));
		// Only words with a single space on each side are rewritten, so a field such as [brand]
		// keeps its letters.
		expres = expres.replaceAll(" and ", " && ");
		expres = expres.replaceAll(" or ", " || ");
		expres = CalculateVars.funcPakageName(expres);
		if (StringUtil.isNull(expres)) {
			flg = false;
			throw new IOException("表达式不能为空");
		}
		pmap.put("expres", expres);
		return flg;
	}
	
}
