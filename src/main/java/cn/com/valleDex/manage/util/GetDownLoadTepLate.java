/*
 * Builds a download template from a JSON configuration file whose first object names a table
 * (tab_id) and an ordered column list (tab_col). The table's fields are loaded from
 * SYS_BASE_TAB_FIELDS, and each configured column is matched to a field by its upper-cased code.
 * The matches are written, in configuration order, as a JSON list of name, descr and type to a
 * sibling file with "_downfile" inserted before the extension. GetDownLoadTepLateByFile handles
 * one file, while the method that shares the class's name walks a directory tree through
 * getListFiles and handles each file it finds. All queries go through one shared static database
 * accessor.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
/**
 * 下载模板的文件，模板里的字段排序按配置的字段顺序
 *
 */
public class GetDownLoadTepLate {
	
	/**
	 * Shared by every instance; getFiledById runs its query through it.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	public static void main(String[] args){
		// Handles a single file, with a fixed local path when no argument is given.
		String filepath=args.length > 0 ? args[0] : "F://dimc/SG002.txt";
		String dirpath = "F://dimc";
		String ss= FileUtil.readFile(filepath);
		GetDownLoadTepLate gt = new GetDownLoadTepLate();
		gt.GetDownLoadTepLateByFile(filepath);
	}
	
	/**
	 * This is a method, not a constructor, because it declares a return type. It returns "1" when
	 * every file has been handled and skips files whose table has no fields. It stops with "-1" at
	 * the first file whose output cannot be written, leaving earlier outputs in place.
	 */
	public String GetDownLoadTepLate(String dirpath){
		GetDownLoadTepLate gt = new GetDownLoadTepLate();
		ArrayList<File> dirlist = getListFiles(dirpath);
		for(File file:dirlist){
			String filepath = file.getAbsolutePath();
			String TepStr= FileUtil.readFile(filepath);
			List teplist = new ArrayList();
			List collist = new ArrayList();
			teplist = JsonUtil.Json2List1(TepStr);
			// Only the first object of the JSON list is read; tab_col is itself a JSON string and
			// is parsed a second time to get the list of column names.
			String tab_id = (String) ((Map)teplist.get(0)).get("tab_id");
			String colstr = (String) ((Map)teplist.get(0)).get("tab_col");
			collist = JsonUtil.Json2List(colstr);
			ArrayList<LinkedHashMap<String,String>> fieldList=this.getFiledById(tab_id);//获取指标信息
			if(fieldList.size()==0){
				System.out.println(filepath+"   对应的表号无指标信息");
				continue;
			}
			String downlist = this.getDownLoadFieldList(collist,fieldList);
			
			if(!this.WriteDownLoadTemplate(filepath, downlist))return "-1";
			System.out.println(filepath+"  下载模板已完成");
		}
		return "1";
	}
	
	public String GetDownLoadTepLateByFile(String filepath){
		GetDownLoadTepLate gt = new GetDownLoadTepLate();
		String TepStr= FileUtil.readFile(filepath);
		List teplist = new ArrayList();
		List collist = new ArrayList();
		teplist = JsonUtil.Json2List1(TepStr);
		String tab_id = (String) ((Map)teplist.get(0)).get("tab_id");
		String colstr = (String) ((Map)teplist.get(0)).get("tab_col");
		collist = JsonUtil.Json2List(colstr);
		ArrayList<LinkedHashMap<String,String>> fieldList=this.getFiledById(tab_id);//获取指标信息
		if(fieldList.size()==0){
			System.out.println(filepath+"   对应的表号无指标信息");
			return "-1";
		}
		String downlist = this.getDownLoadFieldList(collist,fieldList);
		
		// Unlike the directory version, a failed write still returns "1"; only a table without
		// fields yields "-1".
		if(this.WriteDownLoadTemplate(filepath, downlist)){
			System.out.println(filepath+"  下载模板已完成");
		}
		return "1";
	}
	
	public void AddBasicFields(List collist)
	{
		String[] basicField=new String[]{"company_cd","reg_company_nm","period_cd"};
	}
	

	
	public ArrayList<LinkedHashMap<String,String>> getFiledById(String tabid){
		// The table id is bound to the single placeholder at index 1; rows come back as ordered
		// maps, which getFieldMap reads under the lower-case keys field_cd, field_nm and
		// field_type.
		String sql = "select FIELD_CD,FIELD_NM,FIELD_TYPE from SYS_BASE_TAB_FIELDS where TAB_ID=?";
		Map<Integer,String> sqlmap=new HashMap<Integer,String>();
		sqlmap.put(1, tabid);
		return appDba.get_ArrayLinkedList(sql, sqlmap);
	}
	//按配置的字段顺序进行下载模板生成
	public String getDownLoadFieldList(List colList,ArrayList<LinkedHashMap<String,String>> fieldList){
		String downloadstr="";
		String col="";
		String colpos="";
		ArrayList<LinkedHashMap<String,String>> downList = new ArrayList<LinkedHashMap<String,String>>();
		// This is the caller's list itself, not a copy, so every matched field is removed from the
		// list passed in.
		ArrayList<LinkedHashMap<String,String>> useFieldList = fieldList;
		for(int i=0;i<colList.size();i++){
			col=(String)colList.get(i);
			col=col.toUpperCase();  //转换成大写，与SYS_BASE_TAB_FIELDS表字段数据一致
			LinkedHashMap<String, String> colMap=new LinkedHashMap<String,String>();
			colMap=this.getFieldMap(col,useFieldList);
			// getFieldMap returns an empty map when no field matches, so unknown columns are
			// dropped without notice.
			if(colMap.containsKey("field_pos")){  //如果含有指标
				downList.add(colMap);
				colpos=colMap.get("field_pos");
				// field_pos is the match's index in the current, already shrunk list and is used
				// at once, so the removal hits the matched entry; a column listed twice therefore
				// matches only once, unless the table has two fields with that code.
				int colpos1 = Integer.parseInt(colpos);
				useFieldList.remove(colpos1);
			}
		}
		// With no matched columns the result is an empty string, and that empty string is still
		// written as the file content.
		if(downList.size()>0){
			downloadstr=JsonUtil.object2JSON(downList);
		}
		
		return downloadstr;
	}
	
	public boolean WriteDownLoadTemplate(String filepath,String downlist){
		boolean flag=false;
		int nameStart=Math.max(filepath.lastIndexOf('/'), filepath.lastIndexOf('\\'))+1;
		int dot=filepath.indexOf('.', nameStart);
		if(dot<0)dot=filepath.length();
		String newFilepath=filepath.substring(0, dot)+"_downfile"+filepath.substring(dot);
		File file = new File(filepath);
		try {
			if(!file.exists())file.createNewFile();
			// The result is whatever FileUtil.writeFile reports; if createNewFile throws an
			// IOException, the write is never reached and false is returned.
			flag=FileUtil.writeFile(newFilepath, downlist, PlatformPar.charset);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return flag;
	}
	
	public LinkedHashMap<String,String> getFieldMap(String colname,ArrayList<LinkedHashMap<String,String>> fieldList ){
		LinkedHashMap<String,String> colMap = new LinkedHashMap<String,String>();
		for(int i=0;i<fieldList.size();i++){
			// Both sides are compared upper-cased and the first matching row wins; its index is
			// stored as text in field_pos so the caller can remove that entry.
			String field_cd = fieldList.get(i).get("field_cd").toUpperCase();
			if(field_cd.equals(colname)){
				String descr = fieldList.get(i).get("field_nm");
				String type = fieldList.get(i).get("field_type");
				String field_pos=i+"";
				colMap.put("name",field_cd);
				colMap.put("descr",descr);
				colMap.put("type",type);
				colMap.put("field_pos",field_pos);
				return colMap;
			}
		}
		return colMap;
	}
	
	@SuppressWarnings("unchecked")  
    public static ArrayList<File> getListFiles(Object obj) {
        File directory = null;
        // Accepts either a File or any object whose toString is a path.
        if (obj instanceof File) {
            directory = (File) obj;
        } else {
            directory = new File(obj.toString());
        }
        ArrayList<File> files = new ArrayList<File>();
 
        // A plain file is returned on its own, and a directory is searched recursively so files at
        // any depth are included; a path that is neither gives an empty list.
        if (directory.isFile()) {
            files.add(directory);
            return files;
        } else if (directory.isDirectory()) {
            File[] fileArr = directory.listFiles();
            for (int i = 0; i < fileArr.length; i++) {
                File fileOne = fileArr[i];
                files.addAll(getListFiles(fileOne));
            }
        }
        return files;
    }

}
