/*
 * Chooses a missing-value handling by numeric `dealType` and applies it to the table chosen by
 * `getUpdateTbName`. The codes are: 0 deletes rows whose set field is null, 1 fills those rows
 * with the `fillField` constant, and 2, 3 and 4 fill them with the maximum, minimum or average of
 * the field's non-null values. Every handling also applies the optional "condtion".
 */
package cn.com.mibeVik.defaultfill;

import java.util.LinkedHashMap;

public class DefaultfillProcess {
	private static DefaultfillDAO dfDao = new DefaultfillDAO();
	/**
	 * 按dealType选择缺失值处理方式
	 * @param lmap
	 * @return
	 */
	public String DefaultFillProcss(LinkedHashMap<String, String> lmap){
		String result = "-1";
		// A non-numeric `dealType` throws NumberFormatException, which the caller catches and
		// turns into "0".
		int dealType = Integer.parseInt(lmap.get("dealType"));
		switch (dealType) {
		case 0:
			result = delNullFillData(lmap);
			break;
		case 1:
			result = this.fillDefaultByFixNum(lmap);
			break;
		case 2:
			result = this.fillDefaultByMaxVal(lmap);
			break;
		case 3:
			result = this.fillDefaultByMinVal(lmap);
			break;
		case 4:
			result = this.fillDefaultByAvgVal(lmap);
			break;	
		default:
			break;
		}
		// Stays "-1" for codes outside 0–4.
		return result;
	}
	private String getUpdateTbName(LinkedHashMap<String, String> lmap){
		String tableName = lmap.get("tableName");
		String subFileType = lmap.get("subFileType");
		// Mode "1" acts on the new copied table; any other mode acts on the source table.
		if (subFileType.equals("1")) {
			tableName = lmap.get("subFileName");
		}
		return tableName;
	}
	
	/**
	 * 缺失值删除  方式 delete 
	 * @param lmap
	 * @return
	 */
	private String delNullFillData(LinkedHashMap<String, String> lmap){
		String tableName = this.getUpdateTbName(lmap);
		return dfDao.delFieldNull(tableName, lmap.get("condtion"), lmap.get("setField"));
	}
	/**
	 * 用给定的常量替换	方式  setField =fillField
	 * @param lmap
	 * @return
	 */
	private String fillDefaultByFixNum(LinkedHashMap<String, String> lmap){
		String tableName = getUpdateTbName(lmap);
		return dfDao.fillDefaultByFixNum(tableName, lmap.get("condtion"), lmap.get("setField"), lmap.get("fillField"));
	}
	/**
	 * 方式 select max(field)  
	 * @param lmap
	 * @return
	 */
	private String fillDefaultByMaxVal(LinkedHashMap<String, String> lmap){
		String tableName = getUpdateTbName(lmap);
		String defalutFieldCd = lmap.get("setField");
		// The aggregate is read from the same table being updated, without the condition. In mode
		// "1" that table holds every source row, so the maximum spans all rows, not only the
		// conditioned ones.
		String maxVal = dfDao.getMaxValueFromData(tableName, defalutFieldCd);
		return dfDao.fillDefaultByFixNum(tableName, lmap.get("condtion"), defalutFieldCd, maxVal);
	}
	/**
	 *  方式  select min(field)   
	 * @param lmap
	 * @return
	 */
	private String fillDefaultByMinVal(LinkedHashMap<String, String> lmap){
		String tableName = getUpdateTbName(lmap);
		String defalutFieldCd = lmap.get("setField");
		String minVal = dfDao.getMinValueFromData(tableName, defalutFieldCd);
		return dfDao.fillDefaultByFixNum(tableName, lmap.get("condtion"), defalutFieldCd, minVal);
	}
	/**
	 * 方式 select avg(field)
	 * @param lmap
	 * @return
	 */
	private String fillDefaultByAvgVal(LinkedHashMap<String, String> lmap){
		String tableName = getUpdateTbName(lmap);
		String defalutFieldCd = lmap.get("setField");
		String avgVal = dfDao.getAvgValueFromData(tableName, defalutFieldCd);
		// The average is written as a quoted string literal, like the constant fill.
		return dfDao.fillDefaultByFixNum(tableName, lmap.get("condtion"), defalutFieldCd, avgVal);
	}
}
