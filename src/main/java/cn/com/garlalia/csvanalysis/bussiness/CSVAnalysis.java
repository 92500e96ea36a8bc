/*
 * Reads a delimited text file into rows of cell strings, and either returns the rows or sends them
 * in batches to a table upload. The constructor opens the file. Each read method wraps that stream
 * in a buffered reader and closes both in its finally block, so an instance serves one read call.
 * Both methods split each line with the same quote-aware regex: the separator is appended to the
 * line, each match takes one cell plus its trailing separator, and two replacements strip the
 * surrounding quotes and turn doubled quotes into one.
 */
package cn.com.garlalia.csvanalysis.bussiness;

import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.upload.bussiness.OutDataUpload;
import cn.com.garlalia.upload.dao.OutDataDao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSVAnalysis {
	private InputStreamReader fr = null; 
	private java.io.BufferedReader br = null;
	
	public CSVAnalysis(String filePath) throws IOException{
		fr = new InputStreamReader(new FileInputStream(filePath));
	}
	
	
	public ArrayList<ArrayList<String>> readCSVFile(String spt,int number) throws IOException{
		br = new java.io.BufferedReader(fr);
		String rec = null;
		
		// The value "tab" stands for a tab character; any other separator is placed as it is
		// inside a regex character class.
		if(spt.equals("tab")){
			spt = "\t";
		}
		
			
		ArrayList<ArrayList<String>> listFile = new ArrayList<ArrayList<String>>();
		try {
			int i = 0;
			while ((rec = br.readLine()) != null) {
				// A number of 0 or -1 means no limit. Because the check runs before the add, number 5
				// returns six rows (i = 0 to 5).
				if(number > 0 ){
					if(i > number){
						return listFile;
					}
				}
				rec = rec + spt;
				// Example with a comma: the line a,"b""c" becomes a,"b""c", after the append. The
				// matches are a, and "b""c", and the two replacements yield the cells a and b"c.
				Pattern pCells = Pattern.compile("(\"[^\"]*(\"{2})*[^\"]*\")*[^"+spt+"]*.");
				Matcher mCells = pCells.matcher(rec);
				ArrayList<String> cells = new ArrayList<String>();
				while (mCells.find()) {
					String str = mCells.group();
					str = str.replaceAll("(?sm)\"?([^\"]*(\"{2})*[^\"]*)\"?.*"+spt, "$1");
					str = str.replaceAll("(?sm)(\"(\"))", "$2");
					cells.add(str);
				}
					listFile.add(cells);
				i ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}finally{
			if (fr != null) {
				fr.close();
			}
			
			if (br != null) {
				br.close();
			}
		}
		
		return listFile;
	}
	
	public String uploadCSVFile(String spt,String norCols,String pkCOls,String norIndex,String pkIndex,String startLine,String endLine,String max_decimal,String tableName,String isUpdate,String isDelete) throws IOException{
		br = new java.io.BufferedReader(fr);
		int batchNumb = OutDataDao.batchNum;
		String res = "1";
		String rec = null;
		if(spt.equals("tab")){
			spt = "\t";
		}
		ArrayList<ArrayList<String>> listFile = new ArrayList<ArrayList<String>>();
		try {
			int i = 0;
			while(true){
				rec = br.readLine();
				
				// A batch is sent when batchNum rows are collected or at end of file. res keeps
				// the first batch result other than "1"; isDelete applies to the first batch only.
				if((listFile.size() >= batchNumb || rec == null)){
					OutDataDao odd = new OutDataDao();
					List<Map<Integer, String>> list = OutDataUpload.getUpLoadData(listFile,norIndex, max_decimal);
					String batchRes = odd.uploadFileData(tableName,norCols,pkCOls,list,isUpdate,isDelete);
					if("1".equals(res)){
						res = batchRes;
					}
					listFile.clear();
					isDelete = "0";
				}	
				if(rec == null){
					return res;
				}
				rec = rec + spt;
				// With no startLine, st is 1, which skips the first line (index 0). A startLine of
				// 3 gives st 2, which is the third line.
				int st = 1;
				int ed = 0;
				if(!StringUtil.isNull(startLine)){
					st = Integer.parseInt(startLine) - 1;
				}
				if(!StringUtil.isNull(endLine)){
					ed = Integer.parseInt(endLine) - 1;
				}
				
				// A blank endLine, or one below startLine, leaves no upper bound: ed is recomputed
				// as st + i + 100 on each row, so it always exceeds i. With startLine 3 and
				// endLine 5, rows 2 to 4 are kept.
				if(st > ed || StringUtil.isNull(endLine)){
					ed = st + i + 100;
				}
				
				Pattern pCells = Pattern.compile("(\"[^\"]*(\"{2})*[^\"]*\")*[^"+spt+"]*.");
				Matcher mCells = pCells.matcher(rec);
				ArrayList<String> cells = new ArrayList<String>();
				while (mCells.find()) {
					String str = mCells.group();
					str = str.replaceAll("(?sm)\"?([^\"]*(\"{2})*[^\"]*)\"?.*"+spt, "$1");
					str = str.replaceAll("(?sm)(\"(\"))", "$2");
					cells.add(str);
				}
				if(i >= st && i <= ed)
				listFile.add(cells);
				
				i ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}finally{
			if (fr != null) {
				fr.close();
			}
			
			if (br != null) {
				br.close();
			}
		}
	}
	
	public static void main(String[] args) throws Throwable {
		CSVAnalysis cc = new CSVAnalysis("F:/province-forecast.csv");
	}
}
