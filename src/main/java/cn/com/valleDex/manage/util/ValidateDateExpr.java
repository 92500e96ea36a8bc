/*
 * Checks SQL text stored in the SYS_BASE_TAB_* metadata tables and returns a list of error maps,
 * one per bad table or field. validateSumSql reads each table's sum statement and sorts the result
 * code returned by BaseTab_Service.validateSumSql into error messages. validateFillType2 reads the
 * data expression of each field with FILL_TYPE 1, replaces the table's field codes with 1 through
 * transValidatesql, and passes the result to validateSql. validateDateExpr runs the field check
 * only for fill type "1".
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.dao.GReport_ManageDao;
import cn.com.valleDex.manage.dao.impl.GReport_ManageDaoImpl;
import cn.com.valleDex.manage.service.BaseTab_Service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValidateDateExpr
{

	/**
	 * Both accessors are created once at class load and shared by all static methods.
	 */
	private static GReport_ManageDao GMDao = new GReport_ManageDaoImpl();
	private static BaseTab_Service bs = new BaseTab_Service();

	public static void main(String[] args)
	{
		// Prints a start timestamp, then the errors that validateSumSql finds when given an empty
		// tab id.
		System.out.println("begintime==" + DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
		ArrayList<LinkedHashMap<String, String>> errorList = new ArrayList<LinkedHashMap<String, String>>();
		errorList = validateSumSql("");
		System.out.println("检查格式==" + errorList);
	}

	public static ArrayList<LinkedHashMap<String, String>> validateDateExpr(
			String fill_type, String tabid)
	{
		ArrayList<LinkedHashMap<String, String>> errorList = new ArrayList<LinkedHashMap<String, String>>();
		// fill_type must not be null; any value other than "1" returns an empty list.
		if (fill_type.equals("1"))
		{
			errorList = validateFillType2(tabid);
		}

		return errorList;
	}

	public static ArrayList<LinkedHashMap<String, String>> validateSumSql(
			String tabid)
	{
		ArrayList<LinkedHashMap<String, String>> errorList = new ArrayList<LinkedHashMap<String, String>>();
		ArrayList<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
		String datasql = "select TAB_ID ,SUM_SQL,SUM_TYPE from SYS_BASE_TAB_MANAGE";
		Map<Integer, String> qmap = null;
		// Without a tab id, qmap stays null and every row of the table is checked.
		if(!StringUtil.isNull(tabid)){
			datasql = datasql + " where TAB_ID=?";
			qmap = new LinkedHashMap<Integer, String>();
			qmap.put(1, tabid);
		}
		dataList = GMDao.getTBData(datasql, qmap);
		for (int i = 0; i < dataList.size(); i++)
		{
			LinkedHashMap<String, String> dataMap = dataList.get(i);
			String tab_id = dataMap.get("tab_id");
			String sum_type = dataMap.get("sum_type");
			String result = BaseTab_Service.validateSumSql(tab_id);
			// Result "1" means valid; "-1" is always reported, "-2" only when SUM_TYPE is "1", and
			// any other code is dropped without a message.
			if (!result.equals("1"))
			{
				LinkedHashMap<String, String> errorMap = new LinkedHashMap<String, String>();
				if (result.equals("-1"))
				{
					errorMap.put("tab_id", tab_id);
					errorMap.put("errormsg", "汇总语句错误");
					errorList.add(errorMap);
				} else if (result.equals("-2") && sum_type.equals("1"))
				{
					errorMap.put("tab_id", tab_id);
					errorMap.put("errormsg", "需要汇总的无汇总语句");
					errorList.add(errorMap);
				}
			}
		}

		return errorList;
	}

	public static ArrayList<LinkedHashMap<String, String>> validateFillType2(
			String tabid)
	{
		// FILL_TYPE=1 picks the fields whose expressions are checked, while fieldsql loads every
		// field of the table, so an expression can name any of them.
		String datasql = "select TAB_ID,FIELD_CD,DATA_EXPR from SYS_BASE_TAB_FIELDS where FILL_TYPE=1 ";

		String fieldsql = "select TAB_ID,FIELD_CD,DATA_EXPR from SYS_BASE_TAB_FIELDS where TAB_ID=?";
		Map<Integer, String> qmap = null;
		if (!StringUtil.isNull(tabid))
		{
			datasql = datasql + " and TAB_ID=?";
			qmap = new LinkedHashMap<Integer, String>();
			qmap.put(1, tabid);
		}
		// Ordering by TAB_ID keeps each table's rows together, so the field list is fetched once
		// per table: rows for tables A, A, B cause two fetches, whereas an order A, B, A would
		// cause three.
		datasql = datasql + " order by TAB_ID";
		ArrayList<LinkedHashMap<String, String>> dataList = new ArrayList<LinkedHashMap<String, String>>();
		ArrayList<LinkedHashMap<String, String>> errorList = new ArrayList<LinkedHashMap<String, String>>();
		ArrayList<LinkedHashMap<String, String>> fieldList = new ArrayList<LinkedHashMap<String, String>>();
		dataList = GMDao.getTBData(datasql, qmap);
		String stabId = "";
		for (int i = 0; i < dataList.size(); i++)
		{
			LinkedHashMap<String, String> dataMap = dataList.get(i);
			String tab_id = dataMap.get("tab_id");
			String fieldsTabid = tab_id;

			// stabId remembers which table's fields are in fieldList; the list is reloaded only
			// when the tab id changes.
			if (!stabId.equals(fieldsTabid))
			{
				System.out.println("从" + stabId + "切换到" + fieldsTabid);
				Map<Integer, String> pmap = new LinkedHashMap<Integer, String>();
				pmap.put(1, tab_id);
				fieldList = GMDao.getTBData(fieldsql, pmap);
				stabId = fieldsTabid;
			}
			String sumSql = dataMap.get("data_expr");
			sumSql = transValidatesql(sumSql, fieldList);
			String vaildateResult = bs.validateSql(sumSql);
			// Any result other than "1" records the table and field code of the failing
			// expression.
			if (!vaildateResult.equals("1"))
			{
				LinkedHashMap<String, String> errorMap = new LinkedHashMap<String, String>();
				errorMap.put("tab_id", tab_id);
				errorMap.put("field_cd", dataMap.get("field_cd"));
				errorList.add(errorMap);
			}

		}

		return errorList;
	}

	/**
	 * 将sql中的各字段代码替换为 1
	 */
	public static String transValidatesql(String sql,
			ArrayList<LinkedHashMap<String, String>> fieldList)
	{
		// The SQL is upper-cased before replacement and the regex is case-sensitive, so a field
		// code matches only in its upper-case form.
		String transSql = sql.toUpperCase();
		// Example: with codes A1 and A10, "a1+a10*2" becomes "A1+A10*2" and then "1+1*2".
		for (int i = 0; i < fieldList.size(); i++)
		{
			LinkedHashMap<String, String> fieldMap = fieldList.get(i);
			String field_cd = fieldMap.get("field_cd");
			// replaceAll reads field_cd as a regular expression.
			// Only whole codes are replaced, so a code that is a prefix of another code is not
			// replaced inside the longer code.
			transSql = transSql.replaceAll("(?<!\\w)(?:" + field_cd + ")(?!\\w)", "1");
		}
		return transSql;
	}
}
