/*
 * Renders menu rows, maps with id, pid, name, url and optional type_id, target and image_path,
 * into nested li markup for a horizontal menu. getULTree emits the top-level rows, and singeLiHtml
 * and getSubMenu call each other to add each row's submenus as ol lists. Each level works on a
 * copy of the remaining rows with the rows just placed under the current parent removed, so deeper
 * lookups scan shorter lists and the caller's list keeps its rows. Text values pass through
 * escapeHtml, script arguments through jsArg.
 */
package cn.com.welraro.tree;

import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 横向DIV菜单入口主函数 getULTree 具体使用方法参考 <div class="wrap"> <div class="nav">
 * <ul class="homNav"> <li><img src="sysmanage/img/home.png" /></li> <%=new
 * ULHTree().getULTree(menuLi)%> </ul> </div> </div>
 */
public class ULHTree {
	public String getULTree(List<LinkedHashMap<String, String>> menuLi) {
		String str = "";
		String curpid = "";
		String pid = null;
		String cssName = "secNav";
		String retract = "\t";// 父元素的缩进量，为了方便调试和代码，程序中加入一些\t缩进量

		if (menuLi != null && menuLi.size() != 0) {
			// 为了节约空间，删除另一个集合里的元素，必须在先循环准备的情况下
			// 所以需要准备一个临时的集合
			List<Map<String, String>> copyLi = new ArrayList<Map<String, String>>();
			// copyLi loses the top-level rows so submenu lookups do not scan them.
			copyLi.addAll(menuLi);
			for (Map<String, String> rm : menuLi) {
				// The first row's pid defines the top level, so top-level rows must come first;
				// the loop stops at the first row with another pid.
				if (pid == null) {
					pid = rm.get("pid");
					removePrantEle(pid, copyLi);
				}
				curpid = rm.get("pid");
				if (!curpid.equals(pid)) {
					break;
				}
				str += singeLiHtml(cssName, retract, rm, copyLi);
			}
			// 及时gc
			menuLi = null;
			copyLi = null;
		}
		return str;
	}

	/**
	 * 准备遍历此级别的所有菜单，并格式化成html文本
	 */
	private String getSubMenu(String pid, String className,
			List<Map<String, String>> chileMenuLi) {
		String sub = "";
		String retract = "\t\t";// 子元素字符串的缩进量表示符
		if (chileMenuLi != null && chileMenuLi.size() != 0) {
			// Only "thrNav" gets the three-tab indent; singeLiHtml passes "thrNav" for every level
			// below the second.
			if (className.equals("thrNav")) {// 三级菜单缩进更多
				retract = "\t\t\t";
			}
			String curpid = "";

			List<Map<String, String>> copyLi = new ArrayList<Map<String, String>>();
			copyLi.addAll(chileMenuLi);
			boolean flg = false;
			for (Map<String, String> rm : chileMenuLi) {
				curpid = rm.get("pid");
				if (!curpid.equals(pid)) {
					continue;
				}
				// 只删一次，因为直接类推删除会删除连父类的pid也删除掉了。
				if (!flg) {
					flg = true;
					// 子类的父类只需要一个压栈的就够了。
					removePrantEle(pid, copyLi);
				}
				// Children receive the reduced copy, so their own lookups no longer see this
				// parent's direct children.
				sub += singeLiHtml("thrNav", retract, rm, copyLi);
			}
			String sr = StringUtil.myFrontSubstr(retract, "\t", 1);
			if (!StringUtil.isNull(sub)) {
				// With no matching child, sub stays empty and the caller closes its li without a
				// nested list.
				sub = "\t<ol class=\"" + className + "\">\n" + sub + "\n" + sr
						+ "</ol>\n";
			}
			// 及时gc
			chileMenuLi = null;
			copyLi = null;
		} else {
			return sub;
		}

		return sub;
	}

	/**
	 * 遍历map的核心html代码
	 */
	private String singeLiHtml(String cssName, String retract,
			Map<String, String> rm, List<Map<String, String>> copyLi) {
		// 将构建菜单的参数转换为页面的html
		String listr = "";
		String id = "";
		String pid = "";
		String name = "";
		String url = "";
		String target = "";
		String type_id = "";
		String image_path = "";

		id = rm.get("id");
		pid = rm.get("pid");
		name = rm.get("name");
		url = rm.get("url");
		target = rm.get("target");
		type_id = rm.get("type_id");
		image_path = rm.get("image_path");
		listr = retract + "<li><a href=\"javascript:void(0)\" ";
		// The onClick handler is added only when url is non-empty. id, pid, name, url and
		// image_path go in as quoted script strings, type_id and target unquoted. Each optional
		// argument is appended only when present, so when type_id is missing, target takes its
		// slot.
		if (!url.equals("")) {
			listr += "onClick=\"mainMenu('" + jsArg(id) + "','" + jsArg(pid) + "','" + jsArg(name)
					+ "','" + jsArg(url) + "'";
			if (!StringUtil.isNull(type_id)) {
				listr += "," + escapeHtml(type_id);
			}
			if (!StringUtil.isNull(target)) {
				listr += "," + escapeHtml(target);
			}
			if (!StringUtil.isNull(image_path)) {
				listr += ",'" + jsArg(image_path) + "'";
			}
			listr += ")\" ";
		}
		listr += ">" + escapeHtml(name) + "</a>";
		// 以下取出此元素的子元素显示的html代码
		String subHtml = getSubMenu(id, cssName, copyLi);
		// 如果没有子类存在，前面的缩进可以不要了
		if (subHtml.equals("")) {
			listr += "</li>\n";
		} else {// 有缩进量的地方一律加进去方便调试
			listr += "\n" + retract + subHtml + retract + "</li>\n";
		}

		return listr;
	}

	/**
	 * 删除取值的元素，以便速度优化
	 */
	private void removePrantEle(String pid, List<Map<String, String>> subLi) {
		// Removes every row whose pid equals pid, iterating over a snapshot because removing from
		// the list being iterated would throw ConcurrentModificationException.
		if (subLi != null && subLi.size() != 0) {
			// 为了节约空间，删除另一个集合里的元素，必须在先循环准备的情况下
			// 所以需要准备一个临时的集合
			List<Map<String, String>> copySubLi = new ArrayList<Map<String, String>>();
			copySubLi.addAll(subLi);
			for (Map<String, String> rm : copySubLi) {
				if (rm.get("pid").equals(pid)) {
					subLi.remove(rm);
				}
			}// 以上的删除鉴于是强引用，需要自己释放
			copySubLi = null;
		} else {
			return;
		}
	}

	/**
	 * Replaces the five characters that matter in HTML text and attributes with entities; null
	 * comes back as null.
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
	 * Escapes for a single-quoted script literal first, then for HTML. The literal sits inside a
	 * double-quoted attribute, and entities are decoded before the script runs. Example: O'Neil
	 * becomes O\'Neil, then O\&#39;Neil.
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

	public static void main(String[] args) {
		// 模拟遍历取值
		List<Integer> dl = new ArrayList<Integer>();
		for (int i = 1; i <= 10; i++) {
			dl.add(i);
		}

	}
}
