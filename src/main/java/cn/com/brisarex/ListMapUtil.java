/*
 * Static helpers for tables held as lists of rows, where each row maps a column name to a string
 * value. They match rows, copy or project columns, rename keys, compare string lists, split lists
 * into pages, and save maps and lists to files with Java object serialization. Row matching is
 * built on mapContains: getListSubRowIndex uses it to find a row, and ListContains and
 * unionRowColData use that lookup, while removeSubList calls mapContains directly. No state is
 * kept between calls, but several methods return or change the caller's own row maps instead of
 * copies.
 */
package cn.com.brisarex;

import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.math.MathUtil;
import cn.com.brisarex.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ListMapUtil
{
	  /**
	   * True only when the key is present and StringUtil.isNull does not report its value, so a
	   * key mapped to a blank value counts as absent.
	   */
	  public static boolean MapContainsKey(String key,Map<String,String> map)
	  {
	     boolean flg = false;
	     if(map.containsKey(key)&&!StringUtil.isNull(map.get(key)))
	     {
	       flg = true;
	     }
	     return flg;
	  }
	  
	  //returns a copy of the map ordered by value
	  public static LinkedHashMap<String,String> sortMapValue(LinkedHashMap<String,String> map) 
	  { 
		// The input map is left unchanged. Values compare as plain strings, so "10" sorts before
		// "9". List.sort is stable, so entries with equal values keep their original order.
		LinkedHashMap<String,String> nmap = new  LinkedHashMap<>();
	    List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet()); 
	    list.sort(Map.Entry.comparingByValue()); 
	         
	    for (Map.Entry<String, String> entry : list) 
	    { 
	    	nmap.put(entry.getKey(),entry.getValue());
	    } 
	    return nmap;
	  }
	  
	  //whether every row of subli is found in tli
	  public static boolean ListContains(List<Map<String,String>> subli,List<LinkedHashMap<String,String>> tli)
	  {
		   boolean flg = true;
		   if(StringUtil.isNull(subli)||StringUtil.isNull(tli))flg = false;
		   int n = -1;
		   // Each row is looked up with getListSubRowIndex, and the first row with no match ends
		   // the scan with false.
		   for(Map<String,String> rowmap:subli)
		   {
			    n = ListMapUtil.getListSubRowIndex(rowmap,tli);
			    if(n>-1)
			    {
			    }
			    else
			    {
			        flg = false;
			    	break;
			    }
		   }
		   return flg;
	  }
	  
	  /**
	   * Each row of condLi maps a position in dataLi to a required value, compared ignoring case,
	   * and a blank condition value matches anything. The result is true as soon as one row fully
	   * matches, and false for an empty condLi. For example, [{0:"a",2:""}] against ["A","x","y"]
	   * gives true. Every position used must be a valid index of dataLi.
	   */
	  public static boolean ListContains1(List<LinkedHashMap<Integer,String>> condLi,List<String> dataLi)
	  {
		  boolean flg = false;
		  String vcond = "";
		  for(LinkedHashMap<Integer,String> cmap : condLi)
		  {
			  // Reset for each condition row, so a row with no keys matches.
			  flg = true;
			  for(int n: cmap.keySet())
			  {
			      vcond = cmap.get(n);
			      if(!StringUtil.isNull(vcond))
			      {
			          if(!dataLi.get(n).equalsIgnoreCase(vcond))
			          {
			        	  flg = false;
			        	  break;
				      }
			      }
			  }
			  //stop at the first condition row that matches
			  if(flg) 
			  {
			     break;
			  }   
		  }
		  
		  return flg;
	  }
	  
	  //whether any element of list1 is also in list2
	  public static boolean ListIntersection(List<String> list1, List<String> list2) 
	  {
		  boolean flg = false;
		  for(String str1:list1)
		  {
			  if(list2.contains(str1))
			  {
				  flg = true;
				  break;
			  }
		  }
	      return flg;
	  }
	  
	  
	  /**
	   * Returns the index of the first element that equals str ignoring case and surrounding
	   * spaces, or -1. For example, " ab " in ["x","AB"] gives 1. Elements must not be null,
	   * because each one is trimmed.
	   */
	  public static int ListContains(String str,List<String> tli)
	  {
		   int index = -1;
		   if(StringUtil.isNull(str)||StringUtil.isNull(tli))return index;
		   str = str.trim();
		   int n = 0;
		   for(String t:tli)
		   {
			   if(str.equalsIgnoreCase(t.trim()))
			   {
			      index = n;
			      break;
			   }
			   n = n +1;
		   }
		 return index;
	  }
	  
	  /**
	   * Copying into a HashMap drops the insertion order of the LinkedHashMap.
	   */
	  public static Map<String,String> convertLmap(LinkedHashMap<String,String> lmap)
	  {
		  Map<String,String> nmap = new HashMap<>();
		  for(String st:lmap.keySet())
		  {
			  nmap.put(st,lmap.get(st));
		  }
		  return nmap;
	  }
	  
	  public static List<Map<String,String>> convertLmap(List<LinkedHashMap<String,String>> dataLi)
	  {
		  List<Map<String,String>> nli = new ArrayList<>();
		  for(LinkedHashMap<String,String> rm:dataLi)
		  {
			  nli.add(convertLmap(rm));
		  }
		  return nli;
	  }
	  
	  /**
	   * Each row gets a new map, so later changes to the returned rows do not reach dataLi.
	   */
	  public static List<LinkedHashMap<String, String>> copyList(List<LinkedHashMap<String, String>> dataLi)
	  {
		  List<LinkedHashMap<String, String>> nLi = new ArrayList<LinkedHashMap<String, String>>();
		  for(LinkedHashMap<String, String> rmap:dataLi)
		  {
			  LinkedHashMap<String, String> nmap = new LinkedHashMap<>();
			  nmap.putAll(rmap);
			  nLi.add(nmap);
		  }
		  return nLi;
	  }
	  
	  public static List<String> copyList0(List<String> dataLi)
	  {
		  List<String> nLi = new ArrayList<>();
		  for(String st:dataLi)
		  {
			  nLi.add(st);
		  }
		  return nLi;
	  }
	  
	  /**
	   * Keeps only the listed columns, in the order of neetCols. A row that has none of them is
	   * dropped, so the result can be shorter than dataLi and its indices need not line up with
	   * it.
	   */
	  public static List<LinkedHashMap<String, String>> copyList1(List<String> neetCols,List<LinkedHashMap<String, String>> dataLi)
	  {
		  List<LinkedHashMap<String, String>> nLi = new ArrayList<LinkedHashMap<String, String>>();
		  for(LinkedHashMap<String, String> rmap:dataLi)
		  {
			  LinkedHashMap<String, String> nmap = new LinkedHashMap<>();
			  for(String col:neetCols)
			  {
				 if(rmap.containsKey(col))
				 {
					 nmap.put(col,rmap.get(col));
				 }
			  }
			  if(nmap.size()>0)nLi.add(nmap);
		  }
		  return nLi;
	  }

          
	  /**
	   * Same projection as copyList1, but into HashMaps, so column order is not kept.
	   */
	  public static List<Map<String, String>> copyList2(List<String> neetCols,List<Map<String, String>> dataLi)
	  {
		  List<Map<String, String>> nLi = new ArrayList<Map<String, String>>();
		  for(Map<String, String> rmap:dataLi)
		  {
			  Map<String, String> nmap = new HashMap<>();
			  for(String col:neetCols)
			  {
				 if(rmap.containsKey(col))
				 {
					 nmap.put(col,rmap.get(col));
				 }
			  }
			  if(nmap.size()>0)nLi.add(nmap);
		  }
		  return nLi;
	  }
	  
	  public static LinkedHashMap<String, String> copyMap(LinkedHashMap<String, String> dataMap)
	  {
		  LinkedHashMap<String, String> nmap = new LinkedHashMap<>();
		  nmap.putAll(dataMap);
		  return nmap;
	  }
	  
	  /**
	   * Keys come out in neetCols order, and listed columns missing from dataMap are skipped.
	   */
	  public static LinkedHashMap<String, String> copyMap(List<String> neetCols,Map<String, String> dataMap)
	  {
		  LinkedHashMap<String, String> nmap = new LinkedHashMap<>();
		  for(String col:neetCols)
		  {
			 if(dataMap.containsKey(col))
			 {
			    nmap.put(col,dataMap.get(col));
			 }
		  }
		 return nmap;
	  }
	  
	  //merges two maps: integer values with the same key are added, other values are concatenated
	  public static Map<String, String> addMapVal(Map<String, String> m1,Map<String, String> m2)
	  {
		  Map<String, String> tmap = new HashMap<>();
		  if(!StringUtil.isNull(m1))
		  {
			  for(String kt:m1.keySet())
			  {
				  if(m2!=null&&m2.containsKey(kt))
				  {
					  if(StringUtil.isInteger(m1.get(kt))&&StringUtil.isInteger(m2.get(kt)))
					  {
					    // Two integer strings, such as "3" and "4", are combined by MathUtil.add2.
					    // Any other pair is joined as text, so "a" and "b" become "ab".
					    tmap.put(kt,MathUtil.add2(m1.get(kt), m2.get(kt)));
					  }
					  else
					  {
						 tmap.put(kt,m1.get(kt)+m2.get(kt)); 
					  }
				  }
				  else
				  {
				      tmap.put(kt,m1.get(kt));
				  }
			  }
		  }
		  if(!StringUtil.isNull(m2))
		  {
			  for(String kt:m2.keySet())
			  {
				  // Keys found only in m2 are copied last, unchanged.
				  if(!tmap.containsKey(kt))
				  {
				      tmap.put(kt,m2.get(kt));
				  }
			  }
		  }
		  return tmap;
	  }
	  
	  /**
	   * Java picks this overload over the Map one when the argument's static type is
	   * LinkedHashMap. The behaviour is the same.
	   */
	  public static LinkedHashMap<String, String> copyMap(List<String> neetCols,LinkedHashMap<String, String> dataMap)
	  {
		  LinkedHashMap<String, String> nmap = new LinkedHashMap<>();
		  for(String col:neetCols)
		  {
			 if(dataMap.containsKey(col))
			 {
			    nmap.put(col,dataMap.get(col));
			 }
		  }
		 return nmap;
	  }
	  
	  public static List<LinkedHashMap<String, String>> deleteDataLiCol(List<String> delColLi,List<LinkedHashMap<String, String>> dataLi)
	  {
		  List<LinkedHashMap<String, String>> datas = new ArrayList<>();
		  // The new list holds the same row objects, so removing columns also changes the maps
		  // inside dataLi.
		  datas.addAll(dataLi);
		  for(LinkedHashMap<String, String> rmap:datas)
		  {
			 for(String delCol:delColLi)
			  {
				rmap.remove(delCol);
			  }
			  
		  }
		 return datas;
	  }
	  
	  /**
	   * Unlike copyList1, every listed column is put, with null for an absent one, and every row
	   * is kept, so indices match dataLi.
	   */
	  public static List<LinkedHashMap<String, String>> getDataLiSubCol(List<String> subColLi,List<LinkedHashMap<String, String>> dataLi)
	  {
		  List<LinkedHashMap<String, String>> datas = new ArrayList<>();
		  for(LinkedHashMap<String, String> rmap:dataLi)
		  {
			 LinkedHashMap<String, String> submap = new  LinkedHashMap<>();
			 for(String subCol:subColLi)
			 {
			    submap.put(subCol,rmap.get(subCol));
			 }
			 datas.add(submap);   
		  }
		 return datas;
	  }
	  
	  
	  public static List<List<List<String>>> splitList(List<List<String>> list, int len) 
	  {
		    if (list == null || list.isEmpty() || len < 1) 
		    {
		        return Collections.emptyList();
		    }
		    List<List<List<String>>> result = new ArrayList<>();
		    int size = list.size();
		    // Rounds the page count up. For example, size 10 and len 4 give 3 pages: [0,4), [4,8)
		    // and [8,10).
		    int count = (size + len - 1) / len;
		    for (int i = 0; i < count; i++) 
		    {
		        // subList returns views backed by the list passed in, so a structural change to
		        // that list makes the pages fail on access.
		        List<List<String>> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
		        result.add(subList);
		    }
		    // This clears only the local parameter. The pages still refer to the caller's list.
		    list = null;
		    return result;
	  }
	 
	  public static int getListSubRowIndex(Map<String,String> submap,List<LinkedHashMap<String,String>> dataLi)
	   {
		   int n = -1;
		   int i = 0;
		   if(StringUtil.isNull(submap) ||StringUtil.isNull(dataLi))return n;
		   // The loop does not stop at the first match, so the index of the last matching row is
		   // returned. For example, matches at rows 1 and 3 give 3.
		   for(Map<String,String> rowm:dataLi)
		   {
			   if(mapContains(submap,rowm))
			   {
			      n = i;
			   }
			   i = i +1;
		   }
		   return n;
	   }
	   
	  /**
	   * Rows are picked in the order of indexLi and are not copied, so a repeated index adds the
	   * same map twice. An index outside dataLi throws.
	   */
	  public static List<LinkedHashMap<String,String>> getSubList(List<Integer> indexLi, List<LinkedHashMap<String,String>> dataLi)
	  {
		  List<LinkedHashMap<String,String>> ndataLi = new ArrayList<>();
		  if(StringUtil.isNull(indexLi) ||StringUtil.isNull(dataLi))return ndataLi;
		  for(int n:indexLi)
		  {
			  ndataLi.add(dataLi.get(n));
		  }
		  return ndataLi;
	  }
	  
	  /**
	   * Returns the first element for which StringUtil.compareDim accepts the pattern, or "" if
	   * none does.
	   */
	  public static String getRealSubStr(String regex,List<String> strLi)
	  {
		   String str = "";
		   for(String st:strLi)
		   {
		      if(StringUtil.compareDim(st, regex))
		      {
			     str = st;
			     break;
		      }
		   }
		   return str;
	  }
	  
	  public static List<String> getRealSubLi(String regex,List<String> strLi)
	  {
		  List<String> subli = new ArrayList<>();
		  for(String st:strLi)
		   {
			  if(StringUtil.compareDim(st, regex))
		      {
			     subli.add(st);
		      }
		   }
		  return subli;
	  }
	  
	  /**
	   * Counts the elements checked before the first accepted one, giving its index, or -1 if none
	   * is accepted.
	   */
	  public static int getRealStrIndex(String regex,List<String> strLi) 
	  {
		  int n = 0;
		  boolean flg = false;
		  for(String st:strLi)
		   {
		      if(StringUtil.compareDim(st, regex))
		      {
			     flg = true;
			     break;
		      }
		      n = n +1;
		   }
		  if(flg)
		   return n;
		  
		  return -1;
	  }
	  
	  /**
	   * Keeps the order and duplicates of dataLi1. For example, [a,b,a] and [a] give [a,a]. The
	   * map of dataLi2 makes each lookup constant time.
	   */
	  public static List<String> getCommuLi(List<String> dataLi1,List<String> dataLi2)
	  {
		  List<String> subli = new ArrayList<>();
		  Map<String,Integer> cmap = new HashMap<>();
		  for(String str:dataLi2)
		  {
			  cmap.put(str, 1);
		  }
		  
		  for(String str:dataLi1) 
		  {
			  if(cmap.containsKey(str))
			  {
				  subli.add(str);
			  }
		  }
		  return subli;
	  }
	  
	  /**
	   * Returns the elements of the second list that are absent from the first, so the roles of
	   * the arguments are the reverse of getCommuLi. For example, [a] and [a,b,b] give [b,b].
	   */
	  public static List<String> getExclusiveLi(List<String> dataLi1,List<String> dataLi2)
	  {
		  List<String> subli = new ArrayList<>();
		  Map<String,Integer> cmap = new HashMap<>();
		  for(String str:dataLi1)
		  {
			  cmap.put(str, 1);
		  }
		  
		  for(String str:dataLi2) 
		  {
			  if(!cmap.containsKey(str))
			  {
				  subli.add(str);
			  }
		  }
		  return subli;
	  }
	  
	  
	  /**
	   * True when every key of submap is in tmap with an equal value, with nulls compared by
	   * Objects.equals. Extra keys in tmap are ignored.
	   */
	  public static boolean mapContains(Map<String,String> submap,Map<String,String> tmap)
	  {
		  boolean flg = true;
		  if(StringUtil.isNull(submap)||StringUtil.isNull(tmap))flg = false;
		  for(String subkey:submap.keySet())
		  {
			  if(tmap.containsKey(subkey)&&Objects.equals(tmap.get(subkey),submap.get(subkey)))
			  {
				  continue;
			  }
			  else
			  {
				  flg = false;
				  break;
			  }
		  }
		  return flg;
	  }
	  
	  /**
	   * chagem maps an old key to a new key, and the work is done on a copy. A renamed entry moves
	   * to the end of the order, so {a:1,b:2} with {a:"x"} gives {b:2,x:1}. A new key that already
	   * exists is overwritten in place, and renames run in chagem's iteration order.
	   */
	  public static LinkedHashMap<String,String> chageMapkey(Map<String,String> chagem,LinkedHashMap<String,String> datam) 
	  {
		  LinkedHashMap<String,String> ndatam = copyMap(datam);
		  for(String st:chagem.keySet())
		  {
			  if(ndatam.containsKey(st)) 
			  {
				  ndatam.put(chagem.get(st),ndatam.get(st));
				  if(!st.equals(chagem.get(st)))ndatam.remove(st);
			  }
		  }
		  return ndatam;
	  }
	  
	  public static List<LinkedHashMap<String,String>> chageListkey(Map<String,String> chagem,List<LinkedHashMap<String,String>> dataLi) 
	  {
		  List<LinkedHashMap<String,String>> ndata = new ArrayList<>();
		  for(LinkedHashMap<String,String> rowm:dataLi)
		  {
			  ndata.add(chageMapkey(chagem,rowm));
		  }
		  return ndata;
	  }
	  
	  /**
	   * A row is dropped when it contains every entry of any map in subList. The row objects
	   * themselves are shared with srcLi.
	   */
	  public static List<LinkedHashMap<String,String>> removeSubList(List<LinkedHashMap<String,String>> subList,List<LinkedHashMap<String,String>> srcLi)
	  {
		  List<LinkedHashMap<String,String>> dataLi = new ArrayList<>();
		  dataLi.addAll(srcLi);
		  // Iterating srcLi while removing from the copy avoids ConcurrentModificationException.
		  // remove matches by equals, so it drops the first row equal to rowm.
		  for(LinkedHashMap<String,String> rowm : srcLi)
		  {
			  for(LinkedHashMap<String,String> submap : subList)
			  {
				    if(mapContains(submap,rowm))
					{
					   dataLi.remove(rowm);
					}
			  }
		  }
		  return dataLi;
	  }
	 
	 public static List<LinkedHashMap<String,String>> unionRowColData(String chageCol,String commCol,List<String> relateLi,List<LinkedHashMap<String,String>> rowDataLi,List<LinkedHashMap<String,String>> colDataLi) 
	 {
		  String vChageCol = "";
		  String vCommCol = "";
		  int n = -1;
		  Map<String,String> condmap = new HashMap<>();
		  // For each source row, the relateLi columns pick the last matching row in colDataLi.
		  // That row is changed in place, and the same list is returned.
		  for(LinkedHashMap<String,String> rmap:rowDataLi)
		  {
			  // chageCol must have a non-null value in every source row, because it is lower-cased
			  // here.
			  vChageCol = rmap.get(chageCol).toLowerCase();
			  vCommCol = rmap.get(commCol);
			  for(String col:relateLi)
			  {
				  // The same keys are overwritten on each pass, so no condition from an earlier
				  // row carries over.
				  condmap.put(col,rmap.get(col));
			  }
			  n = getListSubRowIndex(condmap,colDataLi);
			  if(n>-1&&!StringUtil.isNull(vCommCol))
			  {
			    // For example, chageCol "name" with value "ID" and a commCol value "primary"
			    // stores "id_comment" set to "primary" on the matched row.
			    colDataLi.get(n).put(vChageCol+"_comment",vCommCol);
			  }
		  }
		  condmap = null;
		  return colDataLi;
	  }
	 
    public static boolean mapSerialize(String filename,Map<String,String> dmap)
	 {
	    boolean flg = false;
	    try
	    {
	        // The directory is derived from filename by StringUtil.myFrontSubstr and created, and
	        // any old file is deleted before writing.
	        String filepath = StringUtil.myFrontSubstr(filename,"/",1);
	        FileUtil.localMkdir(filepath);
	        FileUtil.delFileByName(filename);
	        try (FileOutputStream fos = new FileOutputStream(filename); ObjectOutputStream oos = new ObjectOutputStream(fos))
	        {
	            oos.writeObject(dmap);  
	            oos.flush();
	        }
	        flg = true;
	    }
	    catch(Exception e)
	    {  
	       // Any failure, such as map contents that cannot be serialized, only prints its message,
	       // and false is returned.
	       System.out.println(e.getMessage());
	    }
	    return flg;
	}
	
	/**
	 * Same steps as mapSerialize, for a list of string lists. listDeSerialize reads the result.
	 */
	public static boolean listSerialize(String filename,List<List<String>> dataLi)
	{
	    boolean flg = false;
	    try
	    {
	        String filepath = StringUtil.myFrontSubstr(filename,"/",1);
	        FileUtil.localMkdir(filepath);
	        FileUtil.delFileByName(filename);
	        try (FileOutputStream fos = new FileOutputStream(filename); ObjectOutputStream oos = new ObjectOutputStream(fos))
	        {
	            oos.writeObject(dataLi);  
	            oos.flush();
	        }
	        flg = true;
	    }
	    catch(Exception e)
	    {  
	       System.out.println(e.getMessage());
	    }
	    return flg;
	}
	
	@SuppressWarnings("unchecked")
	public static List<List<String>> listDeSerialize(String filename)
	{
	    List<List<String>> dataLi = null;
	    try
	    {
	       File file = new File(filename);
	       try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(fis))
	       {
	           // The cast checks only that the object is a List. The element types are checked
	           // later, when elements are used. Any failure returns null.
	           dataLi = (List<List<String>>)ois.readObject();  
	       }
	    }
	    catch (Exception e)
	    {   
	       System.out.println(e.getMessage());   
	     }
	    return dataLi;
	  }
	
	/**
	 * Same steps as mapSerialize, for a map of string lists. mapDeSerialize1 reads the result.
	 */
	public static boolean mapSerialize1(String filename,LinkedHashMap<String,List<String>> dataLi)
	 {
	    boolean flg = false;
	    try
	    {
	        String filepath = StringUtil.myFrontSubstr(filename,"/",1);
	        FileUtil.localMkdir(filepath);
	        FileUtil.delFileByName(filename);
	        try (FileOutputStream fos = new FileOutputStream(filename); ObjectOutputStream oos = new ObjectOutputStream(fos))
	        {
	            oos.writeObject(dataLi);  
	            oos.flush();
	        }
	        flg = true;
	    }
	    catch(Exception e)
	    {  
	       System.out.println(e.getMessage());
	    }
	    return flg;
	}
	
	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String,List<String>> mapDeSerialize1(String filename)
	{
	    LinkedHashMap<String,List<String>> dataLi = null;
	    try
	    {
	       File file = new File(filename);
	       try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(fis))
	       {
	           // This cast requires a LinkedHashMap, so a file holding another map type fails and
	           // null is returned.
	           dataLi = (LinkedHashMap<String,List<String>>)ois.readObject();  
	       }
	    }
	    catch (Exception e)
	    {   
	       System.out.println(e.getMessage());   
	     }
	    return dataLi;
	  }
	
	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String,String> mapDeSerialize(String filename)
	{
	    // The copy takes the iteration order of the map that was read, so a file written from a
	    // LinkedHashMap keeps its key order.
	    LinkedHashMap<String,String> dmap = null;
	    try
	    {
	       File file = new File(filename);
	       try (FileInputStream fis = new FileInputStream(file); ObjectInputStream ois = new ObjectInputStream(fis))
	       {
	       // Any saved map is read, a plain HashMap too; null is returned for a missing or unreadable file.
	           dmap = new LinkedHashMap<String,String>((Map<String,String>)ois.readObject());  
	       }
	    }
	    catch (Exception e)
	    {   
	       System.out.println(e.getMessage());   
	     }
	    return dmap;
	  }
	
	
	/**
	 * Prints three progress messages, each stamped with DateUtil.getCurrentDate().
	 */
	public static void main(String[] args) 
	{
		      String filename = "D:/20220517.da";
		      LinkedHashMap<String,String> dmap = new LinkedHashMap<>();
		      System.out.println("开始运行:"+DateUtil.getCurrentDate());
		      System.out.println("读取完成,开始判断:"+DateUtil.getCurrentDate());
		      System.out.println("处理完成:"+DateUtil.getCurrentDate());
  }
	

}
