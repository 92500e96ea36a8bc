/*
 * Static entry points that run the table transfer only when both period and key are non-empty per
 * StringUtil.isNull, and return "0" otherwise. A shared tbTempService obtained through InnerIndex
 * does the work.
 */
package cn.com.valleDex.jyTemp.servlet;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.jyTemp.service.tbTempService;

public class tbTempMain {
	private static tbTempService tbService = InnerIndex.getInstance();

	public static String calIdxByConfig1(String periodcd, String classcd) {
		if (!StringUtil.isNull(periodcd) && !StringUtil.isNull(classcd))
			return tbService.tbInsertByCd(periodcd, classcd);
		else
			return "0";
	}
	
	public static String calIdxByConfig2(String periodcd, String id) {
		if (!StringUtil.isNull(periodcd) && !StringUtil.isNull(id))
			return tbService.tbInsertById(periodcd, id);
		else
			return "0";
	}

	
	// 通过内部类获取 service 实例
		public static class InnerIndex {
			private static tbTempService getInstance() {
				return tbTempService.getInstance();
			}
		}
		
		//test
		public static void main(String[] args) {
			calIdxByConfig1("201809", "H2");
		}
}
