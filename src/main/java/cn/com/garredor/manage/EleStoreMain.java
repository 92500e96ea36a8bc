/*
 * Builds front-end menu and tree strings from EleStoreDao query results. getEleItem renders the
 * element types as a list menu, and getSubItem renders a user's analysis subjects as a tree rooted
 * at id "0", filtered by a type_id condition.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.StaticDefine;
import cn.com.garredor.dao.EleStoreDao;
import cn.com.welraro.menulist.ListMenu;
import cn.com.welraro.tree.EUITree;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EleStoreMain {
	
	public static String getEleItem(){
		List<LinkedHashMap<String, String>> dataLi;
		EleStoreDao estoredao = new EleStoreDao();
		//获得所有要素类型
		dataLi = EleStoreDao.getEleItem();
		ListMenu lm = new ListMenu();
		return ListMenu.getListMenu(dataLi);	
	}
	//得到所有分析配置项
	public static String getSubItem(String userId){
		// The one-argument form passes StaticDefine.authTypeId as the type filter.
		String typeid = StaticDefine.authTypeId;
		return getSubItem(userId, typeid);
	}
	//根据要素的typeid查询所有分析配置项
	public static String getSubItem(String userId,String typeids){
		List<LinkedHashMap<String, String>> dataLi;
		EleStoreDao estoredao = new EleStoreDao();
		dataLi = EleStoreDao.getSubItem(userId);
		EUITree uet = new EUITree();
		String rootId = "0";
		Map<String,String> condmap = new HashMap<String,String>();
		// A blank typeids also falls back to StaticDefine.authTypeId, so both overloads filter the
		// same way when no type is given.
		if(StringUtil.isNull(typeids)){
			typeids = StaticDefine.authTypeId;		
		}
		condmap.put("type_id", typeids);
		return EUITree.getEUItreeStr(rootId, condmap, dataLi);
	}
	
	

}
