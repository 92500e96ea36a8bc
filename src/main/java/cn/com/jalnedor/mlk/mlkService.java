/*
 * Serves company records: it builds a filtered, paged query for the company list, and it adds or
 * edits company rows through mlkDao after checking for a duplicate name. When a company's
 * allow_upload flag is "1", it also creates a department and user keyed by the company code
 * through sysmlkdao. When an edit sets any other flag, it removes them. Both DAOs are static
 * fields shared by every instance. Queries return JSON, and writes return "-2" for a duplicate
 * name, "-1" for a failed write, and otherwise "1" or the new company code.
 */
package cn.com.jalnedor.mlk;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class mlkService {
	static mlkDao mDao= new mlkDao();
	static sysmlkdao smdao= new sysmlkdao();
	/*
	 * 取得公司清单（分页）
	 * @param pagenumber 页码
	 * @param pagesize 每页的件数
	 * */
	//画面公共查询
	public String getCompanyList(String deptid,String deptnm,String industry,String org_nm,int pagenumber,int pagesize){
		String ordersql=" order by DEPTNM,INDUSTRY,ORG_NM";
		String tableName="BA_KEY_MAININDUSTRY_OGN_LIST";
		String searchsql=getCompanyCond(deptid,deptnm,industry,org_nm);
		//查询的id范围的开始值
		int beginid=(pagenumber-1)*pagesize+1;
		//查询的id范围的结束值
		int endid=pagenumber*pagesize;
		// The range is 1-based and inclusive: page 3 of size 10 gives beginid 21 and endid 30. The
		// page is fetched with the same filter and order as the count below.
		ArrayList<LinkedHashMap<String,String>> datalist=mDao.getTBData(beginid,endid,searchsql,ordersql,tableName);
		// The total counts every row matching searchsql, regardless of the page window.
		String count=mDao.getTBCount(tableName,searchsql);
		// The keys total and rows make up the JSON object returned to the caller.
		Map baseTabMap= new HashMap();
		baseTabMap.put("total", count);
		baseTabMap.put("rows", datalist);
		String jsonString =JsonUtil.mapToString(baseTabMap);
		datalist=null;
		baseTabMap=null;
		return jsonString;
	}

	//拼接查询条件（单引号转义）
	public static String getCompanyCond(String deptid,String deptnm,String industry,String org_nm){
		// Starting with 1=1 lets each optional filter be appended with a leading "and" whichever
		// ones are present; with all four inputs empty the clause matches every row.
		String sql="where 1=1 ";
		if (!StringUtil.isNull(deptid)){
				// Doubling single quotes keeps a quote inside a value from ending the SQL literal,
				// so O'Neil becomes O''Neil.
				sql+="and DEPTID ='"+deptid.replace("'","''")+"'";
		}
		if (!StringUtil.isNull(deptnm)){
				// The three name fields are matched as substrings, with % on both sides, while
				// DEPTID above must match exactly.
				sql+="and DEPTNM like '%"+deptnm.replace("'","''")+"%'";
		}
		if (!StringUtil.isNull(industry)){
				sql+="and INDUSTRY like '%"+industry.replace("'","''")+"%'";
		}
		if (!StringUtil.isNull(org_nm)){
			sql+="and org_nm like '%"+org_nm.replace("'","''")+"%'";
		}
		return sql;
	}

	/*
	 * 取得部门的行业信息
	 * */
	//画面公共查询
	public String getdeptIndustyByuser(String deptId){
		Map baseTabMap= new HashMap();
		// This is a static call on mlkDao, not a call on the shared mDao instance.
		baseTabMap=mlkDao.getdeptIndustyByuser(deptId);
		String jsonString =JsonUtil.mapToString(baseTabMap);
		baseTabMap=null;
		return jsonString;
	}

	public String addNewCompany(String deptnm, String industry, String org_nm, String deptid, String industrycd, String allow_upload) {
		String result="1";
		//检查公司名称重复
		int repearcount=mDao.checkRepeatCompany(deptid,org_nm,industrycd);
		// Any match reported for this department, name and industry code returns "-2" before
		// anything is written.
		if (repearcount>0){
			return "-2";
		}
		result=addNewCompanyToDb(deptnm,industry,org_nm,deptid,industrycd,allow_upload);
		return result;
	}

	/**
	 * Synchronized on this instance, so reading the code and inserting with it are not interleaved
	 * with another add or modify on the same service.
	 */
	public synchronized String addNewCompanyToDb(String deptnm, String industry, String org_nm, String deptid, String industrycd, String allow_upload) {
		String result="-1";
		//取得当前行业上的序号最大的公司代码
		String maxOrgCd=mDao.gexMaxOrgCdByDeptid(industrycd);
		// maxOrgCd is both passed to the insert and returned on success, so the caller gets the
		// same code the insert was given.
		int count=mDao.insertNewOrgINfo(deptid,deptnm,industry,industrycd,org_nm,maxOrgCd,allow_upload);
		// Only a negative count is a failure; zero changed rows still counts as success.
		if (count<0){
			return "-1";
		}
		//允许上传公司的场合，需要添加管理员用户
		if (allow_upload.equals("1")){
			// allow_upload must be non-null here. The department and user are created with the
			// company code as their id and name.
			if ("-1".equals(addNewComPanyCount(maxOrgCd,org_nm))){
				return "-1";
			}
		}
		return maxOrgCd;
	}

	/**
	 * 添加新的公司用户
	 * @param orgcd 机构代码
	 * @param orgnm 机构名称
	 * @return
	 */
	public  String addNewComPanyCount(String orgcd,String orgnm){
		String result="1";
		//添加部门
		smdao.addNewDept(orgcd,orgnm);
		//添加用户信息
		int count= smdao.insertNewUserToDB(orgcd,orgnm);
		if (count<0){
			return "-1";
		}
		return result;
	}


	/**
	 * 删除公司用户
	 * @param orgcd 机构代码
	 * @param orgnm 机构名称
	 * @return
	 */
	public  String delComPanyCount(String orgcd,String orgnm){
		String result="1";
		//删除部门
		smdao.delDept(orgcd);
		//删除用户信息
		int count= smdao.delUserToDB(orgcd);
		// Only a negative count from the user delete yields "-1".
		if (count<0){
			return "-1";
		}
		return result;
	}

	public String modifyCompany(String deptnm, String industry, String org_nm, String deptid, String industrycd, String allow_upload,String orgcd,String sorg_nm) {
		String result="1";
		//当修改公司名称时;判断修改后公司名称是否有重复
		if (!org_nm.equals(sorg_nm)){
			int repearcount=mDao.checkRepeatCompany(deptid,org_nm,industrycd);
			if (repearcount>0){
				return "-2";
			}
		}
		result=modifyCompanyToDb(deptnm,industry,org_nm,deptid,industrycd,allow_upload,orgcd);
		return result;
	}

	/**
	 * Synchronized on the same instance lock as addNewCompanyToDb, so adds and updates on one
	 * service do not interleave.
	 */
	public synchronized String modifyCompanyToDb(String deptnm, String industry, String org_nm, String deptid, String industrycd, String allow_upload,String orgcd) {
		String result="1";
		int count=mDao.updateOrgStatueBycd(allow_upload,org_nm,orgcd,deptid,deptnm,industry,industrycd);
		if (count<0){
			return "-1";
		}
		//允许上传公司的场合，需要添加管理员用户
		if (allow_upload.equals("1")){
			// With uploads allowed, every save tries to create the department and user again.
			if ("-1".equals(addNewComPanyCount(orgcd,org_nm))){
				return "-1";
			}
		}else{
			//公司不允许在上传时，撤销公司用户
			delComPanyCount(orgcd,org_nm);
		}
		// The outcome of the removal in the else branch does not change this value.
		return result;
	}

	/**
	 * Prints the JSON result for an empty department id.
	 */
	public static void main(String[] args) {
		mlkService mService= new mlkService();
		System.out.println(mService.getdeptIndustyByuser(""));

	}
}
