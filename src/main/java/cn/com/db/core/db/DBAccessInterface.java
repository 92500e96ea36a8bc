/*
 * Declares the data-access contract that DBAUtil.getDBA hands out, implemented by DBAccess. It
 * covers stored-procedure calls, parameterised updates run singly, in batches or as one
 * transaction over several statements, and insert-or-update pairs. It also covers queries that
 * return rows as nested lists, ordered maps, single strings or raw bytes. Most parameter sets
 * arrive as a Map with Integer keys and String values, or as a list of such maps, so callers pass
 * bound values as text.
 */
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
    boolean execProcedure(String procedureName);

    String execOutProcedure(String procedureName);

    boolean execInProcedure(String procedureName, Map<Integer,String> params) ;

    String execInOutProcedure(String procedureName, Map<Integer,String> params) ;

    List<String> get_col( String sql , Map<Integer,String> param);

    LinkedHashMap<String, String> get_ColMap( String sql , Map<Integer,String> param);

    int executeUpdate(String sql , Map<Integer,String> param);

    String checkSql(String sql , Map<Integer,String> param);

    boolean executeUpdates(String sql,List<Map<Integer,String>> param);

    int exePursueUpdates(String sql,List<Map<Integer,String>> param);

    /**
     * Unlike exePursueUpdates, each parameter set here is a positional List of Strings rather than
     * an Integer-keyed map.
     */
    int exePursueUpdate(String sql,List<List<String>> param);

    int executeInsertUpdate(String sql, String updateSql, Map<Integer,String> param);

    String executeInsertUpdates(String sql, String updateSql, List<Map<Integer,String>> param);

    /**
     * This overload takes no SQL at all; it receives only a list of string-keyed ordered records.
     */
    int executeInsertUpdates( List<LinkedHashMap<String,String>> rootRecord );

    int executeUpdatesByOne(List<String> arrsql, Map<Integer,String> param);

    int executeUpdatesByTran(List<String> arrsql, Map<Integer,String> param);

    int executeUpdatesByTran1(List<String> arrsql,List<Map<Integer,String>> params);

    ArrayList<ArrayList<String>> get_ArrayList(String sql, Map<Integer,String> param);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql, Map<Integer,String> param);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql, Map<Integer,String> param, boolean blankRow);

    /**
     * This method is named differently from get_ArrayLinkedList because a decimal overload with
     * the same (String, Map, int) signature would clash with the num variant below.
     */
    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList1(String sql, Map<Integer,String> param, int decimal);

    ArrayList<LinkedHashMap<String, String>> get_ArrayLinkedList(String sql, Map<Integer,String> param, int num);

    LinkedHashMap<String, String> getCol_Name_Type(String sql, Map<Integer,String> param);

    String get_String(String sql, String col_name, Map<Integer,String> param);

    String get_String(String sql , Map<Integer,String> param);

    LinkedHashMap<String, String> get_LinkedRow(String sql , Map<Integer,String> param);

    LinkedHashMap<String, String> get_LinkedRow(String sql , Map<Integer,String> param, boolean blankRow);

    byte[] getImageDate(String sql, Map<Integer,String> param);

    Map<String,Object> get_tableMap( String sql , Map<Integer,String> param);

    LinkedHashMap<String, String> getUserTableCol( String sql );
}
