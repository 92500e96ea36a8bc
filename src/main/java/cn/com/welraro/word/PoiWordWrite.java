/*
 * Fills a legacy binary Word template: the template file is read with POI's HWPF reader, each
 * "&{key}" placeholder in its text is replaced with the value mapped to that key, and the result
 * is written to a new file. The single static method runs the whole flow and returns the output
 * path, or an empty string when no template is given or any step throws.
 */
package cn.com.welraro.word;

import cn.com.brisarex.string.StringUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;

public class PoiWordWrite {
	
	/*
	*功能 ：根据模板 创建一个新的word文件,并保存到newFile.
	*/
	public static String writeWordByTemplate(String tempName,String newFileName,Map<String, String> pmap){
		String newfile = "";
		InputStream is = null;
		OutputStream os = null;
		try{
			if (StringUtil.isNull(tempName)) {
				return newfile;
			}
			if (StringUtil.isNull(newFileName)) {
				// With no output name, the output path is derived from the template name by
				// StringUtil.getFileNewName.
				newfile = StringUtil.getFileNewName(tempName);
			}else{
				newfile = newFileName;
			}
			//创建流对象
			is = new FileInputStream(tempName);
			//创建doc文档对象
			HWPFDocument doc = new HWPFDocument(is);
			//读取word文本内容
			Range range = doc.getRange();
			for(String col : pmap.keySet()){
				// Key name with value Li turns every "&{name}" in the document into "Li"; a null
				// map makes this loop throw, so the method returns an empty string.
				range.replaceText("&{"+col+"}", pmap.get(col));
			}
			//调用doc的write方法
			os = new FileOutputStream(newfile);
			doc.write(os);
			  /*****关闭资源******/
			closeStream(os);
			closeStream(is);		
		}catch(Exception e){
			e.printStackTrace();
			newfile = "";
		}finally{
			// Closing again here releases the streams when a step throws; a second close of an
			// already closed file stream has no effect.
			closeStream(os);
			closeStream(is);
		}
		
		return newfile;
	}
	

	/**关闭输入流*/
	private static void closeStream(InputStream is) {
		if (is != null) {
			try {is.close();} catch (Exception e) {e.printStackTrace();}
		}
	}
	/**关闭输出流*/
	private static void closeStream(OutputStream os) {
		if (os != null) {
			try {os.close();} catch (Exception e) {e.printStackTrace();}
		}
	}
	
	public static void main(String[] args) throws Exception {
		
	}

}
