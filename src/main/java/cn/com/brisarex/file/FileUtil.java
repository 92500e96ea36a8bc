/*
 * Converts between delimited text files, strings, row lists, directory listings and database
 * batches. Writers either replace a file, append to it, or delete it first once it reaches the
 * size limit. Readers usually call getFilecharset first to choose a decoding charset, then split
 * lines into header-keyed maps or row lists. The nested dataBlock helper turns 1-based specs such
 * as "2,8-10" or "3-" into 0-based row and column selections. readBigFileInsertDB streams a file
 * in batches of READ_ROWNUM rows to UpdateDbDate. The class keeps no state beyond constants, and
 * most methods catch their own exceptions and return an empty, null or false result.
 */
package cn.com.brisarex.file;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.Log;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.string.SortListForMapUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.db.mult.db.AbstractConnect;
import cn.com.zallario.manage.UpdateDbDate;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

/**
 * 功能说明：文件处理中间转换工具类 <p>
 */
public class FileUtil {
	/**
	 * Every line the writers emit ends with CR LF, whatever the platform's own line separator is.
	 */
	private static final String lineBreak="\r\n";
	/**
	 * Field separator for written rows, and the split token for the readers that take no delimiter
	 * argument (readRowData and the two-column map reader).
	 */
	private static final String SEPARATOR=",";
	/**
	 * Splits the row spec in readBigFileInsertDB, so "2-5" means start 2 and end 5.
	 */
	private static final String CONNECTOR="-";//连接符
	/**
	 * Compared with file.length()/1024/1024, which is integer division, so a file is removed only
	 * once it reaches 3 MB: 2.9 MB gives 2, which is not greater than 2, while 3145728 bytes gives
	 * 3.
	 */
	private static final int fileSize = 2;//指定写入文件大小2M	
	/**
	 * Batch size: readBigFileInsertDB sends rows to the database every 10000 processed lines, and
	 * onelyReadFile drops its buffer at the same interval.
	 */
	private static final int READ_ROWNUM=10000;//每批读写条数控制
	/**
	 * Character class passed with an empty replacement to StringUtil.delSpecialStr when a header
	 * line is cleaned; inside brackets '|' and a non-leading '^' are literal characters, so they
	 * are stripped along with whitespace and the listed punctuation.
	 */
	private static final String regExpStr="[\\s|\\#|\\%|\\$|\\&|\\'|\\@|\\+|\\*|\\?|\\(|\\)|\\[|\\]|<|>|/|^|!|~|\"]";//指定字段含有特殊字符
	/**
	 * Class of quote characters, plus a literal '|', whose count StringUtil.getSubStrNumb returns
	 * in readFile3; a positive even count is taken to mean a quoted field has closed.
	 */
	private static final String csvExpStr="['|\"]";//指定字段含有特殊字符
	
	/**
	 * 功能说明：判断文件是否存在
	 * @param fileName
	 * @return
	 */
	public static boolean fileExists(String fileName) {
		// When StringUtil.isNull reports the name as empty, the method answers false without
		// touching the file system.
		if(StringUtil.isNull(fileName)) return false;
		File fl = new File(fileName);
		return fl.exists();

	}
	/**
	 * 功能说明：判断文件是否存在，不存在自动创建
	 * @param path
	 * @return
	 */
	public static boolean localMkdir(String path) {
		if(StringUtil.isNull(path)) return false;
		File fl = new File(path);
		if(!fl.exists()){
			// mkdir creates only the last path element and fails when the parent is missing; an
			// existing path returns true even if it is a regular file.
			return fl.mkdir();
		}
		return true;
	}
	
    /**
     * 功能说明：验证输入路径是否是一个目录
     * 
     * */
    public static boolean isFileDirectory(String path){ 
    	// No empty check here: a null path makes the File constructor throw NullPointerException.
    	File dir = new File(path); 
    	return dir.isDirectory(); 
    }
	
	/**
	 * 功能说明：判断文件目录是否存在，不存在自动创建
	 * @param path
	 * @return
	 */
	public static boolean localMkdirs(String path) {
		if(StringUtil.isNull(path)) return false;
		File fl = new File(path);
		if(!fl.exists()){
			// mkdirs also creates missing parent directories; as in localMkdir, any existing path,
			// file or directory, returns true.
			return fl.mkdirs();
		}
		return true;
	}
	
	/**
	 * 功能说明：输出字符串内容到指定文件 
	 * @param fileName
	 * @param str
	 * @param charset
	 * @return
	 */
	public static boolean writeFile(String fileName, String str,String charset) {
		boolean flg=false;
		FileOutputStream fout = null;
		try {
		// Opening without append truncates an existing file or creates a new one.
		fout = new FileOutputStream(fileName);
		
		Writer write = null;
			// With no charset the writer uses the platform default encoding.
			if(StringUtil.isNull(charset)){
				write = new OutputStreamWriter(fout);
			}else{
				write = new OutputStreamWriter(fout,charset);
			}
			write.write(str);
			// Closing the writer first flushes its encoder buffer into fout; closeQuietly in
			// finally covers the case where write threw before these closes.
			write.close();
			fout.close();
		// True only after the text was written and both streams closed without an exception.
		flg=true;
		} catch (Exception e) {
			Log.error(e.getMessage());
		} finally {
			IOUtils.closeQuietly(fout);
		}
		return flg;
	}
	
	/**
	 * @param colmap 列属性标识 
	 * @param dataLi 列属性值列表
	 * @return
	 */
	public static boolean writeFile(String fileName, LinkedHashMap<String, String> colmap,List<LinkedHashMap<String, String>> dataLi) {
		// The file is rewritten in the platform default charset: a header line built from colmap's
		// values, then one line per data row whose cells are looked up by colmap's keys in
		// colmap's order.
		boolean flg=false;
		try {			
			File file =new File(fileName);
			// FileWriter without an append flag truncates the existing file.
			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			int i=0;
			String rowdata="";
			// Header cells are colmap's values with commas removed so each stays one field;
			// {"a":"Name,Full","b":"Age"} gives "NameFull,Age".
			for(String str:colmap.keySet()){
				if(i>0){
					rowdata+=SEPARATOR;
				}
				rowdata+=colmap.get(str).replaceAll(SEPARATOR, "");
				i++;
			}
			// An empty colmap yields an empty header, which is not written, and every data line is
			// then just CR LF.
			if(!StringUtil.isNull(rowdata)){
				rowdata+=lineBreak;
				output.write(rowdata);
			}	
			//写入每一行数据
			for(LinkedHashMap<String, String> row:dataLi){
				i=0;
				rowdata="";
				// A cell is emitted for every colmap key even when the row lacks it; row.get then
				// yields null, which goes to StringUtil.getCsvStr.
				for(String str:colmap.keySet()){
					if(i>0){
						rowdata+=SEPARATOR;
					}
					rowdata+=StringUtil.getCsvStr(row.get(str));
					i++;
				}
				rowdata+=lineBreak;
				output.write(rowdata);
			}

			output.flush();
			output.close();
			// Any exception leaves flg false and is dropped without logging.
			flg=true;
		} catch (Exception e) {
			
		}
		return flg;
	}
	
	/**
	 * 功能说明：字符串列表转Txt文件
	 * @param fileName
	 * @param dataLi
	 */
	public static void writeFile1(String fileName,List<String> dataLi) {
		try {			
			File file =new File(fileName);
			// The old file is deleted and recreated, so the result holds only dataLi's lines, each
			// ending with CR LF.
			if(fileExists(fileName)){
				delFileByName(fileName);
			}
			file.createNewFile();
			BufferedWriter output = new BufferedWriter(new FileWriter(file));			
			//写入每一行数据
			for(String str:dataLi){
				output.write(str+lineBreak);
			}
			output.flush();
			output.close();
		} catch (Exception ex) {			
			Log.out(ex.getMessage());
		}
	}

	/**
	 * 功能说明：字符串列表写入文件，原文件超过2M时先删除
	 * @param fileName
	 * @param dataLi
	 */
	public static void writeFile(String fileName,List<String> dataLi) {
		try {			
			File file =new File(fileName);
			// A missing file has length 0 and is never deleted here; an existing one is deleted
			// only at 3 MB or more, per the integer division described at fileSize.
			if((file.length()/1024/1024)>FileUtil.fileSize){
				file.delete();		
			}
			file.createNewFile();
			BufferedWriter output = new BufferedWriter(new FileWriter(file));			
			//写入每一行数据
			for(String str:dataLi){
				output.write(str+lineBreak);
			}
			output.flush();
			output.close();
		} catch (Exception ex) {			
			Log.out(ex.getMessage());
		}
	}


	/**
	 * 功能说明：自行追加文件数据
	 * @param fileName
	 * @param str 追加内容
	 * @throws IOException
	 */
	public static boolean appendFile(String fileName,String str) throws IOException { 
        // The file is opened in append mode and encoded with PlatformPar.charset, with no line
        // break added; IOExceptions reach the caller, so a returned true only means nothing was
        // thrown.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true),PlatformPar.charset)); 
        out.write(str); 
        out.close(); 
        return true; 
    } 	

	/**
	 * 功能说明：往文件中追加单行写入字符串或不追加
	 * @param fileName
	 * @param subString
	 * @param flg 是否追加
	 */
	public static void appendString(String fileName,String subString,boolean flg){
		FileWriter fos = null;
		try { 
			File file = new File(fileName); 
            // The file is created first so the writer always has a target; flg=false truncates,
            // true appends, and either way the text gets a trailing CR LF in the default charset.
            if(!file.exists()){ 
                file.createNewFile(); 
            } 
            fos=new FileWriter(fileName, flg);
            fos.write(subString+lineBreak); 
            fos.flush(); 
            fos.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能说明：往文件中追加列表数据或不追加
	 * @param fileName
	 * @param strLi
	 * @param flg 是否追加
	 */
	public static void appendString(String fileName,List<String> strLi,boolean flg){
		FileWriter fos = null;
		try { 
			File file = new File(fileName);
			 if(file.exists()){
				 // An existing file of 3 MB or more is deleted before writing, so an append then
				 // starts a fresh file; each list element becomes one CR LF terminated line.
				 if((file.length()/1024/1024)>FileUtil.fileSize){
					 file.delete();		
				 }
			 }
            if(!file.exists()){ 
                file.createNewFile(); 
            } 
            fos=new FileWriter(fileName, flg);
            for(String subString:strLi){
            	fos.write(subString+lineBreak); 
            }
            fos.flush(); 
            fos.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能说明：往文件中追加写入字符串
	 * @param fileName
	 * @param subString
	 * @param flg 是否追加
	 */
	public static void appendString2(String fileName,String subString,boolean flg){
		FileOutputStream fos = null;
		try { 
			File file = new File(fileName); 
            if(!file.exists()){ 
                file.createNewFile(); 
            } 
            // Raw bytes in the platform default charset are written with no line break; flg
            // chooses between appending and truncating.
            fos=new FileOutputStream(fileName, flg);
            fos.write(subString.getBytes()); 
            fos.flush(); 
            fos.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 功能说明：取指定文件中内容
	 * @param fileName
	 * @return
	 */
	public static String readFile(String fileName) {
		// The charset is detected first; lines are rejoined with "\n", so CR LF becomes LF and a
		// final "\n" is added even when the file had none; an empty file or any error returns "".
		String str="";
		try {	

			FileInputStream fin = new FileInputStream(fileName);
			String charset=getFilecharset(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			String line = "";

			StringBuffer sb=new StringBuffer();
			while ((line = inn.readLine()) != null) {
				sb.append(line+"\n");
			}
			inn.close();
			fin.close();			
			str=sb.toString();
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return str;
	}
	
	/**
	 * 功能说明：取指定文件中内容
	 * @param fileName
	 * @param charset 文件编码方式
	 * @return
	 */
	public static String readFile1(String fileName,String charset) {
		// Same as readFile but with a caller-chosen charset; an unknown or null name makes the
		// reader constructor throw, and the method then returns "".
		String str="";
		try {	
			String line;		
			FileInputStream fin = new FileInputStream(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
		
			StringBuffer sb=new StringBuffer();
			while ((line = inn.readLine()) != null) {
				sb.append(line+"\n");
			}
			inn.close();
			fin.close();			
			str=sb.toString();
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return str;
	}
	
	/**
	 * 功能说明：返回指定文件的指定行数据
	 * @param rowNum
	 * @return
	 */
	public static List<String> readRowData(String fileName,int rowNum){
		// rowNum is 1-based over non-blank lines only: for lines "a", "", "b", row 2 is "b"; if
		// the file is shorter or reading fails, null is returned.
		int n=1;		
		List<String> dataLi=null;
		try{			
			String charset=getFilecharset(fileName);
			FileInputStream fin = new FileInputStream(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			String line = "";
			while ((line = inn.readLine()) != null) {
				if (StringUtil.isNull(line)) continue;// 空行跳过，读到文件尾为止
				line=StringUtil.delHalfComma(line);
				if(rowNum==n){
					dataLi=StringUtil.stoken2(line, SEPARATOR);
					break;
				}
				n++;
			}
			inn.close();
			fin.close();			
		}catch (Exception e) {

		}
		return dataLi;
	}
	
	/**
	 * 功能说明：返回指定文件的指定行数据
	 * @param fileName
	 * @param rowNum
	 * @param cols 返回列集合
	 * @return
	 */
	public static LinkedHashMap<String, Integer> readRowData(String fileName,int rowNum,String cols){
		// Maps the header text of row rowNum to its position in the selection: for "id,name,age"
		// and cols "2-3", columns 1 and 2 give {"name":0,"age":1}.
		LinkedHashMap<String, Integer> colIndexMap=new LinkedHashMap<String, Integer>();
		try{
			int n=1;
			int j=0;
			String charset=getFilecharset(fileName);
			FileInputStream fin = new FileInputStream(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			String line = "";
			while ((line = inn.readLine()) != null) {
				if (StringUtil.isNull(line)) continue;// 空行跳过，读到文件尾为止
				line=StringUtil.delHalfComma(line);
				if(rowNum==n){
					List<String> rdata=StringUtil.stoken2(line, SEPARATOR);
					int maxColNumb=rdata.size();
					// The column spec becomes 0-based indexes capped by this row's width; an index
					// past the row throws, the exception is ignored, and the entries added so far
					// are returned.
					int[] colIndex=dataBlock.getColumnNumber(maxColNumb, cols);
					for(int k:colIndex){
						// A repeated header name keeps its first insertion position but takes the
						// later selection index.
						colIndexMap.put(rdata.get(k), j++);						
					}
					break;
				}
				n++;
			}
			inn.close();
			fin.close();
		}catch (Exception e) {
			
		}
		return colIndexMap;
	}
	
	/**
	 * 功能说明：读取指定文件内容
	 * @param fileName
	 * @param colSplit 列切割标识
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> readFile(String fileName,String colSplit) {
		// Start row 0 and end row 0: the first non-blank line is the header and every later line
		// is data.
		return readFile(fileName, colSplit, 0, 0);
	}
	
	/**
	 * 功能说明：读取指定文件夹下所有文件
	 * @param fileName
	 * @param colSplit 列切割标识
	 * @return
	 */
	public static List<LinkedHashMap<String, String>> readFiles(String fileName,String colSplit) {
		// For a directory, getFilesByPath lists files recursively with the directory prefix
		// stripped, so fileName+sub rebuilds the full path: "E:/in" plus "/a.csv" gives
		// "E:/in/a.csv".
		List<LinkedHashMap<String, String>> dataLi=new ArrayList<LinkedHashMap<String, String>>();
		if(isFileDirectory(fileName)){
			List<String> subLi=getFilesByPath(fileName);
			for(String sub:subLi){
				dataLi.addAll(readFile(fileName+sub, colSplit, 0, 0));
			}
			return dataLi;
		}	
		dataLi=readFile(fileName, colSplit, 0, 0);
		return dataLi;
	}
	
	/**
	 * 功能说明：读取指定文件内容
	 * @param fileName
	 * @param colSplit
	 * @param startRow 开始行，即表头所在行
	 * @param endRow 结束行 0为直接到最后
	 */
	public static List<LinkedHashMap<String, String>> readFile(String fileName,String colSplit,int startRow,int endRow) {
		List<LinkedHashMap<String, String>> dataLi=new ArrayList<LinkedHashMap<String, String>>();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
			String charset=getFilecharset(fileName);	
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			String line = "";
			int i=0;
			String[] colArr=null;
			String[] dataArr=null;
			while ((line = inn.readLine()) != null) {
				if (StringUtil.isNull(line)) continue;// 空行跳过，读到文件尾为止
				if(i<startRow){
					i++;
					continue;
				}
				if((endRow>0)&&(i>endRow)){
					break;
				}
				dataArr=null;
				// Lines before startRow were skipped above, so any index other than startRow here
				// is a data line after the header.
				if(i!=startRow){
					LinkedHashMap<String, String> rowm=new LinkedHashMap<String, String>();
					// colSplit goes to String.split as a regular expression, so characters such as
					// "|" must be escaped by the caller; split drops trailing empty strings, so
					// "a,b,," gives two cells.
					dataArr=line.split(colSplit);
					for(int m=0;m<colArr.length;m++){
						try{
							// A row with fewer cells than header columns throws
							// ArrayIndexOutOfBoundsException here, and the catch fills that column
							// with ""; extra cells are ignored.
							rowm.put(colArr[m], dataArr[m]);
						}catch(Exception e){
							rowm.put(colArr[m], "");
						}
					}
					dataLi.add(rowm);
				}else{
					line=StringUtil.delSpecialStr(line,FileUtil.regExpStr,"");
					// The header is lowercased, so the map keys are lowercase whatever case the
					// file uses.
					colArr=line.toLowerCase().split(colSplit);//获得表头
				}
				i++;
			}
			inn.close();
			fin.close();

		} catch (Exception e) {
			Log.error(e.getMessage());
		} finally {
			// Closes the stream when an exception skipped the explicit closes above.
			IOUtils.closeQuietly(fin);
		}
		return dataLi;
	}
	
	/**
	 * 功能说明 文档读取为map类型
	 * @param filename
	 * @param startrow 起始行号
	 * @param cols 对应键值列
	 * @return
	 */
	public static LinkedHashMap<String, String> readFile(String filename,String startrow,String cols){
		// Builds a key-to-value map from two columns: startrow is 1-based over non-blank lines,
		// and cols is parsed by StringUtil.getNumbli, whose first two numbers are the 1-based key
		// and value columns. With cols "1,3", row "k,x,v" gives "k"→"v".
		LinkedHashMap<String, String> datamap=new LinkedHashMap<String, String>();
		try{			
			int n=1;		
			int j=0;
			String charset=getFilecharset(filename);
			FileInputStream fin = new FileInputStream(filename);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			String line = "";
			int rowNum=Integer.parseInt(startrow);
			List<Integer> colIndex=StringUtil.getNumbli(cols);
			// With fewer than two column numbers there is no key/value pair, so the streams are
			// closed and the empty map returned.
			if(colIndex.size()<2){
				inn.close();
				fin.close();
				
				return datamap;
			}
			List<String> rdata=null;
			while ((line = inn.readLine()) != null) {
				if (StringUtil.isNull(line)) continue;// 空行跳过，读到文件尾为止
				line=StringUtil.delHalfComma(line);
				if(n>=rowNum){
					rdata=StringUtil.stoken2(line, SEPARATOR);
					// A later row with the same key replaces the value but keeps the first
					// position; a row too short for either column throws, and the rows read so far
					// are kept.
					datamap.put(rdata.get(colIndex.get(0)-1), rdata.get(colIndex.get(1)-1));
				}	
				n++;
			}
			inn.close();
			fin.close();
		}catch (Exception e) {
			Log.error(e.getMessage());
		}

		return datamap;
	}
	
	/**
	 * 功能说明 返回指定文件的指定列数据列表
	 * @param fileName
	 * @param colSplit 列分割符
	 * @param rows 行范围如：2-5  则为第2到5行数据
	 * @param cols 列范围如：2-5  则为第2到5列数据
	 * @return list<list>
	 */
	public static List<List<String>> readFile(String fileName,String colSplit,String rows,String cols){
		// The whole file is loaded through readFile3; the first record's width bounds open column
		// ranges such as "3-", and dataBlock selects rows and columns. With rows "2-3" and cols
		// "1,3", row indexes 1..2 and columns 0 and 2 are kept. An empty file or an error returns
		// null.
		List<List<String>> datas=null;
		try{
			List<List<String>> dataLi=readFile3(fileName,colSplit);
			if(StringUtil.isNull(dataLi)){
				return datas;
			}		
			int maxColNumb=dataLi.get(0).size();
			//将对应列按指定格式处理成列列表
			int[] colIndex=dataBlock.getColumnNumber(maxColNumb, cols);	
			
			datas=dataBlock.getDataLi(rows, colIndex, dataLi);
			colIndex=null;
			dataLi=null;
		}catch (Exception e) {
			Log.error(e.getMessage());
		}
		return datas;
	}
	
	/**
	 * 功能说明 返回指定目录下的所有文件
	 * @param fileName
	 * @param colSplit 列分割符
	 * @param rows 行范围如：2-5  则为第2到5行数据
	 * @param cols 列范围如：2-5  则为第2到5列数据
	 * @return list<list>
	 */
	public static List<List<String>> readFiles(String fileName,String colSplit,String rows,String cols){
		// Files that yield null are skipped, so one unreadable file doesn't empty the combined
		// result.
		List<List<String>> dataLi=new ArrayList<List<String>>();
		if(isFileDirectory(fileName)){
			List<String> subLi=getFilesByPath(fileName);
			for(String sub:subLi){
				List<List<String>> subData=readFile(fileName+sub, colSplit, rows, cols);
				if(subData!=null){
					dataLi.addAll(subData);
				}
			}
			return dataLi;
		}	
		dataLi=readFile(fileName, colSplit, rows, cols);
		return dataLi;
	}
	
	/**
	 * 功能说明 返回指定的指定行的指定列
	 * @param fileName 文件名称
	 * @param colSplit 列分割符
	 * @param titleRow 列头所在行
	 * @param rows 行范围如：2-5  则为第2到5行数据
	 * @param cols 指定列头,用逗号区分
	 * @return list<list>
	 */
	public static List<List<String>> readFile(String fileName,String colSplit,String titleRow,String rows,String cols){
		
		// titleRow is 1-based over readFile3 records, and cols names header cells; if any name is
		// not found, getColIndexByCols returns null, the selection then throws, and the method
		// returns null.
		List<List<String>> datas=null;
		try{
			List<List<String>> dataLi=readFile3(fileName,colSplit);
			int title_row=Integer.parseInt(titleRow)-1;
			//有列头
			List<String> colLi=dataLi.get(title_row);			
			//将对应列按指定格式处理成列列表
			int[] colIndex=getColIndexByCols(colLi,cols);	
			datas=dataBlock.getDataLi(rows, colIndex, dataLi);
			colIndex=null;
			dataLi=null;
		}catch (Exception e) {
			Log.error(e.getMessage());
		}
		return datas;		
	}
	
	/**
	 * Each comma-separated name's result from ListMapUtil.ListContains is stored as its column
	 * index, in the order the names are given, so the caller can reorder columns; one -1 makes the
	 * whole result null.
	 */
	public static int[] getColIndexByCols(List<String> colLi,String cols){
		String []colsArr=cols.split(",");
		int []colIndex=new int[colsArr.length];
		int n=0;
		int i=0;
		for(String col:colsArr){
			n= ListMapUtil.ListContains(col, colLi);
			//指定列名与实际列名不匹配
			if(n==-1){
				return null;
			}
			colIndex[i]=n;
			i++;
		}
		
		return colIndex;	
	}
	
	/**
	 * 功能说明， 返回指定文件的指定列头对所列的下坐标标志
	 * @param fileName 文件名称
	 * @param titleNum 列头所在行
	 * @param cols 指定列头,用逗号区分
	 * @return
	 */
	public static int[] getColIndexByCols(String fileName,String titleNum,String cols){
		// The header row is found by readRowData, which always splits on commas and counts only
		// non-blank lines from 1.
		List<String> title=FileUtil.readRowData(fileName,Integer.parseInt(titleNum));
		return getColIndexByCols(title,cols);
	}

	/**
	 * colIndex holds 0-based column indexes already resolved, for example by getColIndexByCols.
	 */
	public static List<List<String>> readFile(String fileName,String colSplit,String rows,int[] colIndex){
		List<List<String>> datas=null;
		try{
			List<List<String>> dataLi=readFile3(fileName,colSplit);	
			datas=dataBlock.getDataLi(rows, colIndex, dataLi);
			dataLi=null;			
		}catch (Exception e) {
			Log.error(e.getMessage());
		}
		return datas;
	}

	/**
	 * 功能说明 读取指定文件的指定列数据并分批写入数据库
	 * @param fileName 文件名称
	 * @param colSplit 列分割符
	 * @param rows 行范围如：2-5  则为第2到5行数据
	 * @param colIndex 指定列下标
	 * @return 各批插入结果汇总
	 */
	public static Map<String,String> readBigFileInsertDB(AbstractConnect mdba,String conn_table,String delConds,
			String updateType,String ignoreType,LinkedHashMap<Integer,String> colnamemap,LinkedHashMap<Integer,String> coltypemap,LinkedHashMap<Integer,String> coldefvalmap,LinkedHashMap<Integer,String> funcmap,
			List<Integer> pkIndexLi,List<LinkedHashMap<String,String>> aimColsFunLi,
			String fileName,String colSplit,String rows,int[] colIndex){
		// Streams the file instead of loading it: i is the 1-based number of the current non-blank
		// line, rows chooses the range, colIndex the 0-based columns, and rows are sent to the
		// database in batches of READ_ROWNUM.
		int i=0;
		int numb=1;
		Map<String,String> rmap=new HashMap<String,String>();
		try{
			System.out.println(DateUtil.getCurrentDate1()); 
			List<List<String>> dataLi=new ArrayList<List<String>>();
			String charset=getFilecharset(fileName);
			FileInputStream fin = new FileInputStream(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			
			String line = "";
			int startrow=1;//起始行
			int endrow=0;//结束行
			String[] rowArr=rows.trim().split(FileUtil.CONNECTOR);//指定行
			if(rowArr.length==1){
				startrow=Integer.valueOf(rowArr[0]);
			}else if(rowArr.length==2){
				startrow=Integer.valueOf(rowArr[0]);
				endrow=Integer.valueOf(rowArr[1]);
			}
			List<String> row=null;
			while ((line = inn.readLine()) != null) {
				if (StringUtil.isNull(line)) continue;// 空行跳过，读到文件尾为止
				i++;
				if(endrow>0){
					if(i>endrow){
						break;
					}
				}
				if(startrow>i){
					//不到开始数据
					continue;
				}
				line=StringUtil.delHalfComma(line);
				row=StringUtil.stoken2(line, colSplit);
				
				List<String> tempLi=new ArrayList<String>();
				for(int c:colIndex){
					// A colIndex value past the end of the split row throws, which ends the whole
					// import through the catch below.
					tempLi.add(row.get(c));					
				}
				if(!StringUtil.isNull(tempLi)){
					dataLi.add(tempLi);
				}
				//每累计READ_ROWNUM条，就进行一次数据库批量插入
				if(numb==FileUtil.READ_ROWNUM){					
					// Each batch result is merged into rmap, and the current line number i is
					// passed along with the batch.
					rmap=dateToBbTable(mdba,conn_table,delConds,
							updateType,ignoreType,i,colnamemap,coltypemap,coldefvalmap,funcmap,pkIndexLi,aimColsFunLi,dataLi,rmap);
					dataLi=null;
					dataLi=new ArrayList<List<String>>();
					numb=0;
				}
				numb++;
			}
			inn.close();
			fin.close();
			// Sends the rows left over after the last full batch.
			if(!StringUtil.isNull(dataLi)){
				rmap=dateToBbTable(mdba,conn_table,delConds,
						updateType,ignoreType,i,colnamemap,coltypemap,coldefvalmap,funcmap,pkIndexLi,aimColsFunLi,dataLi,rmap);
			}		
			dataLi=null;
		}catch (Exception e) {
			Log.error(e.getMessage());
			// Batches sent before the failure stay as they are; only the merged result map is
			// marked with flg "0".
			rmap.put("flg", "0");
		}
		return rmap;

	}
	/**
	 * 单批插入
	 * @param mdba
	 * @param conn_table
	 * @param delConds
	 * @param updateType
	 * @param ignoreType
	 * @param startRow
	 * @param colnamemap
	 * @param coltypemap
	 * @param coldefvalmap
	 * @param funcmap
	 * @param pkIndexLi
	 * @param aimColsFunLi
	 * @param dataLi
	 * @param rmap
	 * @return
	 */
	public static Map<String,String> dateToBbTable(AbstractConnect mdba,String conn_table,String delConds,
			String updateType,String ignoreType,int startRow,LinkedHashMap<Integer,String> colnamemap,LinkedHashMap<Integer,String> coltypemap,LinkedHashMap<Integer,String> coldefvalmap,LinkedHashMap<Integer,String> funcmap,
			List<Integer> pkIndexLi,List<LinkedHashMap<String,String>> aimColsFunLi,
			List<List<String>> dataLi,Map<String,String> rmap){
		// Hands one batch to UpdateDbDate.fileDateToBbTable and folds its result map into the
		// running totals with ListMapUtil.addMapVal.
		Map<String,String> nmap=UpdateDbDate.fileDateToBbTable(mdba,conn_table,delConds,
				updateType,ignoreType,startRow,colnamemap,coltypemap,coldefvalmap,funcmap,pkIndexLi,aimColsFunLi,dataLi);
		return ListMapUtil.addMapVal(rmap, nmap);
	}
	
	
	
	/**
	 * 功能说明 返回指定文件的列数据列表
	 * @param fileName
	 * @param colSplit
	 * @return List<List<String>> 列表
	 */
	public static List<List<String>> readFile3(String fileName,String colSplit){
		// Reassembles records that span physical lines: each line is appended to rowStr without
		// its line break and the text is re-split; the record is accepted when its quote count is
		// positive and even, or when its field count equals the first record's.
		List<List<String>> dataLi=new ArrayList<List<String>>();
		try{
			FileInputStream fin = new FileInputStream(fileName);
			String charset=getFilecharset(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset));
			String line = "";
			String rowStr="";
			int quoteNumb=0;
			int colNumb=-1;
			List<String> rowLi=null;
			while ((line = inn.readLine()) != null) {					
				rowStr+=line;
				quoteNumb=StringUtil.getSubStrNumb(rowStr, FileUtil.csvExpStr);
				line=StringUtil.delHalfComma(rowStr);
				rowLi=StringUtil.stoken2(line, colSplit);
				// The first line's field count becomes the expected width, so the first line is
				// always accepted.
				if(colNumb==-1){
					colNumb=rowLi.size();
				}
				// Otherwise rowStr keeps growing with the next line: a line with one opening quote
				// waits until a later line brings the count to 2. Text still pending at end of
				// file is discarded.
				if((quoteNumb>0&&(quoteNumb%2==0))||(colNumb==rowLi.size())){
					rowStr="";
					dataLi.add(rowLi);
				}
			}
			inn.close();
			fin.close();
		}catch (Exception e) {
			Log.error(e.getMessage());
		}
		return dataLi;
	}

	/**
	 * 功能说明：复制文件 
	 * @param fileName 原始文件
	 * @param newFile 新文件名称，不写默认给文件名称+当前日期
	 */
	public static String fileCopy(String fileName,String newFile){
		// Copies fileName to newFile through NIO channels and returns the target name, or "" when
		// the source name is empty or an IOException occurs.
		String str="";
		FileInputStream inFile = null;
		FileOutputStream outFile = null;
		FileInputStream inNFile = null;
        try {
        	if(StringUtil.isNull(fileName)){
        		return str;
        	}
        	// The default target is built from the front part, "_", today's yyyyMMdd and the end
        	// part, using StringUtil.myFrontSubstr and myEndSubstr around '.'; a name without '.'
        	// just gets "_" and the date appended.
        	if(StringUtil.isNull(newFile)){
        		String dataStr=DateUtil.getCurrentDate1("yyyyMMdd");
        		if(fileName.indexOf(".")>-1){//包含后缀
        			String subStart=StringUtil.myFrontSubstr(fileName, ".", 1);
        			String subEnd=StringUtil.myEndSubstr(fileName, ".", 1);
        			newFile=subStart+"_"+dataStr+"."+subEnd;
        		}else{
        			newFile=fileName+"_"+dataStr;
        		}
        		
        	}
            inFile = new FileInputStream(fileName);
            FileChannel inChannel = inFile.getChannel();
            outFile = new FileOutputStream(newFile);
            FileChannel outChannel = outFile.getChannel();
            // A second stream on the target is opened only so that its available() value, the
            // target's current size, can serve as the write position.
            inNFile = new FileInputStream(newFile);
            //创建ByteBuffer缓冲区
            ByteBuffer buffer = ByteBuffer.allocate(50428800);
            // A single heap buffer is reused for each chunk: read, flip to drain, then clear
            // before the next read.
            while (inChannel.read(buffer) != -1) {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    // A positional write doesn't move the channel, so each chunk is placed at the
                    // offset given by the target's size so far, right after the bytes already
                    // copied.
                    outChannel.write(buffer,inNFile.available());
                }
                buffer.clear();
            }
            inNFile.close();
            inFile.close();
            outFile.close();
            str=newFile;
            
            // Setting these to null makes closeQuietly in finally skip the streams already closed
            // on the normal path.
            inFile = null;
            inChannel = null;
            outFile = null;
            outChannel = null;
            inNFile = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inNFile);
            IOUtils.closeQuietly(inFile);
            IOUtils.closeQuietly(outFile);
        }
        return str;
	}
	
	/**
	 * 功能说明：获取指定目录下指定扩展名的文件
	 * @param path 文件目录
	 * @param fileType 指定文件扩展名
	 * @return List<String> 文件名列表
	 */
	public static List<String> getFilesByPath(String path,String fileType){
		// Lists only the directory's direct children, files and subdirectories, by name; the
		// extension match ignores case, and the result is sorted ascending. A missing directory
		// makes listFiles return null, and the empty list comes back through the catch.
		List<String> li=new ArrayList<String>();
		try{
			File fi=new File(path);
            File[] fis=fi.listFiles();
            for(int i=0;i<fis.length;i++) {
            	String name=fis[i].getName();
            	if(StringUtil.isNull(fileType)){//未指定定扩展名
            		li.add(name);
            	}else{
            		String endStr=StringUtil.myEndSubstr(name, ".", 1);
            		if(endStr.equalsIgnoreCase(fileType)){
            			li.add(name);
            		}
            	}            	
            }
            fis=null;
            fi=null;
            //列表进行升序排序
            SortListForMapUtil.QuickSort(li, "asc");
		}catch(Exception e){
			Log.out(e.getMessage());
		}
		return li;
	}
	
	/**
	 * 功能说明：获取指定目录下相似的指定文件名称 只返回首条
	 * @param path 文件目录
	 * @param similar 相似字符串
	 * @param fileType 指定的文件扩展名
	 * @return
	 */
	public static String getFileBySimilar(String path,String similar,String fileType){
		// Returns the first child, in listFiles order, whose name matches similar through
		// StringUtil.compareDim and whose extension matches fileType ignoring case; "" when
		// nothing matches or on error.
		String filename="";
		String filetype="";
		try{
			File fi=new File(path);
            File[] fis=fi.listFiles();
            for(int i=0;i<fis.length;i++) {
            	String name=fis[i].getName();
            	if(StringUtil.compareDim(name, similar)){
            		if(StringUtil.isNull(fileType)){//未指定定扩展名
            			filename=name;
            			break;
                	}else{
            			filetype=StringUtil.myEndSubstr(name, ".", 1);
                		if(filetype.equalsIgnoreCase(fileType)){
                			filename=name;
                			break;
                		}
                	}
            	}
            }
            fis=null;
            fi=null;
		}catch(Exception e){
			
		}
		return filename;
	}
	/**
	 * 功能说明：获取指定目录下某相似文件名称文件集合
	 * @param path 文件目录
	 * @param similar 相似字符串
	 * @param fileType 指定的文件扩展名
	 * @return
	 */
	public static List<String> getFilesBySimilar(String path,String similar,String fileType){
		// Same matching as getFileBySimilar, but collects every matching child name.
		List<String> li=new ArrayList<String>();
		try{
			File fi=new File(path);
            File[] fis=fi.listFiles();
            String filetype="";
            String name="";
            for(int i=0;i<fis.length;i++) {
            	name=fis[i].getName();
            	if(StringUtil.compareDim(name, similar)){
            		if(StringUtil.isNull(fileType)){//未指定定扩展名
                		li.add(name);
                	}else{
                		filetype=StringUtil.myEndSubstr(name, ".", 1);
                		if(filetype.equalsIgnoreCase(fileType)){
                			li.add(name);
                		}
                	} 
            	}        	
            }
            fis=null;
            fi=null;
		}catch(Exception e){
			Log.out(e.getMessage());
		}
		return li;
	}
	/**
	 * 功能说明：获取指定目录下指定扩展名类似文件
	 * @param path 文件目录
	 * @param similar 文件名包含
	 * @param fileType 指定的文件扩展名
	 * @return List<String> 文件名列表
	 */
	public static List<String> getFilesByPath(String path,String similar,String fileType){
		// Works on the recursive, prefix-stripped listing: the name is the part after the last
		// "/", the extension the part after the last "."; both go through compareDim, and an empty
		// filter accepts every file.
		List<String> datali=new ArrayList<String>();
		List<String> fLi=getFilesByPath(path);
		String filetype="";
        String name="";
		for(String subfile:fLi){
			name=StringUtil.myEndSubstr(subfile, "/", 1);
			filetype=StringUtil.myEndSubstr(subfile, ".", 1);
			if(StringUtil.isNull(similar)||StringUtil.compareDim(name, similar)){
				if(StringUtil.isNull(fileType)||StringUtil.compareDim(filetype, fileType)){
					datali.add(subfile);
				}
			}		
		}
		return datali;
	}
	/**
	 * 功能说明：获取指定目录下之内的文件
	 * @param path
	 * @return
	 */
	public static List<String> getFilesByPath(String path){
		// Lists files recursively and makes their paths relative: backslashes become "/", then the
		// path text is removed, so for path "E:\data", the file "E:\data\sub\a.csv" becomes
		// "/sub/a.csv".
		List<String> fLi=new ArrayList<String>();
		List<File> files = getListFiles(path);
		path=path.replace("\\", "/");
		String spath="";
		for (File fi : files) {
			spath=fi.getAbsolutePath().replace("\\", "/");
		    fLi.add(spath.replace(path, ""));
        }
		return fLi;
	}
	/**
	 * 功能说明：递归获取指定目录文件列表
	 * @param obj -- 目录
	 * @return 当前目录下所有文件
	 */
	private static List<File> getListFiles(Object obj) {
		// Accepts a File or anything whose toString is a path; a regular file gives a one-element
		// list, a directory is walked depth-first, and a path that is neither gives an empty list.
		File directory = null;
		if (obj instanceof File) {
			directory = (File) obj;
		} else {
			directory = new File(obj.toString());
		}
        List<File> files = new ArrayList<File>();  
        if (directory.isFile()) {
        	files.add(directory);
            return files;
        } else if (directory.isDirectory()) {
            File[] fileArr = directory.listFiles();
            for (int i = 0; i < fileArr.length; i++) {
                File fileOne = fileArr[i];
                files.addAll(getListFiles(fileOne));
            }
            return files;
        }
		return files;
    }
	
	/**
	 * 功能说明：清空指定文件目录的 的所有文件内容
	 * @param path 文件路径
	 * @param operType是否删除文件夹 0默认不删除 1删除
	 * @return 删除标志 1或0
	 */
	public static String delFilesByPath(String path,String operType){
		// Only the exact string "1" also removes the folder itself; null, empty or any other value
		// clears its contents only. Returns "1" or "0".
		String flg="0";
		int del=0;
		if(StringUtil.isNull(operType)||!operType.equals("1")){
			del=0; 
		}else{
			del=1; 
		}	
		if(delFilesByPath(path,del)){
			flg="1";
		}
		return flg;
	}
	
	/**
	 * 功能说明：清空指定文件夹下所有文件
	 * @param path 文件夹路径
	 * @param operType是否删除文件夹 0不删除 1删除
	 * @return
	 */
	public static boolean delFilesByPath(String path,int operType){
		//先删除下面的文件和子目录，再按需删除本目录
		boolean flag=false;
		// Files are deleted, subdirectories are emptied and removed by recursion with operType 1,
		// and the folder itself goes when operType is 1; flag is true whenever nothing threw,
		// whatever File.delete reported.
		try{
			File fi=new File(path);
			 if(fi.isDirectory()){
	            File[] fis=fi.listFiles();
	            for(int i=0;i<fis.length;i++) {
	            	if(fis[i].isFile()){
	            		fis[i].delete();
	            	}else if(fis[i].isDirectory()){
	            		delFilesByPath(fis[i].getPath(),1);
	            	}           	
	            }
	            fis=null;
			 }
            flag=true;
            if(operType==1){//删除此文件夹
            	fi.delete();	
            }         
            fi=null;
		}catch(Exception e){
			Log.out(e.getMessage());
		}
		return flag;
	}
	
	
	/**
	 * 功能说明：按修改时间删除指定目录下的文件
	 * @param path 文件路径
	 * @param debugTime 操作时间
	 * @param status 1 删除修改时间不早于操作时间的文件，0 删除修改时间不晚于操作时间的文件
	 * @return 删除标志
	 */
	public static boolean delFilesByPath(String path, String debugTime, int status){
		
		// Compares only the direct children's lastModified milliseconds with debugTime as parsed
		// by DateUtil.stringDateTimeToLong; a matching subdirectory is removed with all its
		// contents, whatever their own times.
		boolean flag=false;
		try{
			File fi=new File(path);
	        File[] fis=fi.listFiles();
	        for(int i=0;i<fis.length;i++) {
	        	Long modifiedTime=fis[i].lastModified();
	        	Long debugTimeMillis=DateUtil.stringDateTimeToLong(debugTime);
	        	// Equal times are deleted in both modes; a status other than 0 or 1 deletes
	        	// nothing.
	        	if(status==1&&modifiedTime>=debugTimeMillis){
	        		if(fis[i].isFile()){
	            		fis[i].delete();
	            	}else{
	            		delFilesByPath(fis[i].getPath(),1);
	            	}            	
	        	}else if(status==0&&modifiedTime<=debugTimeMillis){
	        		if(fis[i].isFile()){
	            		fis[i].delete();
	            	}else{
	            		delFilesByPath(fis[i].getPath(),1);
	            	}
	        	}            	
	        }
            fis=null;           
            fi=null;
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		return flag;
	}
	/**
	 * 功能说明：根据文件名称删除指定文件
	 * @param fileName
	 * @return
	 */
	public static boolean delFileByName(String fileName){
		// Directories are refused; for any other path flag becomes true once delete was attempted,
		// even if the file did not exist.
		boolean flag=false;
		try{
			File fi=new File(fileName);
			 if(!fi.isDirectory()){
				 fi.delete();
				 flag=true;
			 }
		}catch(Exception e){

		}
		return flag;
	}
	
	/**
	 * 功能说明：上传文件操作处理
	 * @param request
	 * @param uploadPath 上传磁盘路径名称
	 * @param fileName 指定文件名称，不为空时用其替换原文件名称（保留原后缀）
	 * @param deleteflg 是否删除原文件
	 * @return 上传成功返回最后保存的文件名，文件已存在返回"-1"，异常或无文件返回"0"
	 */
	public static String upClientFile(HttpServletRequest request,String uploadPath,String fileName,boolean deleteflg){	
		// The upload directory is created first; a request that isn't multipart returns "0"
		// without parsing.
		String name="0";
		FileUtil.localMkdirs(uploadPath);
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
          try {               
               // The encoding is set before parseRequest so the parser decodes item names as
               // UTF-8.
               request.setCharacterEncoding("utf-8");                    
        
               FileItemFactory factory = new DiskFileItemFactory();
               ServletFileUpload upload = new ServletFileUpload(factory);
               List<FileItem> items = upload.parseRequest(request);
               Iterator<FileItem> itr = items.iterator();
               String fname="";
               String suffix="";
               while (itr.hasNext()) {
                   FileItem item = itr.next();                    
                   // Plain form fields have a null name, which is passed over and never saved.
                   fname=item.getName();
                   //只保留客户端文件名部分，去掉路径
                   if(fname!=null){
                	   // Keeps what follows the last '/' or '\': "C:\docs\a.txt" becomes "a.txt",
                	   // and a bare "a.txt" gives max(-1,-1)+1 = 0, so the name is kept whole.
                	   fname=fname.substring(Math.max(fname.lastIndexOf('/'), fname.lastIndexOf('\\'))+1);
                   }
                   suffix=StringUtil.myEndSubstr(fname, ".", 1);
                   //指定文件名称，替换原名称（普通表单项无文件名，不保存）
                   if(!StringUtil.isNull(fileName) && fname!=null){
                	   // The given name replaces the client's but keeps its suffix: fileName "rpt"
                	   // with "a.xls" gives "rpt.xls".
                	   fname=fileName+"."+suffix;
                   }                  
                   if(!StringUtil.isNull(fname)){
                       File savedFile = new File(uploadPath, fname);
                       if(deleteflg){//覆盖原文件
                    	   FileUtil.delFileByName(savedFile.getPath());
                       }
                       // Without deleteflg an existing file is kept, the result is "-1" and no
                       // further items are processed.
                       if (savedFile.exists()) {
                           name="-1";//文件已经存在
                           break;
                       }
                       item.write(savedFile); 
                       // With several file items, the returned name is that of the last one saved.
                       name = fname;
                   }
               }
           } catch (Exception e) {
               e.printStackTrace();
               name="0";              
           }
		}		
		return name;
	}
	
	/**
	 * 功能说明：对应行列取值，取指定行列数据 <p>
	 */
	private static class dataBlock{
		
		/**
		 * 功能说明：将以逗号分隔的列字符串，组合成数组
		 * @param maxColNumb 列的最大值
		 * @param columns 字符串 如2,8-10等
		 * @return
		 */
		private static int[] getColumnNumber(int maxColNumb,String columns){
	        // Parses a comma-separated, 1-based column spec into 0-based indexes in the order
	        // given; an open range runs to maxColNumb-1. With maxColNumb 10, "2,8-" gives
	        // [1,7,8,9], and "2,8-10" gives the same; duplicates are kept.
	        int[] cols;
	        List<Integer> result = new ArrayList<Integer>();
	        String[] colList = columns.split(",");
	        for (String colStr : colList) {
	            if (colStr.contains("-")) {
	            	String[] colArr=colStr.trim().split("-");
	            	int start=Integer.parseInt(colArr[0])-1;
	            	int end=0;
	            	if(colArr.length==1){
	            		end=maxColNumb-1;
	            	}else{
	            		end=Integer.parseInt(colArr[1].trim())-1;
	            	}
	            	for(int c=start;c<=end;c++){
	            		result.add(c);
	            	}
	            } else {
	                result.add(Integer.parseInt(colStr)-1);
	            }
	        }
	        int len=result.size();
	        cols=new int[len];
	        for (int i = 0; i < len; i++) {
	            cols[i] = result.get(i);
	        }
	 
	        return cols;
		}
		
		/**
		 * 功能说明：将指定行数据取出
		 * @param dataLi
		 * @param startRow
		 * @param endRow
		 * @param cols
		 * @return
		 */
		private static List<List<String>> getRowsValue(List<List<String>> dataLi,int startRow,int endRow,int[] cols){
			// Rows start through end, 0-based and inclusive; null when end is before start, and
			// rows that getRowValue reports empty are left out.
			if(endRow<startRow){
				return null;
			}			
			List<List<String>> data=new ArrayList<List<String>>();
			List<String> rowLi=null;
			for(int i=startRow;i<=endRow;i++){
				rowLi=getRowValue(dataLi,i,cols);
				if(!StringUtil.isNull(rowLi)){
					data.add(rowLi);
				}				
			}		
			return data;	
		}
		
		/**
		 * 功能说明：将指定行数据取出为数组对应的列 
		 * @param dataLi
		 * @param rowIndex
		 * @param cols
		 * @return
		 */
		private static List<String> getRowValue(List<List<String>> dataLi,int rowIndex,int[] cols){
			// Picks the cells at cols from one row; a row or column index out of range throws
			// IndexOutOfBoundsException.
			List<String> row=dataLi.get(rowIndex);
	        List<String> rowData=new ArrayList<String>();
	        for (int colIndex : cols) {
	        	rowData.add(row.get(colIndex));	          
	        }
			if(StringUtil.isNull(rowData)){
				return null;
			}
			return rowData;
		}
		
		/**
		 * 功能说明：取指定行列值
		 * @param rows 行属性
		 * @param colIndex 列属性
		 * @param dataLi 数据列表
		 */
		private static List<List<String>> getDataLi(String rows,int[] colIndex,List<List<String>> dataLi){
			// Parses the 1-based row spec like getColumnNumber; range ends are capped at the last
			// row, but single rows are not. With 5 rows, "1,3-9" gives row 0, then rows 2 to 4.
			List<List<String>> datas=new ArrayList<List<String>>();
			String[] rowList = rows.split(",");
			List<String> rowLi=null;
			int maxRowNumb=dataLi.size()-1;//最大行索引值
	        for (String rowStr : rowList) {
	            if (rowStr.contains("-")) {
	            	String[] rowArr=rowStr.trim().split("-");
	            	int start=Integer.parseInt(rowArr[0])-1;
	            	int end=0;
	            	if(rowArr.length==1){
	            		end=maxRowNumb;
	            	}else{
	            		end=Integer.parseInt(rowArr[1].trim())-1;
	            		if(end>maxRowNumb){
	            			end=maxRowNumb;
	            		}
	            	}
	            	datas.addAll(getRowsValue(dataLi,start,end,colIndex));
	            } else {
	            	rowLi=getRowValue(dataLi,Integer.parseInt(rowStr)-1,colIndex);
	    			if(!StringUtil.isNull(rowLi)){
	    				datas.add(rowLi);
	    			}   	              
	            }
	        }
	        rowList=null;
	        return datas;
		}
	}
	
	/**
	 * 功能说明：探测文本文件编码格式
	 * @param fileName
	 * @return String 编码方式
	 */
	public static String getFilecharset(String fileName){	   
	    // GBK unless a byte order mark or a UTF-8 pattern is found; an empty file stays GBK.
	    String charset = "GBK";	    
	    File sourceFile=new File(fileName);
	    byte[] first3Bytes = new byte[3];
	    try {
	        boolean checked = false;
	        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
	                sourceFile));
	        bis.mark(0);
	        int read = bis.read(first3Bytes, 0, 3);
	        if (read == -1) {
	            bis.close();
	            return charset;
	        }
	        // Byte order marks are checked first: FF FE, FE FF, or EF BB BF.
	        if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
	            charset = "UTF-16LE";
	            checked = true;
	        } else if (first3Bytes[0] == (byte) 0xFE
	                && first3Bytes[1] == (byte) 0xFF) {
	            charset = "UTF-16BE";
	            checked = true;
	        } else if (first3Bytes[0] == (byte) 0xEF
	                && first3Bytes[1] == (byte) 0xBB
	                && first3Bytes[2] == (byte) 0xBF) {
	            charset = "UTF-8";
	            checked = true;
	        }
	        // Goes back to the start so the heuristic scan below sees the first bytes too.
	        bis.reset();
	        if (!checked) {
	            // With no mark, bytes are scanned: pure ASCII stays GBK; a byte from F0 up or a
	            // lone continuation byte (80–BF) stops with GBK; a C0–DF lead followed by a
	            // continuation byte goes on scanning; the first E0–EF lead followed by two
	            // continuation bytes, such as E4 B8 AD, settles on UTF-8.
	            while ((read = bis.read()) != -1) {
	                if (read >= 0xF0)
	                    break;
	                // 单独出现BF以下的，也算是GBK
	                if (0x80 <= read && read <= 0xBF)
	                    break;
	                if (0xC0 <= read && read <= 0xDF) {
	                    read = bis.read();
	                    if (0x80 <= read && read <= 0xBF)
	                        // 双字节 (0xC0 - 0xDF)
	                        continue;
	                    else
	                        // 单独出现C0-DF以下，有些是UTF-8,有些是GBK
	                        break;
	                } else if (0xE0 <= read && read <= 0xEF) {// 也有可能出错，但是几率较小
	                    read = bis.read();
	                    if (0x80 <= read && read <= 0xBF) {
	                        read = bis.read();
	                        if (0x80 <= read && read <= 0xBF) {
	                            charset = "UTF-8";
	                            break;
	                        } else
	                            break;
	                    } else
	                        break;
	                }

	            }
	        }
	        bis.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return charset;
	}
	
	/**
	 * 功能说明：取得文件大小
	 * @param fileName
	 * @return double M级别
	 */
	public static double getFileSize(String fileName){
		// Megabytes as a double: 3145728 bytes gives 3.0, and a missing file reports length 0, so
		// 0.0.
		double size=0;
		try {
			File fi=new File(fileName);
			size=fi.length()/1024.0/1024;
		}catch (Exception e) {
			
		}
		return size;
	}
	
	/**
	 * 功能说明：读取文件
	 * @param fileName
	 * @return 读取的行数
	 */
	public static int onelyReadFile(String fileName) {
		// Parses each non-blank line and returns how many there were, using a 10 MB character
		// buffer; parsed rows are dropped every READ_ROWNUM lines, so 25000 lines give 25000 with
		// the buffer cleared at 10000 and 20000. Any exception stops the count silently.
		int n=0;
		int numb=1;
		try{			
			List<List<String>> dataLi=new ArrayList<List<String>>();
			String charset=getFilecharset(fileName);
			FileInputStream fin = new FileInputStream(fileName);
			BufferedReader inn = new BufferedReader(new InputStreamReader(fin,charset),10*1024*1024);
			String line;
			while ((line = inn.readLine()) != null) {
				if (StringUtil.isNull(line)) continue;// 空行跳过，读到文件尾为止
				line=StringUtil.delHalfComma(line);
				dataLi.add(StringUtil.stoken2(line, ","));
				if(numb==FileUtil.READ_ROWNUM){
					dataLi=null;
					dataLi=new ArrayList<List<String>>();
					numb=0;
				}		
				numb++;
				n++;
			}
			inn.close();
			fin.close();
		}catch (Exception e) {
		}
		return n;
	}
	
    /**
     * 回车符统计文本有多少行
     * @param fileName
     * @return 行数，出错返回-1
    */
    public static int countLines(String fileName)
    {
    	// Counts every line, blank ones included, in the default charset: "a\nb" gives 2, "a\n"
    	// gives 1, an empty file 0; any failure returns -1.
    	LineNumberReader reader = null;
        try
        {
            File aFile = new File(fileName);
            reader = new LineNumberReader(new FileReader(aFile));
            
            while (reader.readLine() != null)
            {
                ;
            }
            // After the last readLine the reader's line number equals the number of lines
            // returned.
            return reader.getLineNumber();
        }
        catch (Exception ex)
        {
            return -1;
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
	
	/**
	 * Manual run: caseFile is reassigned several times, and the last value, a directory, is read
	 * recursively with rows "1-" and columns "3-".
	 */
	public static void main(String[] args) throws Exception{
		String caseFile = "D:/data/ba_hs_list_20220509.csv";
		caseFile = "D:/data/HS/20220507_1.csv";
		caseFile = "D:/data/HS/20220507_2.csv";
		caseFile = "E:/HS/20220503";
		System.out.println(DateUtil.getCurrentDate());
		// Total and free heap are printed before and after the read to show how much memory
		// loading the whole directory takes.
		Runtime runtime = Runtime.getRuntime();

		System.out.println(runtime.totalMemory()+":==first start==:"+runtime.freeMemory());
		List<List<String>> dataLi1 = readFiles(caseFile, ",", "1-","3-");
		System.out.println("dataLi1==="+dataLi1.size());
		System.out.println(runtime.totalMemory()+":==first  end =:"+runtime.freeMemory());
		System.out.println(DateUtil.getCurrentDate());
	}

	
}
