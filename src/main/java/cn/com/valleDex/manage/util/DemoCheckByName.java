/*
 * Compares two header rows of a delimited text file, the first row as the new template and the
 * second as the original, and prints the differences to standard output. readLocalFile splits each
 * line into a list of cells. checkDemo then runs one of two checks. The name check compares the
 * rows as sets of names and reports duplicates in the new row, names found only in the new row and
 * names found only in the original. The position check compares the rows cell by cell and labels
 * each position with a spreadsheet column letter from getExcelNoByPos. All members are static and
 * share only the file encoding.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class DemoCheckByName {
	/**
	 * Charset used by both check modes when reading the file; it must match how the file was
	 * saved, or non-ASCII field names will not decode as written.
	 */
	private static String encodingCode ="GBK";
	public static Map<Integer,String[]> getCheckList(String filepath) {
		return new HashMap<Integer,String[]>();
	}
	public static void main(String[] args){
		// Without an argument a fixed local path is used; the delimiter here is a comma and the
		// check is by name.
		String filePath=args.length > 0 ? args[0] : "F:/democheck/33E00_E204-1.csv";
		checkDemo(filePath,",",1);
		
	}
	
	public static void checkDemo(String filePath,String colsplit,int modelType)
	{
		// Only 1 selects the name check; any other value, including 0, runs the position check.
		if(modelType==1)
		{
			checkDemoByName(filePath,colsplit);//按列名检查
		}else{
			CheckDemoByPosition(filePath,colsplit);//按列的位置检查
		}
		
	}
	
	//验证新模板和原模板的字段名字
	public static void checkDemoByName(String filepath,String colsplit)
	{
		// Only rows 0 and 1 are used: row 0 is the new template and row 1 the original; later rows
		// are ignored.
		List<List<String>> configList =readLocalFile(filepath,encodingCode,colsplit);
		//检查第一行的信息
		String repeatStr=ListRepeatCheck(configList.get(0));
		// Called twice with the arguments swapped: the first call gives names in the new row that
		// are absent from the original, the second gives names in the original that are absent
		// from the new row.
		String moreStr=ListComPareCheck(configList.get(0),configList.get(1));
		String lessStr=ListComPareCheck(configList.get(1),configList.get(0));
		if(!StringUtil.isNull(repeatStr))
		{
			System.out.println("重复字段为:\n"+repeatStr);
		}
		// The separator is printed only when duplicates were found, so it appears only after a
		// printed duplicate block.
		if(!StringUtil.isNull(repeatStr))System.out.println("=========================================");
		if(!StringUtil.isNull(moreStr))
		{
			System.out.println("新模板多余字段为:\n"+moreStr);
		}
		if(!StringUtil.isNull(moreStr))System.out.println("============================================");
		if(!StringUtil.isNull(lessStr))
		{
			System.out.println("新模板缺失字段===="+lessStr);
		}	
		
	}
	//验证新模板和原模板的字段位置
	public static void CheckDemoByPosition(String filepath,String colsplit)
	{
		List<List<String>> configList =readLocalFile(filepath,encodingCode,colsplit);
		String repeatStr=ListRepeatCheck(configList.get(0));
		String checkStr=ListComPareCheckByOrder(configList.get(0),configList.get(1));
		if(!StringUtil.isNull(repeatStr))
		{
			System.out.println("重复字段为:\n"+repeatStr);
		}
		if(!StringUtil.isNull(repeatStr))System.out.println("==========================================");
		if(!StringUtil.isNull(checkStr))
		{
			System.out.println("不匹配字段为:\n"+checkStr);
		}
	}
	
	//检查List中的字段有无重复
	public static String ListRepeatCheck(List<String> checkList)
	{
		// Each later occurrence of a name already seen is appended, comma-separated, so [a, b, a,
		// a] returns "a,a"; null or empty cells are skipped, and an empty result means there are
		// no duplicates.
		String repeatStr="";
		int repeatcount=0;
		String compareStr="";
		List<String> putlist =new ArrayList();
		for(int i=0;i<checkList.size();i++)
		{
			compareStr=checkList.get(i);
			if(StringUtil.isNull(compareStr))
			{
				continue;
			}
			if(putlist.contains(compareStr))//重复的数据
			{
				if(repeatcount>0)
				{
					repeatStr+=",";
				}
				repeatStr+=compareStr;
				repeatcount++;
			}else{
				putlist.add(compareStr);
			}
		}		
		return repeatStr;
		
	}
	
	//比较两个List中的字段数据，list1中的字段，而list2中没有的字段
	public static String ListComPareCheck(List<String> comPareList1,List<String> comPareList2)
	{
		String extraStr="";
		int extracount=0;
		String compareStr="";
		
		for(int i=0;i<comPareList1.size();i++)
		{
			compareStr=comPareList1.get(i);
			if(StringUtil.isNull(compareStr))
			{
				continue;
			}
			// List.contains matches by equals, so the check is exact and case-sensitive; each
			// missing name is followed by a newline.
			if(!comPareList2.contains(compareStr))
			{
				
				extraStr+=compareStr+"\n";
				extracount++;
			}
		}
		return extraStr;
	}
	
	//比较两个List中的字段数据，按顺序比较(list1:新模板；list2:原模板)
	public static String ListComPareCheckByOrder(List<String> comPareList1,List<String> comPareList2)
	{
		String extraStr="";
		int extracount=0;
		String compareStr="";
		String compareStr2="";
		// Walks only the new row's positions, so extra trailing fields in the original row are not
		// reported.
		for(int i=0;i<comPareList1.size();i++)
		{
			compareStr=comPareList1.get(i);
			compareStr2="";
			String execlpos=getExcelNoByPos(i);
			try{
				// When the original row is shorter than the new one, the walk ends here and
				// returns the differences found so far, after printing the first position that has
				// no counterpart.
				compareStr2=comPareList2.get(i);
			}catch(Exception e)
			{
				System.out.println("从位置"+execlpos+"开始出错:原模板字段个数少于新模板的字段个数");
				return extraStr;
				
			}
			// An empty new field is reported here; if it also differs from the original cell, it
			// gets a second, mismatch entry below.
			if(StringUtil.isNull(compareStr))
			{
				if(extracount>0)//已经有多余的数据了
				{
						extraStr+=",";
				}
				extraStr+="位置"+execlpos+"的字段:"+compareStr+"!!为空!!"+"\n";
				extracount++;
			}
			if(!compareStr.equals(compareStr2))
			{
				extraStr+="位置"+execlpos+"的新字段为:"+compareStr+"==原字段为:"+compareStr2+"\n";
				extracount++;
			}
		}
		return extraStr;
	}
	

	
	
	
	//读取本地的文件
	public static List<List<String>> readLocalFile(String filePath,String encoding,String colsplit)
	{
		List<List<String>> configList =new ArrayList<List<String>>();
		try {
		     File file=new File(filePath);
	         if(file.isFile() && file.exists()){ //判断文件是否存在
				  InputStreamReader read = new InputStreamReader(new FileInputStream(file),encoding);//考虑到编码格式
				  BufferedReader bufferedReader = new BufferedReader(read);
				  String lineTxt = null;
				  // Each line becomes one row; split treats colsplit as a regular expression and
				  // drops trailing empty cells, so "a,b,," split on "," gives [a, b].
				  while((lineTxt = bufferedReader.readLine()) != null){
					  String[] colStr=null;
					  List<String> colList=new ArrayList<String>();
					  colStr=lineTxt.split(colsplit);
					  // Arrays.asList gives a fixed-size list, so callers can read rows but cannot
					  // add or remove cells.
					  colList=Arrays.asList(colStr);						 
					  configList.add(colList);
				  }
				  read.close();
	      }else{
	         // A missing file or a read error only prints a message and returns the list empty or
	         // partly filled; no exception reaches the caller.
	         System.out.println("找不到指定的文件");
	         
	      }
	    
	    } catch (Exception e) {
	        System.out.println("读取文件内容出错");
	        e.printStackTrace();
        
	    }
		return configList;
	}
	
	
	
	//将从0开始的列位置转换成Excel列号（A、B...AA...），超出范围返回-1
	public static String getExcelNoByPos(int num)
	{
		String excelNo="";
		String[] ExcelNum={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		// At most two letters are produced, so the last position handled is 701, which becomes
		// "ZZ" (701 % 26 = 25, 701 / 26 = 26, giving Z + Z).
		if(num>701)
		{
			return "-1";
		}
		int divisor=num%26;
		int quotient=num/26;
		// Positions 26 and up use the quotient as a 1-based first letter: 27 gives quotient 1 and
		// remainder 1, so "A" + "B" = "AB"; positions 0 to 25 give a single letter.
		if(quotient>0)
		{
			excelNo=ExcelNum[quotient-1];
			excelNo+=ExcelNum[divisor];		
		}else{		
			excelNo+=ExcelNum[divisor];
		}
		return excelNo;
	}
}
