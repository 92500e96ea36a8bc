/*
 * Renders menu rows into a three-level vertical menu: ul.menu-one items, ul.menu-two submenus and
 * ul.menu-thr lists below them. getULVTree emits the first-level rows; for each, getSubMenu emits
 * its second-level rows through gradingLiHtml2, which uses gradingLiHtml3 when third-level rows
 * exist and simpleLiHtml otherwise. Two copies of the rows without the first level are shared by
 * all these calls: twoLi is only read, while thrLi loses each second-level group as it is
 * rendered. Rows below the third level are not rendered. Click handlers call leftMenu with script
 * arguments escaped by jsArg.
 */
package cn.com.welraro.tree;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 纵向DIV菜单 getULVTree入口主函数
 */
public class ULVTree {
	public String getULVTree(String pid, List<LinkedHashMap<String, String>> menuLi) {
		String curpid = "";
		String str = "";
		if (menuLi != null && menuLi.size() != 0) {
			// twoLi and thrLi both start as menuLi without the rows whose pid equals pid.
			List<Map<String, String>> twoLi = new ArrayList<Map<String, String>>();
			twoLi.addAll(menuLi);
			removePrantEle(pid, twoLi);
			List<Map<String, String>> thrLi = new ArrayList<Map<String, String>>();
			thrLi.addAll(menuLi);
			removePrantEle(pid, thrLi);
			int i = 1;
			// Top-level rows must come first: the loop stops at the first row whose pid differs.
			for (Map<String, String> rm : menuLi) {
				curpid = rm.get("pid");
				if (!curpid.equals(pid)) {
					break;
				}
				// 私有方法
				str += gradingLiHtml1(i, rm, twoLi, thrLi);
				i++;
			}
			if (!StringUtil.isNull(str)) {
				str = "<ul class=\"menu-one\">\n" + str + "</ul>";
			}
		}

		return str;
	}

	/**
	 * 1级目录，点击响应js为leftMenu
	 */
	private String gradingLiHtml1(int i, Map<String, String> rm,
			List<Map<String, String>> twoLi, List<Map<String, String>> thrLi) {
		String listr = "";
		String retract = "\t";
		String id = "";
		String name = "";
		id = rm.get("id");
		name = rm.get("name");
		listr = retract + "<li>\n";
		listr += retract + retract + "<div class=\"mtitle\">";
		// The span id is "n" followed by the escaped row id.
		listr += "<span id=\"n" + escapeHtml(id) + "\" class=\"txt\"" + getClickEvenStr(rm)
				+ ">" + escapeHtml(name) + "</span>";

		// 以下取出此元素的子元素显示的html代码
		String substr = getSubMenu(id, twoLi, thrLi);
		// 存在二级子菜单时加上箭头标记
		if (!StringUtil.isNull(substr)) {
			listr += "<span class=\"arrow\"></span>";
		}

		listr += "</div>\n";
		listr += substr;
		listr += retract + "</li>\n";
		return listr;
	}

	/**
	 * Builds the onClick attribute calling leftMenu with quoted id, pid, name and url, then
	 * type_id and target unquoted and image_path quoted, each optional one only when present. An
	 * empty url gives no handler, and any exception, such as from a row without a url key, is
	 * caught and leaves an empty string.
	 */
	private String getClickEvenStr(Map<String, String> rm) {
		String even = "";
		try {
			if (!StringUtil.isNull(rm)) {
				String id = "";
				String pid = "";
				String name = "";
				String url = "";
				String target = "";
				String type_id = "";
				String image_path = "";

				url = rm.get("url");
				if (!url.equals("")) {
					id = rm.get("id");
					pid = rm.get("pid");
					name = rm.get("name");
					target = rm.get("target");
					type_id = rm.get("type_id");
					image_path = rm.get("image_path");
					even += " onClick=\"leftMenu('" + jsArg(id) + "','" + jsArg(pid) + "','"
							+ jsArg(name) + "','" + jsArg(url) + "'";
					if (!StringUtil.isNull(type_id)) {
						even += "," + escapeHtml(type_id);
					}
					if (!StringUtil.isNull(target)) {
						even += "," + escapeHtml(target);
					}
					if (!StringUtil.isNull(image_path)) {
						even += ",'" + jsArg(image_path) + "'";
					}

					even += ")\" ";
				}
			}
		} catch (Exception e) {
		}
		return even;
	}

	/**
	 * 准备遍历此级别的所有菜单，并格式化成html文本
	 */
	private String getSubMenu(String pid, List<Map<String, String>> childMenuLi,
			List<Map<String, String>> thrLi) {
		String sub = "";
		String retract = "\t\t";// 子元素字符串的缩进量表示符
		if (childMenuLi != null && childMenuLi.size() != 0) {
			String curpid = "";
			int m = 1;
			for (Map<String, String> rm : childMenuLi) {
				curpid = rm.get("pid");
				if (!curpid.equals(pid)) {
					continue;
				}
				// 删除
				removePrantEle(pid, thrLi);
				// 私有方法
				sub += gradingLiHtml2(rm, thrLi);
				m++;
			}

			if (!StringUtil.isNull(sub)) {
				// A first-level row with no second-level children gets an empty string, so
				// gradingLiHtml1 adds no arrow.
				sub = retract + "<ul class=\"menu-two\">\n" + sub + retract
						+ "</ul>\n";
			}

		}

		return sub;
	}

	/**
	 * 2级目录
	 */
	private String gradingLiHtml2(Map<String, String> rm,
			List<Map<String, String>> thrLi) {
		String substr = "";
		String retract = "\t\t\t";
		String id = "";
		String pid = "";
		String name = "";

		if (!StringUtil.isNull(rm)) {
			id = rm.get("id");
			pid = rm.get("pid");
			name = rm.get("name");
			// 三级目录标志
			substr = gradingLiHtml3(id, name, rm, thrLi);
			// 三级目录不存在则显示二级菜单
			if (StringUtil.isNull(substr)) {
				substr = simpleLiHtml(3, rm);
			}
		}

		return substr;
	}

	/**
	 * 存在三级目录时生成带子菜单的二级目录，不存在则返回空串
	 */
	private String gradingLiHtml3(String id, String name,
			Map<String, String> rm, List<Map<String, String>> thrLi) {
		String pid = "";
		String tstr = "";
		String substr = "";
		String retract = "\t\t\t";
		// Every row in thrLi whose pid equals this id becomes a plain item at indent 5; these
		// items get no further nesting.
		for (Map<String, String> crm : thrLi) {
			pid = crm.get("pid");
			if (id.equals(pid)) {
				substr += simpleLiHtml(5, crm);
			}
		}
		if (!StringUtil.isNull(substr)) {
			// The second-level row itself becomes the clickable heading of the li.sub block, with
			// its third-level items in ul.menu-thr below.
			tstr = retract + "<li class=\"sub\">\n";
			tstr += retract
					+ "\t<div class=\"head-two\"><span class=\"arrow1\"></span><a style=\" \" href=\"javascript:void(0)\" id=\"n"
					+ escapeHtml(id) + "\"" + getClickEvenStr(rm) + ">" + escapeHtml(name)
					+ "</a></div>\n";
			tstr += retract + "\t<ul class=\"menu-thr\">\n";
			tstr += substr;
			tstr += retract + "\t</ul>\n";
			tstr += retract + "</li>\n";
		}
		return tstr;
	}

	/**
	 * 没有子类的单纯显示，m 缩进量大小
	 */
	private String simpleLiHtml(int m, Map<String, String> rm) {
		String substr = "";
		String retract = "\t";
		String id = "";
		String name = "";
		String image_path = "";

		if (!StringUtil.isNull(rm)) {
			id = rm.get("id");
			name = rm.get("name");
			image_path = rm.get("image_path");
			substr = StringUtil.fillStr(retract, m);
			// Without image_path the link shows only the name; with it, a 16 by 16 icon from
			// sysmanage/img/ comes before the name.
			if (StringUtil.isNull(image_path)) {
				substr += "<li><a href=\"javascript:void(0)\" id=\"n" + escapeHtml(id)
						+ "\"" + getClickEvenStr(rm) + ">" + escapeHtml(name)
						+ "</a></li>\n";
			} else {
				substr += "<li><a href=\"javascript:void(0)\" id=\"n" + escapeHtml(id)
						+ "\"" + getClickEvenStr(rm)
						+ "><img width='16' height='16' src='sysmanage/img/"
						+ escapeHtml(image_path) + "'/>&nbsp;" + escapeHtml(name) + "</a></li>\n";
			}

		}
		return substr;
	}

	/**
	 * 删除取值的元素，以便速度优化
	 */
	private void removePrantEle(String pid, List<Map<String, String>> subLi) {
		// Every row with a matching pid is removed; the loop walks a snapshot so removing from
		// subLi does not disturb the iteration.
		if (subLi != null && subLi.size() != 0) {
			List<Map<String, String>> copySubLi = new ArrayList<Map<String, String>>();
			copySubLi.addAll(subLi);
			for (Map<String, String> rm : copySubLi) {
				if (rm.get("pid").equals(pid)) {
					subLi.remove(rm);
				}
			}// 以上的删除鉴于是强引用
			copySubLi = null;// 释放内存空间
		} else {
			return;
		}
	}

	/**
	 * Replaces &, <, >, double and single quotes with entities; null comes back as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Backslash-escapes characters that would end or break a single-quoted script string, then
	 * HTML-escapes the result because it sits inside a double-quoted onClick attribute. Example:
	 * a\b becomes a\\b, and a"b becomes a\&quot;b.
	 */
	private static String jsArg(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
			}
		}
		return escapeHtml(sb.toString());
	}

	/**
	 * 测试用的主函数
	 */
	public static void main(String[] args) {
		// 模拟遍历取值
		List<Integer> dl = new ArrayList<Integer>();
		for (int i = 1; i <= 10; i++) {
			dl.add(i);
		}

	}
}
