/*
 * Builds region tree JSON from RegionDao rows, either as raw JSON or through EUITree with a set of
 * root ids. Lookups by region code also load that region's ancestor rows and use their values as
 * the tree roots. With no code, or no ancestors, "1" is the root. The methods that wrap their work
 * in try return "[]" on any exception.
 */
package cn.com.quabedex.manage;

import cn.com.brisarex.string.JsonUtil;
import cn.com.welraro.tree.EUITree;
import cn.com.quabedex.manage.dao.RegionDao;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RegionMain {
	private static RegionDao regDao = new RegionDao();
	public static String getRegionTreeData() {
		String treeStr = "";
		try {
			ArrayList<LinkedHashMap<String, String>> treeLi = regDao
					.getRegionTreeData();
			treeStr = JsonUtil.object2JSON(treeLi);
		} catch (Exception e) {
			treeStr = "[]";
		}
		return treeStr;
	}

	/**
	 * 获取该层区域的子区域
	 * 
	 * @param cd
	 * @return
	 */
	public static String getSubRegionTree(String cd){
		// Sub-regions are always taken at level "3".
		return getRegionsByRegCDS_Level(cd, "3");
	}
	
	/**
	 * 根据树级别组装树
	 * @param levelnumb
	 * @return
	 */
	public static String getRegionTreeDataByLevel(String levelnumb){
		ArrayList<LinkedHashMap<String, String>> treeLi = regDao.getRegionListDataByLevel(levelnumb);
		// Rooted at "1", as the other builders are when there are no ancestors.
		return EUITree.getEUItreeStr("1", null, treeLi);
	}
	
	/**
	 * 根据树级别查询区域数
	 * @param levelnumb
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> getRegionListDataByLevel(String levelnumb){
		return regDao.getRegionListDataByLevel(levelnumb);
	}
	
	/**
	 * 通过regcds获取比指定regcds层次高的行政区域
	 * 
	 * @param reg_cds
	 * @return
	 */
	public static String getRegionsByRegCDS(String reg_cds) {
		String treeStr = "";
		try {
			ArrayList<LinkedHashMap<String, String>> treeLi = regDao
					.getRegionsByRegCDS(reg_cds);
			ArrayList<LinkedHashMap<String, String>> parentLi = null;

			if (!StringUtil.isNull(reg_cds)) {
				// For an empty code parentLi stays null, so the next check takes the "1"-rooted
				// branch.
				parentLi = regDao.getRegionsParenByRegCDS(reg_cds);
			}
			if (StringUtil.isNull(parentLi)) {
				treeStr = EUITree.getEUItreeStr("1", null, treeLi);
				return treeStr;
			} else {
				// The ancestor rows join the tree rows as nodes, and their pid values joined by
				// commas become the roots; for example, pids 1 and 11 give "1,11".
				treeLi.addAll(parentLi);
				String parents = "";
				for (int i = 0; i < parentLi.size(); i++) {
					if (i > 0)
						parents += ",";
					parents += parentLi.get(i).get("pid");
				}
				treeStr = EUITree.getEUItreeStr(parents, null, treeLi);
			}
		} catch (Exception e) {
			treeStr = "[]";
		}
		return treeStr;
	}
	
	/**
	 * 按区域编码和级别查询区域信息，并以其父级区域为根组装成树
	 * 
	 * @param reg_cds
	 * @return
	 */
	public static String getRegionsByRegCDS_Level(String reg_cds,String levelnumb) {
		String treeStr = "";
		try {
			ArrayList<LinkedHashMap<String, String>> treeLi = regDao
					.getRegionsByRegCDS_Level(reg_cds,levelnumb);
			if(!StringUtil.isNull(reg_cds)){
				ArrayList<LinkedHashMap<String, String>> parentLi = null;
				// Unlike getRegionsByRegCDS, the ancestors are not added to treeLi, and their id
				// values, not pid, become the roots; for example, ids 11 and 1101 give "11,1101".
				parentLi = regDao.getRegionsParenByRegCDS(reg_cds);
				String parents = "";
				for(int i=0;i<parentLi.size();i++)
				{
					if(i>0)
						parents += ",";
					parents += parentLi.get(i).get("id");
				}			
				if (StringUtil.isNull(parents))
					parents = "1"; // 最高一级区域无上级行，其上级为 '1'(同 getRegionsByRegCDS)
				treeStr = EUITree.getEUItreeStr(parents, null, treeLi);
				return treeStr;
			} else {
				treeStr = EUITree.getEUItreeStr("1", null, treeLi);
			}
		} catch (Exception e) {
			treeStr = "[]";
		}
		return treeStr;
	}
	
	public static void main(String[] args) {
		// An empty code takes the "1"-rooted path.
		System.out.println(getRegionsByRegCDS(""));
	}
}
