/*
 * Builds a JSON tree for a JQ-style menu from flat rows linked by id and pid, nesting children
 * under a "submenu" key. It strips empty values from the caller's maps in place and removes the
 * top-level rows from the caller's list.
 */
package cn.com.welraro.tree;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 针对JQ 框架的树
 */
public class JQTree {
	 


	/**
	 * 数据库查询结果处理后的数据
	 * @param rootPid,根的父ID
	 * @param dataLi: 数据库数据
	 * @return  
	 * 格式为：[{ id:'d1',name:'部门1',pid:'1',submenu:[] } ]
	 * 
	 */
	public static String getJQtreeStr(int rootPid,List<LinkedHashMap<String,String>> dataLi) {
		String str = "";
		delMapNullVal(dataLi);

		Iterator<LinkedHashMap<String,String>> it = dataLi.iterator();
		String rPid = String.valueOf(rootPid);
		
			
			List jli = new ArrayList();
			String id = "";
			String pid = "";
			while (it.hasNext()) {
				LinkedHashMap rowm = it.next();
				id = (String) rowm.get("id");
				pid = (String) rowm.get("pid");
				
				// pid is used without a null check, so every row needs a pid that survives
				// delMapNullVal.
				if (pid.equals(rPid) ) { //是否存在子菜单
					it.remove();
					List sLi = new ArrayList();
					// The copy excludes the row just removed. addSubMenu removes matches only from
					// this copy, so dataLi itself loses only the top-level rows.
					sLi.addAll(dataLi);
					List subli = addSubMenu(id,sLi); // 添加子菜单
					if(!StringUtil.isNull(subli)){
						rowm.put("submenu", subli);// 添加子菜单
					}
					jli.add(rowm);
				}
			}
		
		str = JsonUtil.listToString(jli);
		return str;
	}

	/**
	 * 递归处理子数据,每条数据只挂载一次
	 * @param id:本数据id
	 * @param subDataLi: 子数据
	 * @return
	 */
	private static List addSubMenu(String id,List subDataLi) {
		List nli = new ArrayList();

		Iterator<LinkedHashMap<String,String>> sit = subDataLi.iterator();
		String sid = "";
		String spid = "";
		while (sit.hasNext()) {
			LinkedHashMap rowm = sit.next();
			sid = (String) rowm.get("id");
			spid = (String) rowm.get("pid");
			// Each row is attached under the first parent whose search reaches it, because it is
			// removed from that copy before recursing.
			if (spid.equals(id)) { //若存在则连接，并从数据中移除
					sit.remove();
					List grandsonLi = new ArrayList();//存孙节点  
					grandsonLi.addAll(subDataLi);
					List ssubli = addSubMenu(sid,grandsonLi);
					if(!StringUtil.isNull(ssubli)){
						rowm.put("submenu",ssubli);// 添加子子菜单
					}
					nli.add(rowm);
			}
		}
		return nli;
	}

	
	/**
	 * 删除空值
	 * @param dataLi 数据集
	 */
	private static  void delMapNullVal(List<LinkedHashMap<String,String>> dataLi){
		for(LinkedHashMap<String,String> rmap :dataLi){
			Set<String> set = rmap.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				String k = it.next();
				if(StringUtil.isNull(rmap.get(k))){
					// Removing through the key-set iterator deletes the entry from the row map
					// itself.
					it.remove();
				}
			}
		}
	}
	
	public static void main(String[] args) {
		
	}

}
