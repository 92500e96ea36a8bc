/*
 * Runs one column-merge job from request parameters. It normalizes them, splits the selected
 * columns by table and picks the merged column list. It then either creates a new table
 * (subFileType "1") or adds the columns to the existing tableName (subFileType "2"). Unless
 * runMode is "0", it fetches the joined rows, writes them and reports the output table. It returns
 * "1" or "0"; exceptions are logged and the current flag is returned.
 */
package cn.com.mibeVik.uionVar;

import cn.com.brisarex.string.StringUtil;
import cn.com.calsario.manage.StatisOutputUtil;

import cn.com.brisarex.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UionVarMain {
	
	private static UionVarDAO uvD=new UionVarDAO();
	/**
	 * 
	 * groupsel：对应于所有选择的父、子表字段。
	 * relCode:生成的类sql的连接表达式
	 * return 成功与否，1或0
	 */
	public static String runEngine(LinkedHashMap<String,String> lmap)
	{
		String flg="0";
		try{
			if(!UionVarCheck.checkParam(lmap))//过滤相关输入信息
				return flg;	
			List<LinkedHashMap<String,String>> sortLi=null;
			List<LinkedHashMap<String,String>> dataList=new ArrayList<LinkedHashMap<String,String>>();
			String runMode=lmap.get("runMode");//模式，是否运行画表
			String tableName=lmap.get("tableName");
			String subFileType=lmap.get("subFileType");
			String subFileName=lmap.get("subFileName");
			// Switched to "4" in append mode; the value is passed to setTableData.
			String updateType="1";
			UnionVarProcess uvp=new UnionVarProcess();
			Map<String,List<String>> colFdMap=uvp.getUserSetMultTbCol(lmap);
			sortLi=uvD.sortTableColInfoLi(colFdMap, lmap);//字段确定
			//创建数据表
			if(subFileType.equals("1"))//1表示创建新表
			{
				flg=uvD.createNewTable(sortLi,lmap);
			}
			else if(subFileType.equals("2"))//追加
			{
				// Appending writes into the existing table, so the output name is repointed to it.
				subFileName=tableName;
				updateType="4";
				LinkedHashMap<String,String> fdmap=new LinkedHashMap<String,String>();
				for(LinkedHashMap<String,String> cmap:sortLi)
					fdmap.put(cmap.get("name"), cmap.get("type"));
				flg=uvD.addNewField(tableName, fdmap);
			}
			
			// runMode "0" stops after the structure step, and its flag is returned.
			if(!runMode.equals("0"))
			{
				List<LinkedHashMap<String,String>> rdata=uvD.getUnionVarData(sortLi,lmap);//可能需要重复字段处理
				LinkedHashMap<String,String> colTypeMap=uvD.getcolmap(sortLi,lmap);
				Map<String,String> rmap=uvD.setTableData(subFileName, updateType,colTypeMap,rdata);//#设置数据
				String sussessMsg=rmap.get("msg");
				// A null or empty message counts as success; otherwise flg keeps its value from
				// the table step.
				if(StringUtil.isNull(sussessMsg)||sussessMsg.equals("1"))
					flg="1";
				LinkedHashMap<String,String> submap=new LinkedHashMap<String,String>();
				submap.put("eleName", "变量合并");
				submap.put("eleType", "table");
				submap.put("eleSubFile", subFileName);
				submap.put("subFileType", subFileType);//是否为追加的表
				dataList.add(submap);
				StatisOutputUtil.outputResult(dataList, lmap);
				rdata=null;
				colTypeMap=null;
				rmap=null;
			}
			 sortLi=null;
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
			Log.info(e.getMessage());
		}		
		return flg;
	}
}
