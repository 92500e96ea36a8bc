/*
 * Data access for the sys_dim_uom unit table: paged listing of a caller's select, a row count,
 * insert, update, delete and an existence check. All methods share one static accessor.
 * getInstance returns a new object on each call, and only getCount needs an instance.
 */
package cn.com.valleDex.dim;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DimDao {
	
    private DimDao() {}
    public static DimDao getInstance() {
        return new DimDao();
    }
    private static DBAccessInterface  dba=DBAUtil.getDBA();
    
    
    		 
		/**
		 * 功能：分页获取数据
		 * @return<p/>
		 */
	
	 public static List<LinkedHashMap<String, String>> getDim(String mainsql,int beginid,int endid)
	 {
		 HashMap<Integer, String> map =new HashMap<Integer, String>();
		  map.put(1, beginid+"");
		  map.put(2, endid+"");
		  // The caller's query is wrapped so that rownum numbers its ordered rows, and both bounds
		  // are inclusive: beginid 11 and endid 20 return rows 11 to 20.
		  String sql="select * from(select a.*,rownum rn from("+mainsql+") a) where rn>=? and rn<=?";
		  return dba.get_ArrayLinkedList(sql, map);
	 }
	 
	 public String getCount(String mainsql)
	 {
		 // Wrapping mainsql makes the count apply the same filters as the page query; the value is
		 // read from the total alias.
		 String sql="select count(*) as total from ("+mainsql+")";
		  return dba.get_String(sql, "total", null);
	 }
	 public static int insertNewDim(String unit_id, String dim_id, String unit_cd, String unit_nm, String ratio, String seq_no){
			HashMap<Integer, String> map = new HashMap<Integer, String>();
			map.put(1 , unit_id);
			map.put(2 , dim_id);
			map.put(3 , unit_cd);
			map.put(4 , unit_nm);
			map.put(5 , ratio);
			map.put(6 , seq_no);
			// Values are bound by position, so their order must match the table's column order.
			String sql = "insert into sys_dim_uom values(?,?,?,?,?,?)";
			return dba.executeUpdate(sql, map);
		}
		
		public static int deleteDim(String UNIT_ID){
			HashMap<Integer, String> map = new HashMap<Integer, String>();
			map.put(1,UNIT_ID);
			return dba.executeUpdate("DELETE FROM sys_dim_uom WHERE UNIT_ID = ?", map);
		}
		
		public static int updateDim(String unit_id, String dim_id, String unit_cd, String unit_nm, String ratio, String seq_no){
			HashMap<Integer, String> map = new HashMap<Integer, String>();
			// unit_id is keyed 6 because it fills the WHERE placeholder, which comes after the
			// five SET placeholders.
			map.put(6 , unit_id);
			map.put(1 , dim_id);
			map.put(2 , unit_cd);
			map.put(3 , unit_nm);
			map.put(4 , ratio);
			map.put(5 , seq_no);
			String sql = "UPDATE sys_dim_uom SET dim_id=?,unit_cd=?,unit_nm=?,ratio=?,seq_no=? WHERE UNIT_ID = ?";
			return dba.executeUpdate(sql, map);
		}
		
		//查询unit_id是否存在
		public static int unitIdIsExist(String unit_id){
			HashMap<Integer, String> map = new HashMap<Integer, String>();
			map.put(1,unit_id);
			String sql = "select * from sys_dim_uom where unit_id=?";
			List<LinkedHashMap<String, String>> list = dba.get_ArrayLinkedList(sql, map);
			// Returns the number of matching rows, so 0 means the unit id is absent.
			return list.size();
		}
	 
	 
}
