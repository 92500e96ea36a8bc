/*
 * Builds the filtered unit query and returns one page of it as JSON together with the total count.
 * The insert, update, delete and existence calls are passed straight to DimDao.
 */
package cn.com.valleDex.dim;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DimService {
	/**
	 * This instance is obtained through the nested helper and is used only for the count query.
	 */
	static DimDao td = InnerIndex.getDimDao();
	public static String getDim(String dimid,String unitcd,String unitnm,
			String pageNum,String pageSize)
	{
		// Non-numeric page values make Integer.valueOf throw. Page 2 with size 10 requests rows 11
		// through 20.
		int num=Integer.valueOf(pageNum);
		int size=Integer.valueOf(pageSize);
		String mainsql=getMainSql(dimid,unitcd,unitnm);
		  List<LinkedHashMap<String, String>> list = DimDao.getDim(mainsql,(num-1)*size+1,num*size);
		  // The JSON object holds total, which is the count as a string, and rows, which is the
		  // list for this page.
		  Map map = new HashMap();
	      String tabCount = td.getCount(mainsql);  
	      map.put("total", tabCount);   
	      map.put("rows", list);  	    		
		return JsonUtil.object2JSON(map);
	}
	
	public static String getMainSql(String dimid,String unitcd,
			String unitnm)
	{
		// The 1=1 condition lets every optional filter begin with and. Each non-empty argument
		// adds a substring LIKE match.
		String sql="select du.* from sys_dim_uom du where 1=1 ";
		// 单引号转义，避免拼接进SQL字面量时被截断
		if(!StringUtil.isNull(dimid))
		{
			sql+="and dim_id like '%"+dimid.replace("'", "''") +"%'";
		}
		if(!StringUtil.isNull(unitcd))
		{
			sql+=" and unit_cd like '%"+unitcd.replace("'", "''") +"%'";
		}
		if(!StringUtil.isNull(unitnm))
		{
			sql+=" and unit_nm like '%"+unitnm.replace("'", "''") +"%'";
		}
		sql+=" order by dim_id,unit_id";
		return sql;
	}
	
	public static int deleteDim(String UNIT_ID){
		return DimDao.deleteDim(UNIT_ID);
	}
	public static int updateDim(String unit_id, String dim_id, String unit_cd, String unit_nm, String ratio, String seq_no){
		return DimDao.updateDim(unit_id, dim_id, unit_cd, unit_nm, ratio, seq_no);
	}
	public static int insertNewDim(String unit_id, String dim_id, String unit_cd, String unit_nm, String ratio, String seq_no){
		return DimDao.insertNewDim(unit_id, dim_id, unit_cd, unit_nm, ratio, seq_no);
	}
	public static int unitIdIsExist(String unit_id){
		return DimDao.unitIdIsExist(unit_id);
	}
    public static class InnerIndex {
    	private static DimDao getDimDao() {
            return DimDao.getInstance();
        }
    }
}
