/*
 * Reads a JSON file of upload case definitions and finds the entries whose case_file and
 * table_name match the given values. For each match it prints one tab-separated line per field,
 * describing how that field maps onto the table's columns. Column types come from the database
 * dictionary through getTbColList and are looked up per field by getColTypeFromDb. Entries with
 * model_type "1" are laid out by name; all others are laid out by position. Output goes only to
 * standard output, and nothing is written to the database.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class uploadFileTrans {
  private static DBAccessInterface appDba = DBAUtil.getDBA();

  public static void main(String[] args) {
    String filepath = args.length > 0 ? args[0] : "E:/gfxwd/JYTB/WebRoot/casePath/CASE_3054.txt";

    // This name is compared with equals later, so the asterisks in it match only literally.
    String matchCaseFileName = "建筑业201-1导出_320281.**";
    String matchTableName = "SYS_COMPANY_C_F";

    transUploadfile(filepath,matchCaseFileName,matchTableName);
  }
  
  public static void transUploadfile(String filepath,String matchCaseFileName,String matchTableName){
    String caseJson = FileUtil.readFile(filepath);
    List<LinkedHashMap<String, String>> caseLi = new ArrayList<LinkedHashMap<String, String>>();
    caseLi = JsonUtil.Json2List1(caseJson);

    List<LinkedHashMap<String, String>> colLi = getTbColList(matchTableName);
    // An empty column list means the table name was not found in the dictionary, so only the
    // notice is printed.
    if (colLi.size() == 0) {
      System.out.println("===数据库未找到匹配表====");
      return;
    }
    String table_nm = "";
    String fileName ="";
    String model_type = "";
    int count = 0;
    // Every case entry must carry case_file, table_name and model_type; a missing one throws
    // NullPointerException at the comparison. If several entries match, each prints its own block.
    for (int i = 0; i < caseLi.size(); i++) {
      fileName = caseLi.get(i).get("case_file");
      table_nm = caseLi.get(i).get("table_name");
      model_type = caseLi.get(i).get("model_type");
      if (fileName.equals(matchCaseFileName)&& table_nm.equals(matchTableName)) {
        List<LinkedHashMap<String, String>> fldsLi = JsonUtil
            .Json2List1(caseLi.get(i).get("flds"));
        if(model_type.equals("1")){
          createColNameType(colLi,fldsLi);
        }else{
          createColIndexType(colLi,fldsLi);
        }
        count++;
      }
    }
    if(count == 0 ){
      System.out.println("没有找到对应的匹配设置");
    }
  }
  
  public static void createColNameType(List<LinkedHashMap<String, String>> colLi,List<LinkedHashMap<String, String>> fldsLi){
    String col_name = "";
    String col_type = "";
    String col_pk = "";
    String default_val = "";
    String case_field_index = "";
    String case_field = "";
    String case_desc = "";
    for (int j = 0; j < fldsLi.size(); j++) {
      col_name = "";
      col_type = "";
      col_pk = "";
      default_val = "";
      case_field_index = "";
      case_field = "";
      case_desc = "";
      LinkedHashMap<String, String> fldMap = fldsLi.get(j);
      col_name = fldMap.get("col_name");
      col_type = getColTypeFromDb(colLi,col_name);
      // col_pk prints "1" only when the field's col_pk is exactly "1"; otherwise it prints empty.
      if(fldMap.containsKey("col_pk")){
        String fldspk = fldMap.get("col_pk");
        if(fldspk.equals("1")){
          col_pk="1";
        }
      }
      // An out_param overrides a default_val, and either one clears case_field. Only a plain field
      // keeps its case_desc as case_field. In this layout case_desc and case_field_index always
      // print empty.
      if(fldMap.containsKey("default_val")){
        default_val = fldMap.get("default_val");
        case_field = "";
      }else{
        case_field = fldMap.get("case_desc");
      }
      if(fldMap.containsKey("out_param")){
        String out_param = fldMap.get("out_param").toLowerCase();
        default_val = "&"+out_param;
        case_field = "";
      }
      System.out.println(col_name+"\t"+col_type+"\t"+col_pk+"\t"+default_val+"\t"+case_field_index+"\t"+case_field+"\t"+case_desc);
    }
    
  }
  
  public static void createColIndexType(List<LinkedHashMap<String, String>> colLi,List<LinkedHashMap<String, String>> fldsLi){
    String col_name = "";
    String col_type = "";
    String col_pk = "";
    String default_val = "";
    String case_field_index = "";
    String case_field = "";
    String case_desc = "";
    int case_count = 0; 
  for (int j = 0; j < fldsLi.size(); j++) {
    boolean isData = true;
    col_name = "";
    col_type = "";
    col_pk = "";
    default_val = "";
    case_field_index = "";
    case_field = "";
    case_desc = "";
    LinkedHashMap<String, String> fldMap = fldsLi.get(j);
    col_name = fldMap.get("col_name");
    col_type = getColTypeFromDb(colLi,col_name);
    
    if(fldMap.containsKey("col_pk")){
      String fldspk = fldMap.get("col_pk");
      if(fldspk.equals("1")){
        col_pk="1";
      }
    }
    if(fldMap.containsKey("default_val")){
      default_val = fldMap.get("default_val");
      case_field_index = "";
      isData = false;
    }else{
      case_field_index = "";
    }
    if(fldMap.containsKey("out_param")){
      String out_param = fldMap.get("out_param").toLowerCase();
      default_val = "&"+out_param;
      case_field_index = "";
      isData = false;
    }
    
    // 只有数据字段才按顺序编号
    if(isData){
      // Positions are counted from 0 and given only to plain data fields. Example: fields A
      // (plain), B (default_val) and C (plain) print indexes 0, empty and 1.
      case_field_index = case_count+"";
      case_count++;
    }
    
    System.out.println(col_name+"\t"+col_type+"\t"+col_pk+"\t"+default_val+"\t"+case_field_index+"\t"+case_field+"\t"+case_desc);
  }
  
}

  private static String getColTypeFromDb(List<LinkedHashMap<String, String>> colLi,
      String colName) {
    // A field that is not found in the table defaults to type "3", the same code the query gives
    // non-NUMBER columns. The name is lowercased to match the lowercased dictionary names.
    String col_type = "3";
    colName = colName.toLowerCase();
    for(int i = 0 ;i<colLi.size();i++){
      LinkedHashMap<String,String> colMap = colLi.get(i);
      String col_name = colMap.get("col_name");
      if(col_name.equals(colName)){
        return colMap.get("data_type");
      }
    }
    
    return col_type;
  }
  
  public static List<LinkedHashMap<String, String>> getTbColList(String matchTableName) {
    // Returns lowercased column names in column order, with data_type 2 for any NUMBER type and 3
    // for everything else. The table name is compared as given, so it must match the case stored
    // in the dictionary.
    String sql = "select lower(col_name) col_name ,col_comment,case when  data_type like '%NUMBER%' then 2 else 3 end as data_type from ("
        + "SELECT table_name tab_name,column_name col_name,data_type,column_id col_id FROM user_tab_cols )"
        + " a,(select table_name,column_name,comments col_comment from user_col_comments) b,"
        + "((select mview_name table_name,comments tab_comment from USER_MVIEW_COMMENTS) union "
        + "(select table_name,comments tab_comment from user_tab_comments))"
        + " c where a.tab_name=b.table_name and a.col_name=b.column_name and a.tab_name = c.table_name and c.table_name=?"
        + " order by tab_name,col_id";
    java.util.HashMap<Integer, String> map = new java.util.HashMap<Integer, String>();
    map.put(1, matchTableName);
    return appDba.get_ArrayLinkedList(sql, map);
  }
}
