/*
 * Builds JSON trees for an EUI-style tree widget from flat rows linked by id and pid.
 * getEUItreeStr copies the rows without their empty values, then for each root pid detaches the
 * matching rows. addChildrenMenu then attaches children recursively from a copy of the remaining
 * rows. It drops leaves that fail the conds filter and, when nodetype is given, any child whose
 * type equals its parent's. grtEUITreeStr instead builds a two-level tree that groups rows under
 * numbered group nodes. The resulting node lists are serialized with JsonUtil.listToString.
 */
package cn.com.welraro.tree;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 针对EUI 框架的树
 */
public class EUITree {
	 


	/**
	 * 数据库查询结果处理后的数据
	 * @param rootPid,根父ID，可以是多个，当多个时用,分割
	 * @param conds，节点是否显示条件,map的key可以不存在，为空标志着不用做条件查询
	 * @param datas: 数据库数据
	 * @return  
	 * [ {id:1,text:'1',state:'closed',attributes:{p1:'v1',p2:'v2'},checked:1}]
	 * 
	 */
	public static String getEUItreeStr(String rootPid, Map<String,String> conds,List<LinkedHashMap<String,String>> datas) {
		// An empty nodetype turns off the same-type check in addChildrenMenu.
		return getEUItreeStr("",rootPid,conds,datas);
		
	}

	/**
	 * 数据库查询结果处理后的数据
	 * @param nodetype，节点类型，子节点与父节点根据此类型的成对几点进行分配,可空
	 * @param rootPid,根父ID，可以是多个，当多个时用,分割
	 * @param conds，节点是否显示条件,map的key可以不存在，为空标志着不用做条件查询
	 * @param datas: 数据库数据
	 * @return  
	 * [ {id:1,text:'1',state:'closed',attributes:{p1:'v1',p2:'v2'},checked:1}]
	 * 
	 */
	public static String getEUItreeStr(String nodetype,String rootPid, Map<String,String> conds,List<LinkedHashMap<String,String>> datas) {
		String str = "";
		List<LinkedHashMap<String,Object>> dataLi = delMapNullVal(datas);

		String[] roots ;
		// A rootPid without a comma is used whole; otherwise each comma-separated part is a
		// separate root, processed in order.
		if(rootPid.indexOf(",")<0){
			roots = new String[1];
			roots[0] = rootPid;
		}else{
			roots = rootPid.split(",");
		}
		
		List jli = new ArrayList();
		for(int i=0;i<roots.length;i++){ //处理多个父ID
			Iterator<LinkedHashMap<String,Object>> it = dataLi.iterator();
			String rPid = roots[i];
			String id = "";
			String pid = "";
			String type = "";
			rows:
			while (it.hasNext()) {
				LinkedHashMap row = it.next();
				id = (String) row.get("id");
				pid = (String) row.get("pid");
				if(!StringUtil.isNull(nodetype)){
					type = (String) row.get(nodetype);
				}
				
				if (rPid.equals(pid) ) { //是否存在子菜单
					// Removing the row before copying keeps it out of its own descendants'
					// candidate list. For example, rows A(1,0), B(2,1) and C(3,2) with root 0 give
					// A with child B, and B with child C.
					it.remove();
					List sLi = new ArrayList();
					sLi.addAll(dataLi);
					List subli = addChildrenMenu(nodetype,type,id,conds,sLi); // 递归添加子菜单
					if(!StringUtil.isNull(subli)){ // 如果子菜单存在并不为空
						row.put("children", subli);// 添加子菜单
					}else{
						//无下级，只能是非文件夹，不满足条件的不显示
						if(!StringUtil.isNull(conds)){
							String ck; //row的键
							String cond; //row键对应的条件值
							for(Iterator iterator = conds.keySet().iterator();iterator.hasNext();){
								ck = (String)iterator.next();
								cond = conds.get(ck);
								if(!StringUtil.strContain((String)row.get(ck),",",cond)){
									continue rows;
								}
							}
						}
					}
					// Rows with children are kept whatever conds says.
					jli.add(row);
				}
			}
		}
		str = JsonUtil.listToString(jli);
		return str;
	}
	
	/**
	 * 分组功能，通用，每个分组在一层
	 * @param groupCol：分组的列名
	 * @param eunmap: 分组值特别显示，若需要的话
	 * @param dataLi：数据表中的数据集
	 * @return str
	 */
	public static String grtEUITreeStr(String groupCol,Map<String,String> eunmap,List<LinkedHashMap<String,String>> dataLi){
		String strTree = "";
		//分组
		LinkedHashMap<String,List<LinkedHashMap<String,String>>> lmap = new LinkedHashMap<String,List<LinkedHashMap<String,String>>>();
		String group = "";
		for(LinkedHashMap<String,String> row :dataLi ){
			group = row.get(groupCol);
			if(lmap.containsKey(group)){
				lmap.get(group).add(row);
			}else{
				List<LinkedHashMap<String,String>> li =new ArrayList<LinkedHashMap<String,String>>();
				li.add(row);
				lmap.put(group, li);
			}
		}
		
		List nli = new ArrayList();
		int i = 0;
		String gname = "";
		for(String gval:lmap.keySet()){
			i++;
			LinkedHashMap rowmap = new LinkedHashMap();
			// Group nodes get ids 1, 2, ... and pid 0. Each member row's pid is overwritten with
			// its group id, so the caller's rows are changed.
			rowmap.put("id", i); //分组的id，临时的序列值
			rowmap.put("pid", 0);

			gname = gval;
			if(eunmap != null && eunmap.containsKey(gval)){
				gname = eunmap.get(gval);
			}
			rowmap.put("text",gname);
			for(LinkedHashMap row:lmap.get(gval)){
				row.put("pid", i);
			}
			rowmap.put("children",lmap.get(gval));
			nli.add(rowmap);
		}
		strTree = JsonUtil.listToString(nli);
		return strTree;
	}
	/**
	 * 递归循环子节点
	 * @param nodetype，节点类型，子节点与父节点根据此值的成对比较来不为此节点做树节点
	 * @param ptypeval，父节点的nodetype所对应的值，若此存在，子节点的此属性值不能相同
	 * @param id:父节点的ID
	 * @param conds：节点存在的条件
	 * @param subDataLi: 表中数据
	 * @return
	 */
	private static List addChildrenMenu(String nodetype,String ptypeval,String id,Map<String,String> conds,List subDataLi) {
		List nli = new ArrayList();

		Iterator<LinkedHashMap<String,String>> sit = subDataLi.iterator();
		String sid = "";
		String spid = "";
		String type = "";
		rows:
		while (sit.hasNext()) {
			LinkedHashMap rowm = sit.next();
			sid = (String) rowm.get("id");
			spid = (String) rowm.get("pid");
			if(!StringUtil.isNull(nodetype)){
				type = (String) rowm.get(nodetype);
			}
			if (spid != null && spid.equals(id)) { //若存在则连接，并从数据中移除
				// A child is attached unless nodetype is set, the parent has a type value and the
				// child's type equals it; rejected children stay in the list.
				if(StringUtil.isNull(nodetype) || ptypeval == null || !ptypeval.equals(type)){ //与父节点同类型的不挂载
					sit.remove();
					List grandsonLi = new ArrayList();//存孙节点  
					// Each level gets its own copy, so removals made while searching grandchildren
					// leave this list untouched.
					grandsonLi.addAll(subDataLi);
					List ssubli = addChildrenMenu(nodetype,type,sid,conds,grandsonLi);
					if(!StringUtil.isNull(ssubli)){
						rowm.put("children",ssubli);// 添加子子菜单
					}else{
						//无下级，只能是非文件夹，不满足条件的不显示
						if(!StringUtil.isNull(conds)){
							String ck; //row的键
							String cond; //row键对应的条件值
							for(Iterator iterator = conds.keySet().iterator();iterator.hasNext();){
								ck = (String)iterator.next();
								cond = conds.get(ck);
								if(!StringUtil.strContain((String)rowm.get(ck),",",cond)){
									continue rows;
								}
							}
						}
					}
					nli.add(rowm);
				
				}
			}
		}
		return nli;
	}

	
	/**
	 * 删除子的空值
	 * @param dataLi 初始的数据集
	 */
	private static List<LinkedHashMap<String,Object>> delMapNullVal(List<LinkedHashMap<String,String>> dataLi){
		List<LinkedHashMap<String,Object>> ndataLi = new ArrayList<LinkedHashMap<String,Object>>();
		String k ="";
		
		for(LinkedHashMap<String,String> rmap :dataLi){
			LinkedHashMap<String,Object> nmap = new LinkedHashMap<String,Object>(); //新map
			// Rows are copied into new maps, so the caller's rows keep their empty values. checked
			// becomes an Integer via Integer.parseInt, which throws on non-numeric text.
			nmap.putAll(rmap);
			Set<String> set = rmap.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				k = it.next();
				if(StringUtil.isNull(rmap.get(k))){
					nmap.remove(k);
				}else if(k.equals("checked")){
					nmap.put(k, Integer.parseInt(rmap.get(k)));
				}
			}
			ndataLi.add(nmap);
		}
		return ndataLi;
	}	
	/**
	 * Prunes a node list in place. A leaf stays only if its fld value equals fldval. A parent
	 * stays if that holds for it or if pruning its children leaves any behind. The same list is
	 * returned.
	 */
	private List<LinkedHashMap<String,Object>> recurChild(String fld,String fldval ,List<LinkedHashMap<String,Object>> childDataLi ){
		Iterator<LinkedHashMap<String,Object>> it = childDataLi.iterator();
		while(it.hasNext()){
			LinkedHashMap rowm = it.next();
			if(rowm.containsKey("children")){
				List<LinkedHashMap<String,Object>> cho = recurChild(fld,fldval,(List<LinkedHashMap<String,Object>>)rowm.get("children"));
				if(cho.size()==0 && !((String)rowm.get(fld)).equals(fldval)){
					it.remove();
				}
			}else{
				if(!((String)rowm.get(fld)).equals(fldval)){
					it.remove();
				}
			}
		}
		return childDataLi;
	}
	
	public static void main(String[] args) {
	}

}
