package cn.com.mibeVik.sampling;

import java.io.IOException;
import java.util.LinkedHashMap;

public class SamplingCheck {
	/**
	 * 抽样参数检查，目前总是通过
	 * @param pmap
	 * @return true 表示验证通过，false 表示验证未通过
	 * @throws IOException
	 */
	public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException {
		return true;
	}
}
