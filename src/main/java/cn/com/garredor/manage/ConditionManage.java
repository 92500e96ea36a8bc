/*
 * Serves lookups for condition controls: distinct code and name pairs from a table, returned as
 * JSON, and a date offset from today.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.dao.ConditionDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *条件控制器
 *
 */
public class ConditionManage
{
	private static ConditionDao condao=new ConditionDao();


	/**
	 * 根据条件获取表中数据
	 * @param table
	 * @param fldCode
	 * @param fld
	 * @return
	 */
	public static String getTabelColData(String table, String fldCode, String fld)
	{
		// Example: table t with no code and fld name builds select '' cd,name nm from t group by
		// name order by nm, and cd is then filled with the row index 0, 1, and so on. At most 50
		// rows are returned.
		boolean flg=true;//默认显示code
		
		if(StringUtil.isNull(fldCode))
		{
			fldCode="''";
			flg=false;
		}
		
		
		 String sql="select "+fldCode+" cd,"+fld+" nm from "+table+" group by ";
		 if(flg) sql+=fldCode+",";
		 sql+=(fld+" order by ");
		 if(flg) sql+="cd" ;
		 else sql+="nm";
		
		 ArrayList<LinkedHashMap<String, String>> data=condao.getTableColData( sql);
		 
		 int i=0;
		 List dataLi=new ArrayList();
		 for(LinkedHashMap<String, String> row: data)
		 {
			 if(!flg) row.put("cd", String.valueOf(i));
			 i++;
			 
			 row.put("nm", row.get("nm")); 
			 dataLi.add(row); 
			 
			 if(i>=50) break;//不允许数据超50
		 }
		 data=null;
		return JsonUtil.listToString(dataLi);
		
	}
	
	/**
	 * 获取相对当前日期偏移的日期
	 * @param timeFormat
	 * @param dateType 以M结尾按月偏移，否则按日偏移
	 * @param numb 偏移数量
	 * @return
	 */
	public static String getNearDate(String timeFormat,String dateType , String numb)
	{
		int calendarField=Calendar.DATE;//日 (Calendar.DATE)
		// Only an uppercase M suffix switches to months, and numb must parse as an int.
		if(dateType.endsWith("M"))//月
		{
			calendarField=Calendar.MONTH;
		}
		
		return DateUtil.getCurrentDate2(timeFormat, calendarField, Integer.parseInt(numb));
	}


	
}
