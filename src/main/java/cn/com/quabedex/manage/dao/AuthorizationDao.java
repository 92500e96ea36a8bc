/*
 * Data access for the page tree in SYS_AUTHERIZE and for links between roles and pages. Most calls
 * use h2dba; the role-link methods switch to the separate dba handle when authscope is non-empty
 * and not "0". Parameters are maps keyed by 1-based placeholder position. For id lists, idMarks
 * turns a comma list into numbered parameters plus a matching "?,?,..." string, which
 * SqlDefinition.dealSql splices into the SQL text. Batch writes take one parameter map per row;
 * updateAuthsByRole passes an ordered map from SQL to batches so that the delete precedes the
 * inserts.
 */
package cn.com.quabedex.manage.dao;

import cn.com.brisarex.string.StringUtil;
import cn.com.brisarex.sysdb.util.DBAH2Util;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.quabedex.manage.sqldef.SqlDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuthorizationDao {
	/**
	 * Both handles are static, so every instance created by getInstance shares them.
	 */
	private static DBAH2Util h2dba = DbaManage.getDba();
	private static DBAccessInterface dba = DBAUtil.getDBA();
	private AuthorizationDao() {
	}
	/**
	 * Returns a new object on each call; because all state is static, instances are
	 * interchangeable.
	 */
	public static AuthorizationDao getInstance(){
		return new AuthorizationDao();
	}
	
	private static class DbaManage {
		private static DBAH2Util getDba(){
			return DBAH2Util.getInstance();
		}
	}
	
	/**
	 * 取出SYS_AUTHERIZE的数据
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getPage(){
		return h2dba.get_ArrayLinkedList(SqlDefinition.pageSql, null);
	}
	/**
	 * 取出有效节点的名称与ID
	 * @return
	 */
	public LinkedHashMap<String, String> getAuths(){
		return h2dba.get_ColMap(SqlDefinition.authsSql,null);
	}
	/**
	 * 取出根节点ID
	 * @return
	 */
	public int getRootID(){
		List<String> pids = h2dba.get_col(SqlDefinition.getPageRootSql, null);
		int rootID = 0;
		// Uses the first value the root query returns, or 0 when there are no rows; a non-numeric
		// value makes parseInt throw NumberFormatException.
		if (!pids.isEmpty()) rootID = Integer.parseInt(pids.get(0));
		return rootID;
	}
	/**
	 * 取出SYS_AUTH_TYPE的数据
	 * @return
	 */
	public List<LinkedHashMap<String, String>> getType(){
		return h2dba.get_ArrayLinkedList(SqlDefinition.systemTypeSql, null);
	}
	
	/**
	 * 更新页面的信息
	 * @return
	 */
	public int updatePage(String auth_id,String name,String url,String styleid,String target,String type_id,String seq_no,String image_path){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		// auth_id goes to position 8 because the numeric keys, not insertion order, set the
		// binding; the other seven values fill positions 1 to 7.
		pmap.put(8, auth_id);
		pmap.put(1, name);
		pmap.put(2, url);
		pmap.put(3, styleid);
		pmap.put(4, target);
		pmap.put(5, type_id);
		pmap.put(6, seq_no);
		pmap.put(7, image_path);
		return h2dba.executeUpdate(SqlDefinition.updatePageSql, pmap);
	}
	/**
	 * 插入空页面
	 * @return
	 */
	public int insertEmptyPage(String id, String parentid,String seq_no){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		pmap.put(1, id);
		pmap.put(2,parentid);
		pmap.put(3,seq_no);
		return h2dba.executeUpdate(SqlDefinition.insertEmptyPage, pmap);
	}
	/**
	 * 取父节点下的节点顺序号
	 * @return
	 */
	public Map<String, String> getSequenceByParentid(String parentid){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		pmap.put(1, parentid);
		return h2dba.get_LinkedRow(SqlDefinition.getSequenceByParentid, pmap);
	}
	/**
	 * 取节点顺序号
	 * @return
	 */
	public String getSequence(String authid){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		pmap.put(1, authid);
		// Returns the seq_no column of the row whose AUTH_ID matches authid.
		return h2dba.get_String("SELECT SEQ_NO\u3000FROM SYS_AUTHERIZE WHERE AUTH_ID = ?","seq_no", pmap);
	}
	/**
	 * 隐藏节点
	 * @return
	 */
	public int hidePage(String ids){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		HashMap<Integer,String> idMap = new HashMap<Integer,String>();
		// For ids "4,9", idMap becomes {1:"4",2:"9"} and "?,?" is spliced into the hidePage SQL,
		// which then runs with idMap as its parameters.
		pmap.put(1,idMarks(ids, idMap));
		String hidePageSql = SqlDefinition.dealSql(SqlDefinition.hidePage, pmap);
		return h2dba.executeUpdate(hidePageSql, idMap);
	}
	/**
	 * 显示节点
	 * @return
	 */
	public int showPage(String auth_id){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		pmap.put(1, auth_id);
		return h2dba.executeUpdate(SqlDefinition.showPage, pmap);
	}
	/**
	 * 删除节点
	 * @return
	 */
	public int deletePage(String ids){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		HashMap<Integer,String> idMap = new HashMap<Integer,String>();
		pmap.put(1,idMarks(ids, idMap));
		String deletePageSql = SqlDefinition.dealSql(SqlDefinition.deletePage, pmap);
		return h2dba.executeUpdate(deletePageSql, idMap);
	}
	/**
	 * 更新节点上级目录
	 * @return
	 */
	public int changeDirectory(String parentID, String childID){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1,parentID);
		pmap.put(2,childID);
		return h2dba.executeUpdate(SqlDefinition.changeDirectory, pmap);
	}
	/**
	 * 取有效的子节点
	 * @return
	 */
	public List<LinkedHashMap<String,String>> getChildren(String parentID){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1,parentID);
		return h2dba.get_ArrayLinkedList(SqlDefinition.getChildren, pmap);
	}
	/**
	 * 取节点信息
	 * @return
	 */
	public LinkedHashMap<String,String> getOnePage(String sourceID){
		HashMap<Integer,String> pmap = new HashMap<Integer,String>();
		pmap.put(1,sourceID);
		return h2dba.get_LinkedRow(SqlDefinition.getOnePage,pmap);
	}
	
	/**
	 * 更新节点顺序号
	 * @return
	 */
	public boolean updateSequence(List<Map<Integer,String>> pmap){
		return h2dba.executeBatchUpdate(SqlDefinition.updateSequence, pmap);
	}
	
	
	/* 以下为有关角色权限的部分 */
	/*
	 * 目录树
	 */
	public List<LinkedHashMap<String,String>> getBaseAuthTree(){
		return h2dba.get_ArrayLinkedList(SqlDefinition.getReducedPage, null);
	}
	
	/*
	 * 报表类型
	 */
	public static List<LinkedHashMap<String,String>> getReportClassAuth(){
		return h2dba.get_ArrayLinkedList(SqlDefinition.getReportClassAuthSql, null);
	}
	
	/*
	 * 角色关联节点
	 */
	public List<String> getRelatedPage(String roleID,String authtype,String authscope){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		pmap.put(1, roleID);
		String sql = SqlDefinition.getRelatedPage;
		// When authtype is given it binds at position 2 and the type-filtered query is used;
		// otherwise only roleID is bound.
		if(!StringUtil.isNull(authtype)){
			pmap.put(2, authtype);
			sql = SqlDefinition.getRelatedPageByTypeid;
		}
		
		// An empty or "0" authscope reads from h2dba; any other value reads through dba.
		if (StringUtil.isNull(authscope) || authscope.equals("0"))
				return h2dba.get_col(sql, pmap);
				
		return dba.get_col(sql, pmap);
	}
	
	/*
	 * 删除角色关联节点
	 */
	public int deleteRelatedPage(String roleID,String authtype,String authscope){
		HashMap<Integer, String> pmap = new HashMap<Integer,String>();
		pmap.put(1, roleID); 
		// authtype is always bound at position 2, even when it is empty.
		pmap.put(2, authtype);
		
		if (StringUtil.isNull(authscope) || authscope.equals("0"))
				return h2dba.executeUpdate(SqlDefinition.deleteRelatedPage,pmap);
		
		return dba.executeUpdate(SqlDefinition.deleteRelatedPage,pmap);
	}
	
	/**
	 * 根据roleId删除角色关联节点
	 * 
	 * @param roleID
	 * @return
	 */
	public int deleteAuthsByRoleId(String roleID) {
		HashMap<Integer, String> pmap = new HashMap<Integer, String>();
		pmap.put(1, roleID);

		return h2dba
				.executeUpdate(
						SqlDefinition.deleteAuthsByRoleId,
						pmap);
	}
	
	
	
	/**
	 * 根据roleID,先删除再给角色添加关联节点
	 * @param roleID
	 * @param pageList
	 * @return
	 * */
	public boolean updateAuthsByRole(String roleID,String pageList){
		// A LinkedHashMap keeps the delete SQL ahead of the insert SQL in iteration order.
		LinkedHashMap<String,List<Map<Integer,String>>> pmap = new LinkedHashMap<String,List<Map<Integer,String>>>();
		HashMap<Integer, String> deletePmap = new HashMap<Integer,String>();
		deletePmap.put(1, roleID);
		List<Map<Integer, String>> deletePmaps=new ArrayList<Map<Integer,String>>();
		deletePmaps.add(deletePmap);
		pmap.put(SqlDefinition.deleteAuthsByRoleId,deletePmaps);
		
		Map<Integer, String> pagePmap = new HashMap<Integer, String>();
		Map<Integer, String> idMap = new HashMap<Integer, String>();
        // Looks up type_id for each listed page id, so ids with no matching row produce no insert.
        pagePmap.put(1, idMarks(pageList, idMap));
        String sql = SqlDefinition
				.dealSql(SqlDefinition.getAuthTypeId, pagePmap);
        List<LinkedHashMap<String, String>> authLi = h2dba.get_ArrayLinkedList(sql, idMap);
		List<Map<Integer, String>> insertPmaps = new ArrayList<Map<Integer, String>>();
		for (LinkedHashMap<String, String> rowm : authLi) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(1, roleID);
			map.put(2, rowm.get("auth_id"));
			map.put(3, rowm.get("type_id"));
			
			insertPmaps.add(map);
		}
		pmap.put(SqlDefinition.insertRoleAuthorization,insertPmaps);
		
		// The delete batch and the insert batch are both handed over in a single
		// executeBatchUpdate call.
		return h2dba.executeBatchUpdate(pmap);
	}
	
	/**
	 * 给角色添加关联节点
	 */
	public boolean insertRolePage(String roleid,String pageList){
		Map<Integer, String> pmap = new HashMap<Integer, String>();
		Map<Integer, String> idMap = new HashMap<Integer, String>();
        // Same lookup as updateAuthsByRole but without the preceding delete, so links the role
        // already has are left in place.
        pmap.put(1, idMarks(pageList, idMap));
        String sql = SqlDefinition
				.dealSql(SqlDefinition.getAuthTypeId, pmap);
        List<LinkedHashMap<String, String>> authLi = h2dba.get_ArrayLinkedList(sql, idMap);
		List<Map<Integer, String>> pmaps = new ArrayList<Map<Integer, String>>();
		for (LinkedHashMap<String, String> rowm : authLi) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(1, roleid);
			map.put(2, rowm.get("auth_id"));
			map.put(3, rowm.get("type_id"));
			
			pmaps.add(map);
		} 
		return h2dba.executeBatchUpdate(SqlDefinition.insertRoleAuthorization,pmaps);
	}
	
	public boolean initRoleAuth(String roleid){
		// dealSql is given a null parameter map here; the query's rows then drive one insert per
		// page for the role.
		String sql = SqlDefinition
				.dealSql(SqlDefinition.pageSql, null);
		List<LinkedHashMap<String, String>> authLi = h2dba.get_ArrayLinkedList(sql, null);
		List<Map<Integer, String>> pmaps = new ArrayList<Map<Integer, String>>();
		for (LinkedHashMap<String, String> rowm : authLi) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(1, roleid);
			map.put(2, rowm.get("auth_id"));
			map.put(3, rowm.get("type_id"));
			
			pmaps.add(map);
		}
		return h2dba.executeBatchUpdate(SqlDefinition.insertRoleAuthorization,pmaps);
	}
	
	/**
	 * 给角色添加关联节点
	 */
	public boolean insertRolePage(String roleid,String pageList,String authtype,String authscope){
		// No lookup is done here; each split id is inserted with the caller's authtype. An empty
		// pageList still yields one row, because splitting "" on commas gives [""].
		String []pages = pageList.split(",");
		List<Map<Integer, String>> pmapLi = new ArrayList<Map<Integer, String>>();
		for(int i=0 ;i < pages.length; i++){
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(1, roleid);
			map.put(2, pages[i]);
			map.put(3, authtype);
			
			pmapLi.add(map);
		}
		
		// The same scope rule as getRelatedPage picks the database, but the other handle's write
		// method is executeUpdates.
		if (StringUtil.isNull(authscope) || authscope.equals("0"))
			return h2dba.executeBatchUpdate(SqlDefinition.insertRoleAuthorization,pmapLi);
		
		return dba.executeUpdates(SqlDefinition.insertRoleAuthorization,pmapLi);
	}
	
	/**
	 * 逗号分隔的ID逐个放入idMap作为参数
	 * @return 与ID个数相同的 ?,?,...
	 */
	private static String idMarks(String ids, Map<Integer, String> idMap){
		// Keys continue from idMap.size()+1, so ids are numbered after any entries already in the
		// map, and the returned marks count every entry in idMap. For "1,2,3" into an empty map
		// the keys are 1 to 3 and the result is "?,?,?". Trailing empty pieces are dropped by
		// split, so "1,2," yields two ids.
		for (String id : ids.split(","))
			idMap.put(idMap.size() + 1, id);
		return String.join(",", Collections.nCopies(idMap.size(), "?"));
	}

	public static void main(String[] args){
	}
}
