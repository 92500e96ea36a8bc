package cn.com.ralbeZa.servlet;

import cn.com.brisarex.severlet.AbstractSelvlet;
import cn.com.ralbeZa.getRegionTree;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a tree request. For operType getTreeData, type 1 returns the department tree, and types
 * 2 and 3 return the region tree down to that level. Any other type returns "[]", and any other
 * operType returns null.
 */
public class treeServlet{
	private getRegionTree gTree = new getRegionTree();
	public String dealRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// getParameter returns null when operType is absent, and equals then throws
		// NullPointerException.
		String operType = request.getParameter("operType");
		if (operType.equals("getTreeData")) {
			String type = AbstractSelvlet.dealParam.getParam(request, "type", 0);
			String result = "[]";
			if (type.equals("1")) {
				result = gTree.getDeptTree();
			} else if (type.equals("2")) {
				result = gTree.getRegionTreeDataByLevel("2");
			} else if (type.equals("3")) {
				result = gTree.getRegionTreeDataByLevel("3");
			}
			return result;
		}
		return null;
	}
}
