/*
 * Writes a list of row maps to a file. A .json target gets one JSON array; any other extension
 * gets comma-separated lines, with a header of the first row's keys when the file is empty.
 * writeFile chooses the target, getWriter opens it for overwrite or append, and the chosen write
 * method fills and closes it. Mode "3" writes to a TEMP file first and then puts it in place of
 * the named file.
 */
package cn.com.tordaVio.writeFile.imp;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.tordaVio.writeFile.WriteFileInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WriteFileImp implements WriteFileInterface{

	/**
	 * 将集合写入到文件中
	 * @param fileName 完成全路径 
	 * @param updateType 写入方式   1-重新生成 2-追加模式  3-临时文件
	 * @param maxSize 文件最大支持值 单位M
	 * @param dataLi 所需写入的数据
	 * @throws IOException
	 */
	@Override
	public void writeFile(String fileName,String updateType,String maxSize,List<LinkedHashMap<String, String>> dataLi) throws IOException{
		File file = new File(fileName);
		//判断是否使用 临时文件
		String tempName = "TEMP";
		// The extension is the text after the last dot, e.g. "/data/out.csv" gives "csv"; a name
		// without a dot yields the whole name.
		String fileType = fileName.split("[.]")[fileName.split("[.]").length-1];
		// Mode "3" targets a file named TEMP with the same extension, e.g. TEMP.csv, under the
		// prefix returned by myFrontSubstr.
		String tempFile = StringUtil.myFrontSubstr(fileName, "/", 1)+"/"+tempName+"."+fileType;
		if(updateType.equals("3"))
			file = new File(tempFile);
		
		// Creating the file first lets file.length() and append mode work on a missing file.
		if(!file.exists()) 
			file.createNewFile();
		
		BufferedWriter writer = getWriter(file, updateType, maxSize);
		
		try {
		if(fileType.equals("json"))
			writeJSONFile(writer, dataLi);
		else
			writeNorFile(file, writer, dataLi);
		} finally {
		// The write methods also close the writer; closing a BufferedWriter twice has no effect.
		writer.close();
		}
		// The rename runs only after the writer is closed, so the temp file is complete when it
		// replaces the target.
		if(updateType.equals("3")) {
			File file1= new File(fileName);

	        if (file1.exists()) {
	            file1.delete(); 
	            }
	       file.renameTo(file1); 		
			}
	}

	/**
	 * 将集合写入到普通文件中
	 * @param file	object
	 * @param writer writer
	 * @param dataLi 数据
	 * @throws IOException
	 */
    public static void writeNorFile(File file,BufferedWriter writer,List<LinkedHashMap<String, String>> dataLi) throws IOException {  
    	for (int i = 0; i < dataLi.size(); i++) {
    		Map<String, String> map = dataLi.get(i);
    		// The header row is written only before the first row and only when the file is empty,
    		// so append mode adds no repeated headers.
    		if(i==0 && file.length()==0)
    			writeRowData(writer, map,true);
    		writeRowData(writer, map,false);
    	}
    	writer.flush();
    	writer.close();
    }  
    
	/**
	 * 将集合写入到JSON文件中
	 * @param writer writer
	 * @param dataLi 数据
	 * @throws IOException
	 */
    public static void writeJSONFile(BufferedWriter writer,List<LinkedHashMap<String, String>> dataLi) throws IOException {  
    	String jsonstr = JsonUtil.object2JSON(dataLi);
    	writer.write(jsonstr);
    	writer.flush();
    	writer.close();
    }  
    
	/**
	 * 获取writer
	 * @param file object
	 * @param updateType 写入方式   1-重新生成 2-追加模式 3-临时文件
	 * @param maxSize  文件最大支持值
	 * @return BufferedWriter
	 */
	private static BufferedWriter getWriter(File file,String updateType,String maxSize){
		BufferedWriter writer = null;
		try {
			if(updateType.equals("1") || updateType.equals("3"))
				writer = new BufferedWriter(new OutputStreamWriter (new FileOutputStream(file, false),"UTF-8"));
			else if(updateType.equals("2")){
				// maxSize is in megabytes and compared after integer division, e.g. with maxSize
				// "4" a 5 MB file is recreated but a 4.9 MB file is appended to.
				int fileSize = Integer.parseInt(maxSize);
				if((file.length()/1024/1024) > fileSize){
					file.delete();
					file.createNewFile();
				}
				writer = new BufferedWriter(new OutputStreamWriter (new FileOutputStream(file, true),"UTF-8"));
			}
			else
				throw new IllegalArgumentException("unsupported updateType: " + updateType);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return writer;
	}
	
	/**
	 * Values are joined with commas without quoting or escaping, in the map's key order; a null
	 * value is written as the text "null".
	 */
	private static void writeRowData(BufferedWriter writer,Map<String, String> map,boolean isKey){
		String rowStr = "";
		int j = 0;
		for(String key : map.keySet()){
			if(j>0)
				rowStr +=",";
			if(isKey)
				rowStr += key;
			else 
				rowStr += map.get(key);
			j++;
		}

		try {
			writer.write(rowStr);
			writer.newLine();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
