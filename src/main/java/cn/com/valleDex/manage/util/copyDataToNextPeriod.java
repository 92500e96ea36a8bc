/*
 * Copies the values of selected columns of one configured table from an old period's rows to the
 * new period's rows with the same REG_CD and COMPANY_CD. The physical table and the columns to
 * copy are looked up in the metadata tables by tab id, and the UPDATE text is assembled from them.
 * When the update succeeds, GradingUpdateLastPeriod.updateLastPeriodData is called for the new
 * period.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.GradingUpdateLastPeriod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class copyDataToNextPeriod
{
	private static DBAccessInterface appDba = DBAUtil.getDBA();

	//OldPeriod老期别，NewPeriod新期别，tabid 拷贝表的TABID
	public static String UpdatePeriodData(String OldPeriod, String NewPeriod,String tab_id)
	{
		HashMap<Integer, String> tabMap = new HashMap<Integer, String>();
		tabMap.put(1, tab_id);
		String TableSql = "SELECT BASE_TAB FROM SYS_BASE_TAB_MANAGE WHERE TAB_ID=?";
		// Table and column names are spliced into the SQL text, since identifiers cannot be bound
		// as parameters; only the period values are bound.
		String TableName = appDba.get_String(TableSql, tabMap);
		if (StringUtil.isNull(TableName))
		{
			System.out.println("未找到指定表");
			return "-1";
		}
		List<LinkedHashMap<String, String>> FieldList = new ArrayList<LinkedHashMap<String, String>>();
		// Only fields marked ISBASIC=0 and ISBQ=1 are copied.
		String FieldsSql = "SELECT FIELD_CD FROM SYS_BASE_TAB_FIELDS WHERE TAB_ID =? AND ISBASIC=0 AND ISBQ=1";
		FieldList = appDba.get_ArrayLinkedList(FieldsSql, tabMap);
		String Fields = "";
		for (int i = 0; i < FieldList.size(); i++)
		{
			String field = FieldList.get(i).get("field_cd");
			// For fields F1 and F2 this builds "F1,F2," before the trailing comma is trimmed.
			Fields += field + ",";
		}
		if (Fields.length() == 0)
		{
			System.out.println("未找到拷贝字段");
			return "-1";
		}
		// Strips the trailing comma; an empty field list has already returned "-1" above.
		Fields = Fields.substring(0, Fields.length() - 1);
		HashMap<Integer, String> periodMap = new HashMap<Integer, String>();
		periodMap.put(1, OldPeriod);
		// Keys follow placeholder order: the old period in the value subquery, the new period in
		// the outer WHERE, and the old period again in EXISTS.
		periodMap.put(2, NewPeriod);
		periodMap.put(3, OldPeriod);
		// The EXISTS test leaves new-period rows that have no old-period match untouched instead
		// of setting their columns to NULL.
		String UpdateSql = "UPDATE " + TableName + " A SET (" + Fields + ")=(" + "SELECT " + Fields
		+ " FROM " + TableName + " B WHERE B.PERIOD_CD=? AND A.REG_CD=B.REG_CD AND A.COMPANY_CD=B.COMPANY_CD" + ") WHERE A.PERIOD_CD=?"
		+ " AND EXISTS (SELECT 1 FROM " + TableName + " C WHERE C.PERIOD_CD=? AND C.REG_CD=A.REG_CD AND C.COMPANY_CD=A.COMPANY_CD)";
		System.out.println("UpdateSql==>"+UpdateSql);
		int result = appDba.executeUpdate(UpdateSql, periodMap);
		// Any non-negative count, including zero rows updated, counts as success and triggers the
		// last-period update.
		if (result > -1)
		{
			// 更新上期数
			GradingUpdateLastPeriod.updateLastPeriodData(tab_id, NewPeriod);
			return "1";
		} else
		{
			return "-1";
		}

	}
	public static void main(String[] args)
	{
		UpdatePeriodData("2019","2020","70");
	}
}
