/*
 * Manages the tree of authorization pages held by AuthorizationDao: it builds tree-grid and dtree
 * JSON, adds, hides, shows, deletes and moves nodes, and links roles to pages. Subtree operations
 * first load the full page list, collect the node and its descendants as a comma-separated id
 * string with TreeGrid, and pass that string to the DAO. A move recomputes sibling sequence
 * numbers and writes them before it changes the parent. Every member is static and uses the one
 * DAO fetched through InnerIndex when the class loads.
 */
package cn.com.quabedex.manage;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.DTree;
import cn.com.welraro.tree.TreeGrid;
import cn.com.quabedex.manage.dao.AuthorizationDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限设置主类
 */
public class AuthorizationMain {
	/**
	 * Each node's images sit in a folder named by its auth_id under this path, and deletePage
	 * removes those folders.
	 */
	private static String menuImgPath = PlatformPar.appHome+"/sysmanage/img/";       //系统默认图标库存放的路径
	/**
	 * Shared by every method; set once through InnerIndex from AuthorizationDao.getInstance.
	 */
	private static AuthorizationDao  auDao = InnerIndex.getAuthorizationDao();
	
	/**
	 * 获取权限类型
	 * @return
	 */
	public static String getType()
	{
		List<LinkedHashMap<String,String>> type = auDao.getType();
		return JsonUtil.listToString(type);
	}
	
	public static int getRootID ( )
	{
		return auDao.getRootID();
	}
	
	/**
	 * 获取树型表格的所有数据
	 * @return  树型表格数据(json串)
	 */
	public static String getPage() 
	{
		int rootID = getRootID();
		List<LinkedHashMap<String,String>> page_ori = auDao.getPage();
		// The flat rows are nested by matching parentid to auth_id, starting from the root id.
		return TreeGrid.getTreeStr(page_ori,rootID,"auth_id","parentid");
	}
	
	/**
	 * 更新单个的树节点
	 */
	public static int updatePage(String auth_id, String name, String url,String styleid, String target, String type_id, String seq_no,String image_path)
	{
		return auDao.updatePage(auth_id, name, url, styleid, target, type_id, seq_no, image_path);
	}
	
	/**
	 * 添加空的子节点
	 * @param parentid 父节点id
	 * @return 空串,失败；成功则返回id和序列号的json串。
	 */
	public static String insertEmptyPage(String parentid)
	{
		// rowm supplies the new node's id and seq_no, and is also the map returned as JSON on
		// success.
		Map<String,String> rowm = auDao.getSequenceByParentid(parentid); //获取id和序列号
		if(StringUtil.isNull(rowm.get("seq_no")))                        //没有序列号则默认为1
			rowm.put("seq_no","1");                                      
		int id = auDao.insertEmptyPage(rowm.get("id"),parentid,rowm.get("seq_no")); //添加空节点
		// Any result that is not positive returns an empty string instead of JSON.
		if(id>0)
			return JsonUtil.mapToString(rowm);
		else
			return "";
	}
	
	/**
	 * 置此节点和以下子节点不可见
	 * @param auth_id 节点ID
	 */
	public static int hidePage(String auth_id)
	{
		List<LinkedHashMap<String,String>> page_ori = auDao.getPage();
		// The descendant ids are worked out in memory from the full page list, not by the DAO.
		String children = TreeGrid.getSubtreeIds(page_ori,"auth_id","parentid",auth_id);
		return auDao.hidePage(children);
	}

	
	/**
	 * 置该节点可见
	 * @param auth_id
	 * @return int
	 */
	public static int showPage(String auth_id)
	{
		return auDao.showPage(auth_id);
	}
	
	/**
	 * 删除此节点和以下子节点
	 * @param auth_id 节点ID
	 * @return int
	 */
	public static int deletePage(String auth_id)
	{
		List<LinkedHashMap<String,String>> page_ori = auDao.getPage();
		String children = TreeGrid.getSubtreeIds(page_ori,"auth_id","parentid",auth_id);
		//删除该节点和以下的子节点相关联的图片
		String[] idArr = children.split(",");
		for (String authid : idArr) {
			FileUtil.delFilesByPath(menuImgPath+authid,1);
		}
		return auDao.deletePage(children);
	}
	
	/**
	 * 移动节点（目录）
	 * @param parentID 父节点ID
	 * @param sourceID 源节点ID
	 * @param targetID 目标节点ID
	 * @param point    at,top,bottom;插入到目标节点的哪个点
	 */
	public static int changeDirectory(String parentID,String sourceID,String targetID,String point)
	{
		List<LinkedHashMap<String,String>> children = auDao.getChildren(parentID);
		LinkedHashMap<String,String> sourceRow = auDao.getOnePage(sourceID);
		List<Map<Integer,String>> pmap = TreeGrid.updateSequence(children,sourceRow,parentID,sourceID,targetID,point,"auth_id","parentid","seq_no");
		// If writing the new sequence numbers fails, -1 is returned and the parent is left
		// unchanged.
		boolean update = auDao.updateSequence(pmap);
		if(!update)
			return -1;
		// The result of the parent update is returned as it is.
		return auDao.changeDirectory(parentID, sourceID);
	}
	
	/**
	 * 更新同级两两节点之间的序号
	 * @param children  同级节点集合
	 * @param sourceRow 要移动的源节点
	 * @param parentID  父节点
	 * @param sourceID  源节点
	 * @param targetID  目标节点
	 * @param point     在源节点相当于目标节点的标记，分top,bottom,at 三个值
	 * @param idField   id属性名
	 * @param pidField  parentid属性名
	 * @param seqField  sequence属性名
	 * @return 返回节点对应的序列号，id列表
	 */
	public static List<Map<Integer,String>> updateSequence(List<LinkedHashMap<String,String>> children,LinkedHashMap<String,String> sourceRow,String parentID,String sourceID,String targetID,String point,String idField,String pidField,String seqField)
	{
		//求目标节点序号
		int target_seq = -1;
		String seq = "";
		// The first sibling whose id equals targetID sets target_seq, with a blank seq counted as
		// 0; if no sibling matches, target_seq stays -1.
		for(int i=0;i<children.size();i++)
		{
			if(children.get(i).get(idField).equals(targetID))
			{
				seq = children.get(i).get(seqField);
				if(StringUtil.isNull(seq))
					seq = "0";
				// Integer.valueOf throws NumberFormatException on non-numeric seq text.
				target_seq = Integer.valueOf(seq);
				break;
			}
		}
		List<Map<Integer,String>> pmap = null;
		// A source that already has parentID as its parent moves among its own siblings; otherwise
		// it comes from another parent, so later siblings must shift up.
		if(sourceRow.get(pidField).equals(parentID))
		{	//同级目录间平移
			pmap = updateSequenceInside(children,sourceRow,target_seq,point,idField,seqField);
		}else
		{	//不同级目录之间平移
			pmap = updateSequenceOutside(children,sourceRow,target_seq,point,idField,seqField);
		}
		return pmap;
	}
	/**
	 * 同级目录间平移更新
	 * @param children  同级节点集合
	 * @param sourceRow 要移动的源节点
	 * @param target_seq 目标节点顺序号
	 * @param point     在源节点相当于目标节点的标记，分top,bottom,at 三个值
	 * @param idField   id属性名
	 * @param seqField  sequence属性名
	 * @return
	 */
	private static List<Map<Integer,String>> updateSequenceInside(List<LinkedHashMap<String,String>> children,LinkedHashMap<String,String> sourceRow,int target_seq,String point,String idField,String seqField)
	{
		String seq = sourceRow.get(seqField);
		if(StringUtil.isNull(seq))
			seq = "0";
		int s_seq = Integer.valueOf(seq);
		// Example: s_seq 2 and target 5 with "bottom" give start 3 and end 5, so siblings 3 to 5
		// become 2 to 4 and the source takes 5; with "top", end is 4 and the source takes 4. Any
		// point other than "top", including "at", acts like "bottom".
		int start = Math.min(s_seq, target_seq);
		int end = Math.max(s_seq, target_seq);
		List<Map<Integer,String>> pmap = null;
		// Key 1 holds the new sequence and key 2 the id, the same layout as the getNewSequence
		// entries.
		Map<Integer,String> sourcePmap = new HashMap<Integer,String>();
		sourcePmap.put(2, sourceRow.get(idField));
		if(s_seq<target_seq)
		{	//低序号移动到高序号，中间节点序号减一
			start ++;
			if(point.equals("top"))
				end --;
			pmap = getNewSequence(children,start,end,-1,idField,seqField);
			sourcePmap.put(1, String.valueOf(end));
			pmap.add(sourcePmap);
		}else
		{	//高序号移动到低序号，中间节点序号加一
			// Example: s_seq 5 and target 2 with "top" keep start 2 and end 4, so siblings 2 to 4
			// become 3 to 5 and the source takes 2; with any other point, start is 3 and the
			// source takes 3.
			if(!point.equals("top"))
				start ++;
			end --;
			pmap = getNewSequence(children,start,end,1,idField,seqField);
			sourcePmap.put(1, String.valueOf(start));
			pmap.add(sourcePmap);
		}
		return pmap;
	}
	
	/**
	 * 非同级目录间平移更新
	 * @param children  同级节点集合
	 * @param sourceRow 要移动的源节点
	 * @param target_seq 目标节点顺序号
	 * @param point     在源节点相当于目标节点的标记，分top,bottom,at 三个值
	 * @param idField   id属性名
	 * @param seqField  sequence属性名
	 * @return
	 */
	private static List<Map<Integer,String>> updateSequenceOutside(List<LinkedHashMap<String,String>> children,LinkedHashMap<String,String> sourceRow,int target_seq,String point,String idField,String seqField)
	{
		// Example: target_seq 3 with "bottom" or "at" becomes 4, so siblings with seq 4 or more go
		// up by one and the source takes 4; "top" keeps 3, so the target itself shifts down.
		if(!point.equals("top"))
			target_seq ++;
		// Integer.MAX_VALUE as the end leaves the range open at the top.
		List<Map<Integer,String>> pmap = getNewSequence(children,target_seq,Integer.MAX_VALUE,1,idField,seqField);
		//源节点放到目标位置，其后的节点序号加一
		Map<Integer,String> sourcePmap = new HashMap<Integer,String>();
		sourcePmap.put(2, sourceRow.get(idField));
		sourcePmap.put(1, String.valueOf(target_seq));
		pmap.add(sourcePmap);
		return pmap;
	}
	/**
	 * Returns one entry for each child whose seq, with blank read as 0, lies in start..end
	 * inclusive, shifted by diff; children outside the range are left out, and when start is
	 * greater than end the list is empty.
	 */
	private static List<Map<Integer,String>> getNewSequence(List<LinkedHashMap<String,String>> children,int start,int end,int diff,String idField,String seqField)
	{
		List<Map<Integer,String>> pmap = new ArrayList<Map<Integer,String>>();
		String seq = "";
		for(int i=0;i<children.size();i++)
		{
			LinkedHashMap<String,String> child = children.get(i);
			seq = child.get(seqField);
			if(StringUtil.isNull(seq))
				seq = "0";
			int childSeq = Integer.valueOf(seq);
			if(childSeq>=start&&childSeq<=end)
			{
				Map<Integer,String> childPmap = new HashMap<Integer,String>();
				childPmap.put(1, String.valueOf(childSeq+diff));
				childPmap.put(2, child.get(idField));
				pmap.add(childPmap);
			}
		}
		return pmap;
	}
	/**
	 * Wraps AuthorizationDao.getInstance so that the static field initializer can call it.
	 */
	public static class InnerIndex{
		private static AuthorizationDao getAuthorizationDao(){
			return AuthorizationDao.getInstance();
		}
	}
	
	/**
	 * 获取权限树，（基础菜单）
	 * @param dtreeName dtree实例名
	 * @return
	 */
	public static String getAuthorizationTree(String dtreeName){
		String dTree = "";
		DTree createTree = new DTree();
		// Any exception while loading or rendering is printed, and an empty string is returned.
		try {
			List<LinkedHashMap<String, String>> dtreeList = auDao.getBaseAuthTree();
			dTree = createTree.getDtreeStr1(dtreeName, "菜单资源", dtreeList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dTree;
	}
	
	public static String getReportClassAuthTree(String dtreeName){
		String dTree = "";
		DTree createTree = new DTree();
		try {
			// Same shape as getAuthorizationTree, but the rows come from a static DAO call and the
			// root label differs.
			List<LinkedHashMap<String, String>> dtreeList = AuthorizationDao.getReportClassAuth();
			dTree = createTree.getDtreeStr1(dtreeName, "报表专业", dtreeList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dTree;
	}
	
	/**
	 * 根据角色查询和角色相关联的权限菜单
	 * @param roleID
	 * @param authscope  角色所属系统
	 * @return
	 */
	public static String getRelatedPage(String roleID,String authtype,String authscope)
	{
		List<String> pageList = auDao.getRelatedPage(roleID,authtype,authscope);
		return StringUtil.ListToStr(pageList, ",", false);
	}
	
	/**
	 * 更新角色专业报表权限关联信息
	 * @param roleid 角色ID
	 * @param pageList
	 * @param authscope 授权适用范围
	 * @return 1,成功；-1，失败
	 */
	public static int updateRolePage(String roleid,String pageList,String authtype,String authscope)
	{
		try{
			// Existing links for this role, type and scope are deleted first, so pageList replaces
			// them; an empty pageList leaves the role with no links and still returns 1.
			auDao.deleteRelatedPage(roleid,authtype,authscope);
			if(StringUtil.isNull(pageList))
				return 1;
			boolean result = auDao.insertRolePage(roleid, pageList,authtype,authscope);
			if(!result){
				return -1;
			}
			return 1;
		}catch(Exception e){
			// An exception from either the delete or the insert gives -1.
			return -1;
		}
	}
	
	/**
	 * 更新角色权限信息
	 * @param roleid 角色ID
	 * @param pageList
	 * @return 1,成功；-1，失败
	 */
	public static int updateRoleAuths(String roleid,String pageList)
	{
		try{
			// No prior delete happens here; the whole list goes to the DAO in one call.
			boolean result = auDao.updateAuthsByRole(roleid, pageList);
			if(!result){
				return -1;
			}
			return 1;
		}catch(Exception e){
			return -1;
		}
	}
	
	private static void addAuthsToRole(String roleid){
		auDao.initRoleAuth(roleid);
	}
	
	public static void main(String[] args) {
		// Runs initRoleAuth for role "0".
		addAuthsToRole("0");
	}
}
