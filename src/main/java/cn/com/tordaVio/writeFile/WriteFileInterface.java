package cn.com.tordaVio.writeFile;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

public interface WriteFileInterface {
	
	/**
	 * 将集合写入到文件中
	 * @param fileName 文件全路径
	 * @param updateType 写入方式   1-重新生成 2-追加模式   3-临时文件
	 * @param maxSize 文件最大支持值 单位M
	 * @param dataLi 所需写入的数据
	 * @throws IOException
	 */
	public void writeFile(String fileName,String updateType,String maxSize,List<LinkedHashMap<String, String>> dataLi) throws IOException;

}
