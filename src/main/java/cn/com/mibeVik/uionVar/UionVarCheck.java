/*
 * Rewrites two request parameters in place: the join condition is decoded and the selected columns
 * are lowercased. The method returns true whenever it returns normally.
 */
package cn.com.mibeVik.uionVar;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

public class UionVarCheck {

	/**
	 * 检查前台输入参数
	 * groupsel=qa1.0,qa4.0,qa6.0
	 * relCode=condition code
	 */
	public static boolean checkParam(LinkedHashMap<String,String> pmap) throws IOException
	{
		boolean flg=true;
		String relCode=StringUtil.decode(pmap.get("relCode"));
		String groupsel=pmap.get("groupsel");
		if(!StringUtil.isNull(groupsel))
			pmap.put("groupsel", groupsel.toLowerCase());//处理为小写,后续做数据库字段检索时候使用
		
		// The decoded form replaces the raw relCode, so later SQL building reads the decoded text.
		pmap.put("relCode", relCode);
				
	
		return flg;
	}
}
