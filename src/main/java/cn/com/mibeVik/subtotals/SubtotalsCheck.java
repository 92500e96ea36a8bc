/*
 * Checks that the subtotal parameters name at least one merge field, and lowercases "mergeFld" and
 * "pkCode" in place so later column names match. An empty merge field throws IOException, so a
 * normal return is always true.
 */
package cn.com.mibeVik.subtotals;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 分类汇总校验类
 */
public class SubtotalsCheck {
	
	/**
	 * 验证模块参数
	 * @param pmap
	 * @return
	 * @throws IOException
	 */
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException {
		boolean flg = true;
		String mergefld = pmap.get("mergeFld");
		String pkCode = pmap.get("pkCode");
		if (StringUtil.isNull(mergefld)) {
			flg = false;
			throw new IOException("聚集字段不能为空");
		}
		pmap.put("mergeFld",mergefld.toLowerCase());
		// "pkCode" must be present, since toLowerCase is called on it without a check.
		pmap.put("pkCode",pkCode.toLowerCase());
		return flg;
	}
	
}
