package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.execl.ExcelUtil;

import java.util.List;

/**
 * 统计表报表模板读取 专用工具
 * @ClassName CreateNewTbTemplate 
 */
public class CreateNewTbTemplate {
	private static String tempPath="F:/Excelpoi";

	public static void main(String[] args) {
		String excelFileName= tempPath+"/"+"test.xls";
		int idx_index=0;//左侧行名称指标在第几列,excel里面第一列为0
		int linenum_index=1;//左侧行名 行编号 在第几列,excel里面第一列为0
		if(args.length > 0) tempPath = args[0];//模板目录
		createRightContent(args.length > 1 ? args[1] : "A412新模板.xlsx",idx_index,linenum_index);
	}
	/**
	 * 
	 * @Title: createRightContent 
	 * @Description: 模板读取出右侧指标元素，或者左侧指标 同时进行清洗，加上空格代表需要缩进的标识
	 * @param filename
	 * @param idx_index
	 * @param linenum_index
	 */
	public static void createRightContent(String filename,int idx_index,int linenum_index){
		String filePath =tempPath+"/"+filename;
		List<List<String>> ContentList = ExcelUtil.readExcel(filePath, 0);
		for(int i =0;i<ContentList.size();i++){
			List<String> contents = ContentList.get(i);
			System.out.println("<tr>");
			for(int j =0;j<contents.size();j++){
				String content = contents.get(j);
				if(j==idx_index){
					// Trailing whitespace is removed first, so only leading and inner whitespace
					// turns into indentation. Each whitespace character becomes two &nbsp;, e.g. "
					// Total " gives four &nbsp; then "Total".
					content=gotrim(content,"",1);
					content = content.replaceAll("\\s", "&nbsp;&nbsp;");
					System.out.println("<td rowname='1'>"+content+"</td>");
				}else if(j==linenum_index){
					//处理行编号。
					content = content.trim();
					// The cell must parse as an integer; a blank or non-numeric cell throws
					// NumberFormatException.
					String columnIndex = createColNum(Integer.parseInt(content));
					System.out.println("<td rownum='1'>"+columnIndex+"</td>");
				}else{
					content = content.trim();
					if(!StringUtil.isNull(content)){
						content = content.toLowerCase();
						String str="<td elename='"+content+"' eletype='6'  id='"+content+"' ";
						// Cells containing "_z" are not editable and get no eleid.
						if(content.indexOf("_z")>-1){
							str+=" disedit='true' ";
						}else{
							str+=" eleid='"+content+"' ";
						}
						str +="></td>";
						System.out.println(str);
					}else{
						// Empty cells still produce a placeholder cell that is not editable, which
						// keeps columns aligned.
						System.out.println("<td  disedit='true'></td>");
					}
				}
			}
			System.out.println("</tr>");
		}
	}
	/**
	 * 将末尾的空白（type为2时为开头的一个空白字符）替换为指定字符串
	 * @Title: gotrim 
	 * @param value
	 * @param reglex
	 * @param type
	 * @return
	 */
	public static String gotrim (String value,String reglex,int type) {
		if (value == null) {
			return null;
		}
		String testlex = "\\s+$";
		if (type == 2) {
			testlex = "^\\s";
		}
		return value.replaceAll(testlex, reglex);
	}
	/**
	 * 
	 * @Title: createColNum 
	 * @Description: 行编号不足两位时前补0
	 * @param colnum
	 * @return
	 */
	public static String createColNum(int colnum){
		String formatNum="";
		if(colnum<10){
			formatNum="0"+colnum;
		}else{
			formatNum=colnum+"";
		}
		
		return formatNum;
	}
}
