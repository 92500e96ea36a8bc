/*
 * Turns flat rows of text fields, linked by id and parent-id columns, into the nested strings that
 * tree and tree-grid widgets read, and works out sequence changes for drag-and-drop reordering.
 * getTreeStr gives each row a depth with getPageLevel, then insertChildren nests rows into their
 * parents' "children" lists from the deepest level up, and only top-level rows are serialized.
 * updateSequence chooses the in-parent or cross-parent rule, and both rules build their shift
 * lists through getNewSequence. getLazyTree, getTreeGridData and getSubtreeIds are separate
 * helpers over the same kind of row list. getTreeStr and getTreeGridData write into the caller's
 * row maps.
 */
package cn.com.welraro.tree;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class TreeGrid {
	/**
	 * 原始sql取出来的parent在child后面的树状表格数据，转换成子节点是父节点下的children的树状表格数据
	 * @param tree_ori 原始页面list，为了速度考虑，当前程序直接在原始list上添加children项目
	 * @param rootID 根节点的id，pid等于它的节点为第一层
	 * @param idField id项目名称
	 * @param pidField pid项目名称
	 * @return 树状表格所需的标准的json字符串
	 */
	public static String getTreeStr(List<LinkedHashMap<String,String>> tree_ori, int rootID, 
			String idField, String pidField){
		// page holds the same map objects as tree_ori, in the same order, so index i names the
		// same row in page, level, children and the values of position.
		List<LinkedHashMap<String, String>> page = new ArrayList<LinkedHashMap<String, String>>();
		int num = tree_ori.size();
		// level[i] is the depth of row i: 1 directly under rootID, 0 until getPageLevel reaches
		// it; rows still at 0 afterwards are left out of the result.
		int[] level = new int[num];
		//key是id，value是在page list上的index
		Map<Integer, Integer> position = new HashMap<Integer, Integer>();
		// children.get(i) gathers the child rows of row i; one list is made per row so
		// insertChildren can index it by position.
		List<List<LinkedHashMap<String, String>>> children = new ArrayList<List<LinkedHashMap<String, String>>>();
		
		for(int i = 0; i < tree_ori.size(); i++){
			children.add(new ArrayList<LinkedHashMap<String, String>>());
			LinkedHashMap<String, String> temp = tree_ori.get(i);
			// Every row starts with an empty "children" text, and leaf rows keep that value.
			temp.put("children", "");
			page.add(temp);
			// Both id and pid must parse as int, or parseInt throws NumberFormatException; with a
			// repeated id, position keeps the last index.
			int auth_id = Integer.parseInt(temp.get(idField));
			position.put(auth_id, i);
			level[i] = 0;
			int pid = Integer.parseInt(temp.get(pidField));
			if(pid == rootID){
				level[i] = 1;
			}
		}
		// maxLevel is the deepest level assigned through a parent, or 0 when no row below level 1
		// was reached, in which case the loop below does not run.
		int maxLevel = getPageLevel(page, level, rootID, idField, pidField, position);
		
		// Children are attached deepest level first. A parent's "children" holds the list of its
		// child rows, which hold their own children lists. Example with levels 1..3: pass 3 fills
		// the level-2 rows, then pass 2 fills the level-1 rows. Level 1 has no parent in the list.
		while(maxLevel > 1){
			insertChildren(page, level, maxLevel, position, pidField, children);
			maxLevel--;
		}
		// Only level-1 rows are kept here; deeper rows are reached through their parents' children
		// lists.
		List<LinkedHashMap<String, String>> finalPage = new ArrayList<LinkedHashMap<String, String>>();
		for(int i = 0; i < tree_ori.size(); i++){
			if(level[i] == 1){
				finalPage.add(page.get(i));
			}
		}
		// Nested children lists become nested arrays; field values keep their escaping.
		String finalPageText = JsonUtil.listToString(finalPage);
		
		return finalPageText;
	}
	
	
	
	/**
	 * Appends every row at depth levelID to its parent's children list, then stores that list in
	 * the parent under "children". The parent lookup cannot miss, since getPageLevel gives a row a
	 * level only when its parent is in position. record is a set, so each parent is written once
	 * however many children it gets.
	 */
	private static void insertChildren(List<LinkedHashMap<String, String>> page, 
			int[] level, int levelID, Map<Integer, Integer> position, String pidField, 
			List<List<LinkedHashMap<String, String>>> children){
		
		Set<Integer> record = new HashSet<Integer>();
		for(int i = 0; i < page.size(); i++){
			if(level[i] == levelID){
				LinkedHashMap<String, String> temp = page.get(i);
				int parentPositionID = position.get(Integer.parseInt(temp.get(pidField)));
				children.get(parentPositionID).add(temp);
				record.add(parentPositionID);
			}
		}
		
		for(Integer index : record){	
			// The row maps hold text, so the list goes in through the raw Map type.
			((Map) page.get(index)).put("children", children.get(index));
		}
		
		
	}
	
	/**
	 * Works out new sequence values after sourceRow is dropped on the row whose id is targetID, as
	 * a list of maps where key 1 holds the new sequence text and key 2 the row id. A missing or
	 * empty sequence counts as 0, and a targetID not found in children leaves target_seq at -1.
	 * When sourceRow already has parentID as its parent the move stays inside one parent;
	 * otherwise it comes from another parent.
	 */
	public static List<Map<Integer,String>> updateSequence(List<LinkedHashMap<String,String>> children, 
			LinkedHashMap<String,String> sourceRow, String parentID, String sourceID, String targetID,
			String point, String idField, String pidField, String seqField){
		String seq = "";
		int target_seq = -1;
		for(int i = 0; i< children.size(); i++){
			if(children.get(i).get(idField).equals(targetID) ){
				seq = children.get(i).get(seqField);
				if(StringUtil.isNull(seq)){
					seq = "0";
				}
				target_seq = Integer.valueOf(seq);
				break;
			}
		}
		List<Map<Integer,String>> pmapLi = null;
		if(sourceRow.get(pidField).equals(parentID)){//同一个parent内部移动
			pmapLi = updateSequenceInside(children, sourceRow, target_seq,point,idField,seqField);
		}else{
			pmapLi = updateSequenceOutside(children, sourceRow, target_seq, point, idField, seqField);
		}
		return pmapLi;
	}
	
	/**
	 * 该方法意味着移动操作从一个parent移动到另一个parent
	 */
	private static List<Map<Integer,String>> updateSequenceOutside(List<LinkedHashMap<String,String>> children, 
			LinkedHashMap<String,String> sourceRow,
			int target_seq, String point, String idField, String seqField){
		// Any point but "top" places the source after the target. Example: target sequence 3 with
		// "bottom" gives 4, every row at 4 or above moves up by one and the source takes 4; "top"
		// shifts from 3 and gives the source 3.
		if(!point.equals("top")){
			target_seq++;
		}
		List<Map<Integer,String>> pmapLi = getNewSequence(children, target_seq, Integer.MAX_VALUE, 1, idField,seqField);
		
		Map<Integer,String> sourcePmap = new HashMap<Integer,String>();
		// The source row's entry goes last, with the same key layout as getNewSequence uses.
		sourcePmap.put(2, sourceRow.get(idField));
		sourcePmap.put(1, String.valueOf(target_seq));
		pmapLi.add(sourcePmap);
		return pmapLi;
	}
	
	/**
	 * 对children中seqField大于等于start且小于等于end的项目，返回其sequence加上diff后的值及id
	 */
	
	
	private static List<Map<Integer,String>> getNewSequence(List<LinkedHashMap<String,String>> children,
			int start, int end, int diff, String idField, String seqField){
		List<Map<Integer,String>> pmapLi= new ArrayList<Map<Integer,String>>();
		String seq = "";
		for(int i = 0; i<children.size(); i++){
			LinkedHashMap<String,String> temp = children.get(i);
			seq = temp.get(seqField);
			// A missing or empty sequence reads as 0, so such rows fall into any range that
			// includes 0.
			if(StringUtil.isNull(seq)){
				seq = "0";
			}
			int tempSeq = Integer.valueOf(seq);
			if(tempSeq >= start && tempSeq <= end){
				Map<Integer,String> tempPmap = new HashMap<Integer,String>();
				tempPmap.put(1, String.valueOf(tempSeq+diff));
				tempPmap.put(2, temp.get(idField));
				pmapLi.add(tempPmap);
			}
		}
		return pmapLi;
	}
	
	/**
	 * Shifts only the rows strictly between the source and the drop point and gives the source the
	 * freed slot; the source's own sequence never lies inside the shifted range, so it is not
	 * shifted as well.
	 */
	private static List<Map<Integer,String>> updateSequenceInside(List<LinkedHashMap<String,String>> children,
			LinkedHashMap<String,String> sourceRow,
			int target_seq, String point, String idField, String seqField){
		String seq = null;
		seq = sourceRow.get(seqField);
		if(StringUtil.isNull(seq)){
			seq = "0";
		}
		int s_seq = Integer.valueOf(seq);
		int start = Math.min(s_seq, target_seq);
		int end = Math.max(s_seq, target_seq);
		List<Map<Integer,String>> pmapLi=null;
		Map<Integer,String> sourcePmap = new HashMap<Integer,String>();
		sourcePmap.put(2, sourceRow.get(idField));
		// Moving down: the rows after the source close the gap by -1. Example: source 2, target 5:
		// "bottom" shifts 3..5 to 2..4 and the source takes 5; "top" shifts 3..4 to 2..3 and the
		// source takes 4.
		if(s_seq < target_seq){
			start++;
			if(point.equals("top")){
				end--;
			}
			pmapLi = getNewSequence(children, start, end, -1, idField, seqField);
			sourcePmap.put(1, String.valueOf(end));
			pmapLi.add(sourcePmap);
		}else{
			// Moving up: rows from the drop point up to just before the source move by +1.
			// Example: source 5, target 2: "top" shifts 2..4 to 3..5 and the source takes 2;
			// "bottom" shifts 3..4 to 4..5 and the source takes 3.
			if(!point.equals("top")){
				start++;
			}
			end--;
			pmapLi = getNewSequence(children, start, end, 1, idField, seqField);
			
			sourcePmap.put(1, String.valueOf(start));
			pmapLi.add(sourcePmap);
		}
		return pmapLi;
	}
		
	
	/**
	 * Fills level[] by repeated passes over page: a row still at 0 takes its parent's level plus
	 * one once the parent has a level, and the loop ends after a pass that changes nothing. Rows
	 * whose parent is neither rootID nor in the list, or whose chain never reaches a level-1 row,
	 * stay at 0. A child listed before its parent waits for a later pass, so deep trees can need
	 * several passes.
	 */
	private static int getPageLevel(List<LinkedHashMap<String, String>> page,
			int[] level, int root, String idField, String pidField, Map<Integer, Integer> position){
		int maxLevel=0;
		boolean existUpdate = true;
		while(true){
			existUpdate = false;
			for(int i = 0; i < page.size(); i++){
				LinkedHashMap<String, String> temp = page.get(i);
				int positionID = position.get(Integer.parseInt(temp.get(idField)));
				int parentID = Integer.parseInt(temp.get(pidField));
				if(parentID != root){
					Integer parenetPositionID = position.get(parentID);
					if(parenetPositionID != null && level[positionID] == 0 && level[parenetPositionID] != 0){
						level[positionID] = level[parenetPositionID] + 1;
						if(level[positionID] > maxLevel){
							maxLevel = level[positionID];
						}
						existUpdate = true;
					}
				}
				
			}
			if(!existUpdate){
				break;
			}
		}
		return maxLevel;
	}
	
	/**
	 * 将查询获取的list，把放"children"的地方，修改成"state":"closed", 
	 * "children":cl(cl为空的list) 的形式。
	 * @param dataLi
	 * @return 将修改过的string返回
	 */
	public static String getLazyTree(List<LinkedHashMap<String,String>> dataLi){
		String str = "";
		List<LinkedHashMap<String,Object>> ndataLi = new ArrayList<LinkedHashMap<String,Object>>();
		// An input that StringUtil.isNull treats as empty gives an empty string.
		if(StringUtil.isNull(dataLi)){
			return str;
		}else{
			int n=0;
			String sc="";
			LinkedHashMap<String,Object> nrow = null;
			List<String> cl = null;
			for(LinkedHashMap<String,String> row:dataLi){
				// Each row is copied into a new map, so the caller's rows keep their "children"
				// value.
				nrow = new LinkedHashMap<String,Object>();
				nrow.putAll(row);
				n = 0;
				sc = row.get("children");
				if(!StringUtil.isNull(sc)){
					// "children" holds a child count as text and must parse as int. Example: "3"
					// gives state closed and an empty children list, while "0" or a missing value
					// drops the key.
					n = Integer.parseInt(row.get("children"));
				}
				if(n>0){
					cl = new ArrayList<String>();
					nrow.put("state", "closed");
					nrow.put("children", cl);
				}else{
					nrow.remove("children");
				}
				ndataLi.add(nrow);
			}
			str = JsonUtil.listToString(ndataLi);
			
			//help GC
			nrow = null;
			cl = null;
			ndataLi = null;
		}
		return str;
	}
	
	/**
	 * 取得treegrid所需的json串
	 * @param itemid 表格每一列的id
	 * @param groupCol groupby的列名
	 * @param aimCol 父节点显示的内容的列名
	 * @param dataLi treeGrid内容
	 */
	public static String getTreeGridData(String itemid,String groupCol, String aimCol,
			List<LinkedHashMap<String,String>> dataLi){
		
		LinkedHashMap<String,List<LinkedHashMap<String,String>>> lmap;
		lmap = new LinkedHashMap<String,List<LinkedHashMap<String,String>>>();
		String group = "";
		List<LinkedHashMap<String,String>> li = null;
		// Rows are grouped by their groupCol value; LinkedHashMap keeps the groups in order of
		// first appearance.
		for(LinkedHashMap<String,String> row : dataLi){
			group = row.get(groupCol);
			if(lmap.containsKey(group)){
				lmap.get(group).add(row);
			}else{
				li = new ArrayList<LinkedHashMap<String,String>>();
				li.add(row);
				lmap.put(group, li);
			}
		}
		List<LinkedHashMap> nli = new ArrayList<LinkedHashMap>();
		int i=0,j;
		
		String gval;
		LinkedHashMap rowmap;
		for(Iterator it=lmap.keySet().iterator();it.hasNext();){
			gval = (String)it.next();
			i++;
			
			// Each group gets a synthetic parent row whose id is the 1-based group counter and
			// whose aimCol shows the group value. Example: groups A then B give parents 1 and 2,
			// and every row of B gets _parentId 2.
			rowmap = new LinkedHashMap();
			rowmap.put("id", i);
			rowmap.put(aimCol, gval);
			nli.add(rowmap);
			j=1;
			for(LinkedHashMap row:lmap.get(gval)){
				// The caller's row maps are changed in place: "id" is copied from the itemid
				// column.
				row.put("id", row.get(itemid));
				row.put("_parentId", i);
				nli.add(row);
				j++;
			}
		}
		
		//help GC
		li = null;
		lmap = null;
		rowmap = null;
		return JsonUtil.listToString(nli);
	}
	
	/**
	 * Returns id followed by all its descendants, comma separated, in breadth-first order,
	 * comparing ids and pids as strings. Example: 1 with children 2 and 3, and 2 with child 4,
	 * gives "1,2,3,4". Each id taken from the queue scans the whole list once.
	 */
	public static String getSubtreeIds(List<LinkedHashMap<String, String>> page_ori, String idField, String pidField, 
			String id){
		Queue<String> record = new LinkedList<String>();
		StringBuffer sb = new StringBuffer(id);
		record.add(id);
		while(!record.isEmpty()){
			String curr_id = record.remove();
			for(int i = 0; i < page_ori.size(); i++){
				LinkedHashMap<String, String> temp = page_ori.get(i);
				if(temp.get(pidField).equals(curr_id)){
					String newID = temp.get(idField);
					sb.append("," + newID);
					record.add(newID);
				}
			}
		}
		return sb.toString();
	}

	public static void main(String[] args) {
				
	}

}
