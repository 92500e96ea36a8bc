/*
 * Reads all unit-of-measure rows from SYS_DIM_UOM, ordered by UNIT_ID, and returns them as a JSON
 * array string through one static database accessor shared by every caller.
 */
package cn.com.jalladex.property;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.sf.json.JSONArray;

/**
 * 属性查询
 */
public class IdxPropertyMain {
    private static DBAccessInterface appDba = DBAUtil.getDBA() ;
	
    
    /**
     *  获取单位字段
     * @return
     */
    public static String getIdxUnit() {
    	List<LinkedHashMap<String,String>> unitList = new ArrayList<LinkedHashMap<String,String>>() ;
        String Selsql = "SELECT UNIT_ID,DIM_ID,UNIT_NM,RATIO FROM SYS_DIM_UOM ORDER BY UNIT_ID" ;
        
        unitList = appDba.get_ArrayLinkedList(Selsql, null) ;
    	
    	// Each row map in the list becomes one JSON object in the returned array.
    	return JSONArray.fromObject(unitList).toString() ;
	}

    public static void main(String[] args) {
        
    }

}
