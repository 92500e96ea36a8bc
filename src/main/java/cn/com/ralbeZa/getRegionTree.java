/*
 * Turns region and department rows from the two DAOs into tree strings with EUITree.getEUItreeStr.
 * It passes "1" as the first argument for regions and "0" for departments.
 */
package cn.com.ralbeZa;

import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.tree.EUITree;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 获取一些代码表的树，省市县，单位等等
 * 
 * 
 */
public class getRegionTree {
	private static getTreeDao gtDao = new getTreeDao();
	private static getDeptDao getDeDao = new getDeptDao();;

	public getRegionTree() {
	}

	/*
	 * 获取行政区域到市或以下层次的树
	 */
	public String getRegionTreeDataByLevel(String grade_id) {
		// An empty grade_id falls back to "3", which getTreeDao uses as the highest levelnumb to
		// return.
		if (StringUtil.isNull(grade_id))
			grade_id = "3";
		String treeData = "";
		ArrayList<LinkedHashMap<String, String>> treeLi = gtDao.getRegionListDataByLevel(grade_id);
		treeData = EUITree.getEUItreeStr("1", null, treeLi);
		return treeData;
	}

	/*
	 * 获取部门树信息
	 */
	public String getDeptTree() {
		String treeData = "";
		ArrayList<LinkedHashMap<String, String>> treeLi = getDeDao.getDeptTree();
		treeData = EUITree.getEUItreeStr("0", null, treeLi);
		return treeData;
	}

	public static void main(String[] args) {
		String tempdata = "";
		getRegionTree grt = new getRegionTree();
		// Prints the level-2 region tree when the class is run directly.
		tempdata = grt.getRegionTreeDataByLevel("2");
		System.out.println(tempdata);
	}
}
