/*
 * Runs data extraction for a task and, only if extraction did not return null or "-1", runs the
 * summary for the given period and class and returns that summary's status.
 */
package cn.renvemex.base.util;

import cn.com.zallario.manage.UploadManage;

/**
 *  etl抽取并汇总
 * @param taskId 任务号
 * @return statu
 */
public class etlAndSum
{


	public static String getEtlAndSum(String taskId,String period_cd,String classCd)
	{
		String result1 = "-1";
		String result2 = "-1";
		//抽取数据
		result1 = UploadManage.etlDataUpdate(taskId);
		if (result1 == null || "-1".equals(result1))
		{
			return "-1";
		}
		
		//汇总
		result2 = sumData.getSzSumData(period_cd,classCd);
		
		return result2;
	}
	
	
	
	
	
}
