/*
 * Holds one user's identity, department, fax list, region codes and login outcome. It is filled by
 * constructors or setters, and it can be copied to and from a string map. getRegCodeCond turns the
 * stored region codes, department id and fax numbers into a SQL WHERE fragment, and a
 * caller-supplied field map chooses which column each part matches. A department id of "0" becomes
 * empty both when it is set and when it is read. Every value written into the SQL text first has
 * its single quotes doubled by quoteLiteral.
 */
package cn.com.quabedex.login;

import cn.com.brisarex.string.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserModel {

	private boolean isLogin = false;
	/**
	 * Stays "-1" until a constructor or setUserId supplies a real id.
	 */
	private String userId = "-1";
	private String userIP = "";
	private String userDeptId = "";
	private String userDeptName = "";
	private String userName = "";
	private String actName = "";
	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	private String fax = "";

	private String msg = "";
	/**
	 * Stays 0 unless set; LoginMain sets it to 1 when the supplied password is not the digest of
	 * the initial password.
	 */
	private int initPWD = 0;
	private String conds = "";
	private String regCode = "";

	public UserModel() {

	}

	public UserModel(String id, String name, String realName) {
		this.userId = id;
		this.userName = name;
		this.actName = realName;
	}
	public UserModel(String id, String name, String realName,String departId) {
		this.userId = id;
		this.userName = name;
		this.actName = realName;
		this.userDeptId = departId;
	}

	public boolean getLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getConds() {
		return conds;
	}

	public void setConds(String conds) {
		this.conds = conds;
	}

	public String getRegCode() {
		return regCode;
	}
	/**
	 * Each fldmap key is a column name, and its value carries a type code and a length. Type "1"
	 * marks the region-code column and type "2" marks the department column, each with a length
	 * taken from the value's first character. Type "3" marks the fax column. If a type appears
	 * more than once, the last entry in iteration order wins. With no type "1" entry, regfld stays
	 * empty, so any region-code terms begin with an empty column name.
	 */
	public String getRegCodeCond(LinkedHashMap<String,String> fldmap){
		String cond = "";
		String regcode = "";
		regcode=this.getRegCode();
		String regfld="";
		String deptfld="";
		String vl = "";
		String type = "";
		String faxfld="";
		int reglen = 0;
		int deptlen = 0;		
		for(String fl:fldmap.keySet()){

			vl = fldmap.get(fl);
			type = StringUtil.getStrDigit(vl, 1);
			if(type.equals("1")){
				regfld=fl;
				reglen = StringUtil.strToInt(StringUtil.mySubstr(vl,0,1));
			}
			else if(type.equals("2")){
				deptfld=fl;
				deptlen = StringUtil.strToInt(StringUtil.mySubstr(vl,0,1));				
			}
			else if(type.equals("3")){ // fax rule
				faxfld=fl;
			}
			
		}
		// A region code such as "A1, ,B2" gives two items because the blank one is skipped. The
		// result is "(R like 'x' or R like 'y')", where x and y are the formatRegCD results. A
		// single item gets no parentheses.
		if(!StringUtil.isNull(regcode)){			
			String [] items = regcode.split(",");
			int i = 0;
			for(String str:items){
				str = str.trim();
				if(!StringUtil.isNull(str)){
					if(i>0)
						cond += " or ";
					cond += regfld + " like '"+quoteLiteral(StringUtil.formatRegCD(str,reglen))+"'";
					i++; 
				}
			}
			if(i>1)
				cond = "("+cond+")";
		}
		// A numeric department id below 100 is dropped, so "57" adds no clause while "1203" is
		// kept. An id that does not parse, such as "abc", is kept because the exception is
		// swallowed.
		if(!StringUtil.isNull(deptfld)){
			String departid = this.getUserDeptId();
			try{
				int dptid = Integer.parseInt(departid);
				if(dptid < 100)
					departid = "";
			}catch(Exception e){				
			}
			if(!StringUtil.isNull(departid)){
				// Joins the department clause to any region-code clause with " and ".
				if(!StringUtil.isNull(cond))
					cond+=" and ";
				cond += deptfld+" like '"+quoteLiteral(StringUtil.formatRegCD(departid, deptlen))+"'";
			}
		}
		// Each fax number becomes a contains-match. For example, "123,456" gives "(F like '%123%'
		// or F like '%456%')", which is appended with " and " when cond is already non-empty.
		if(!StringUtil.isNull(faxfld)&&!StringUtil.isNull(fax)){			
			String [] items = fax.split(",");
			int i = 0;
			String faxCond = "";
			for(String str:items){
				str = str.trim();
				if(!StringUtil.isNull(str)){
					if(i>0)
						faxCond += " or ";
					faxCond += faxfld + " like '%"+quoteLiteral(str)+"%'";
					i++; 
				}
			}
			if(i>0){
				if(!StringUtil.isNull(cond))
					cond += " and ";
				cond += i>1 ? "("+faxCond+")" : faxCond;
			}
		}else
			return cond;
		return cond;
	}

	/**
	 * Doubles each single quote, turning O'Neil into O''Neil, so the value stays inside the quoted
	 * SQL literal; null passes through unchanged.
	 */
	private static String quoteLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	/**
	 * Reports "0" as empty, matching setUserDeptId, so callers never see "0" as a department.
	 */
	public String getUserDeptId() {
		if(userDeptId.equals("0"))
			return "";
		return userDeptId;
	}

	public void setUserDeptId(String userDeptId) {
		if(userDeptId.equals("0"))
			this.userDeptId = "";
		else
			this.userDeptId = userDeptId;
	}

	public String getUserDeptName() {
		return userDeptName;
	}

	public void setUserDeptName(String userDeptName) {
		this.userDeptName = userDeptName;
	}

	public int getInitPWD() {
		return initPWD;
	}

	public void setInitPWD(int initPWD) {
		this.initPWD = initPWD;
	}
	
	/**
	 * Reads from the argument rather than this instance; login state, IP, fax and initPWD are not
	 * included in the map.
	 */
	public Map<String, String> getUserMap(UserModel um){
		Map<String,String> umap = new HashMap<String,String>();
		umap.put("id", um.getUserId());
		umap.put("name", um.getUserName());
		umap.put("actname", um.getActName());
		umap.put("deptid", um.getUserDeptId());
		umap.put("deptname", um.userDeptName);
		umap.put("msg", um.getMsg());
		umap.put("conds", um.getConds());
		umap.put("regcode", um.getRegCode());
		
		return umap;
	}
	
	/**
	 * Rebuilds a new UserModel from the keys written by getUserMap; this instance is left
	 * unchanged.
	 */
	public UserModel setUserModel(Map<String, String> umap){
		UserModel um = new UserModel();
		um.setUserId(umap.get("id"));
		um.setUserName(umap.get("name"));
		um.setActName(umap.get("actname"));
		um.setUserDeptId(umap.get("deptid"));
		um.setUserDeptName(umap.get("deptname"));
		um.setMsg(umap.get("msg"));
		um.setConds(umap.get("conds"));
		um.setRegCode(umap.get("regcode"));
		return um;
	}
}
