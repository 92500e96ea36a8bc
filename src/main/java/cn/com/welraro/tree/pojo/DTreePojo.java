/*
 * Holds one dtree node, with a getter and a setter for each field. The string fields start as "",
 * so a node that is never set yields empty strings rather than null, and both flags start false.
 * The setters store what they are given, so passing null replaces the "" default.
 */
package cn.com.welraro.tree.pojo;

/**
 * dtree 节点：对应 dtree.add(id,pid,name,url,title,select,ifShowCheck,target) 的参数。
 */
public class DTreePojo {

	private String id = "";

	/**
	 * A node's pid holds the id of its parent node.
	 */
	private String pid = "";

	private String name = "";

	private String url = "";

	private String title = "";

	private boolean select;

	private boolean ifShowCheck;

	private String target = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isIfShowCheck() {
		return ifShowCheck;
	}

	public void setIfShowCheck(boolean ifShowCheck) {
		this.ifShowCheck = ifShowCheck;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
