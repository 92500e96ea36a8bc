package cn.com.db.core.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 数据操作的基类
 */

public interface DBAccessInterface
{
    boolean execProcedure(String paramString);

    String execOutProcedure(String paramString);

    boolean execInProcedure(String paramString, Map<Integer,String> params) ;

    String execInOutProcedure(String paramString, Map<Integer,String> params) ;

    List<String> get_col( String paramString , Map<Integer,String> param);

    LinkedHashMap<String, String> get_ColMap( String paramString , Map<Integer,String> param);

    int executeUpdate(String sql , Map<Integer,String> param);

    String checkSql(String sql , Map<Integer,String> param);

    boolean executeUpdates(String sql,List<Map<Integer,String>> param);

    int exePursueUpdates(String sql,List<Map<Integer,String>> param);

    int exePursueUpdate(String sql,List<List<String>> param);

    int executeInsertUpdate(String sql, String md5id, Map<Integer,String> param);

    String executeInsertUpdates(String sql, String md5id, List<Map<Integer,String>> param);

    int executeInsertUpdates( List<LinkedHashMap<String,String>> rootRecord );

    int executeUpdatesByOne(List<String> arrsql, Map<Integer,String> param);

    int executeUpdatesByTran(List<String> arrsql, Map<Integer,String> param);

    int executeUpdatesByTran1(List<String> arrsql,List<Map<Integer,String>> params);

    ArrayList<ArrayList<String>> get_ArrayList(String paramString, Map<Integer,String> param);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String paramString, Map<Integer,String> param);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String paramString, Map<Integer,String> param, boolean all);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList1(String paramString, Map<Integer,String> param, int page);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String paramString, Map<Integer,String> param, int page);

    LinkedHashMap<String, String> getCol_Name_Type(String paramString, Map<Integer,String> param);

    String get_String(String paramString1, String paramString2, Map<Integer,String> param);

    String get_String(String paramString , Map<Integer,String> param);

    LinkedHashMap<String, String> get_LinkedRow(String paramString , Map<Integer,String> param);

    LinkedHashMap<String, String> get_LinkedRow(String paramString , Map<Integer,String> param, boolean upper);

    byte[] getImageDate(String sql, Map<Integer,String> param);

    Map<String,Object> get_tableMap( String paramString , Map<Integer,String> param);

    LinkedHashMap<String, String> getUserTableCol( String paramString );
}
