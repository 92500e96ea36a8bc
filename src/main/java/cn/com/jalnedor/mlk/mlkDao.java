/*
 * Data access for SYS_INDUSTRY, which holds industry codes per department, and
 * BA_KEY_MAININDUSTRY_OGN_LIST, which holds organizations with their department, industry and
 * code. Every statement goes through one shared DBA handle. Bound values are passed as a map from
 * 1-based position to string, in the order of the ? placeholders. New codes are the current
 * maximum plus one within the parent code, with a padded first code when none exists yet.
 */
package cn.com.jalnedor.mlk;

import cn.com.brisarex.string.StringUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class mlkDao {
	/**
	 * Static, so all instances and the static getdeptIndustyByuser share it.
	 */
	private static final DBAccessInterface DBA = DBAUtil.getDBA();//链接数据库	


	//根据DEPTID生成新的行业编码
	public String gexMaxIndIdByDeptid(String deptid)
	{
		String maxId="";
		// max skips null codes, so only already coded rows count; the +1 is SQL arithmetic on the
		// stored code.
		String sql="select max(INDUSTRYCD)+1  as INDUSTRYCD from SYS_INDUSTRY where DEPTID=?";
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, deptid);
		maxId=DBA.get_String(sql, pmap);
		if(StringUtil.isNull(maxId))
		{
			// For example, deptid "120" with no coded industry yields "120001"; once that is
			// stored, the query returns 120002.
			maxId=deptid+"001";//如果没有则返回以001结尾的编码
		}
		return maxId;
	}
	//同行业分类下生成新的机构编码
		public String gexMaxOrgCdByDeptid(String INDUSTRYCD)
		{
			String maxId="";
			String sql="select max(ORG_CD)+1  as ORG_CD from BA_KEY_MAININDUSTRY_OGN_LIST where  INDUSTRYCD=?";
			HashMap<Integer,String> pmap=new HashMap<Integer,String>();
			pmap.put(1, INDUSTRYCD);
			maxId=DBA.get_String(sql, pmap);
			if(StringUtil.isNull(maxId))
			{
				// For example, industry code "120005" yields "120005000001" for its first
				// organization.
				maxId=INDUSTRYCD+"000001";//如果没有则返回以000001结尾的编码
			}
			return maxId;
		}
	
	//更新行业编码
	public int updateIndustryCd(String deptid,String INDUSTRYnm,String INDUSTRYCD)
	{
		int count=0;
		// Every row with this department and industry name gets the code, so duplicate name rows
		// share it.
		String sql="update  SYS_INDUSTRY set INDUSTRYCD=? where DEPTID=? and INDUSTRY=?";
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, INDUSTRYCD);
		pmap.put(2, deptid);
		pmap.put(3, INDUSTRYnm);
		count=DBA.executeUpdate(sql, pmap);
		return count;	
	}
	
	
	//插入行业表
	public int insertNewIndustr(String deptid,String deptnm,String INDUSTRYnm,String INDUSTRYCD)
	{
		int count=0;
		String sql="insert into SYS_INDUSTRY(DEPTID,DEPTNM,INDUSTRY,INDUSTRYCD)values(?,?,?,?)";
		HashMap<Integer,String> pmap=new HashMap<Integer,String>();
		pmap.put(1, deptid);
		pmap.put(2, deptnm);
		pmap.put(3, INDUSTRYnm);
		pmap.put(4, INDUSTRYCD);
		count=DBA.executeUpdate(sql, pmap);
		return count;	
	}
	
	
	//查找对应的部门行业
	//获得行业编码为空的数据
	public ArrayList<LinkedHashMap<String, String>> getNoIndustryList()
	{
		// Rows inserted by supplyNewIndustyToTb show up here, because that insert leaves
		// INDUSTRYCD unset.
		String sql="select DEPTID,INDUSTRY from SYS_INDUSTRY where INDUSTRYCD is null";
		ArrayList<LinkedHashMap<String, String>> dList=new ArrayList<LinkedHashMap<String, String>>();
		dList=DBA.get_ArrayLinkedList(sql, null);
		return dList;
	}
	//将一级行业更新到关联列表去
		public int updateIndustryTOList()
		{		
			// The subquery must match at most one SYS_INDUSTRY row per department and industry, or
			// the update fails; list rows with no match keep a null code.
			String sql="update BA_KEY_MAININDUSTRY_OGN_LIST orl set orl.INDUSTRYCD =(select INDUSTRYCD from SYS_INDUSTRY si where  orl.INDUSTRY = si.INDUSTRY and orl.DEPTID = si.DEPTID ) where INDUSTRYCD is null ";		
			return DBA.executeUpdate(sql, null);
		}	
	   //对主表进行补录
		public int supplyNewIndustyToTb()
		{		
			// Takes each distinct DEPTID, DEPTNM, INDUSTRY combination from the list and inserts
			// those whose left join finds no SYS_INDUSTRY row, or finds one whose code is still
			// null. DEPTNM is part of the grouping, so one pair listed under two department names
			// gives two rows.
			String sql="insert into SYS_INDUSTRY(DEPTID,DEPTNM,INDUSTRY)"
					+ " select t.DEPTID,t.DEPTNM,t.INDUSTRY from("
					+ " select exp.DEPTID,exp.DEPTNM,exp.INDUSTRY,si.INDUSTRYCD from("
					+ " select DEPTID,DEPTNM,INDUSTRY from BA_KEY_MAININDUSTRY_OGN_LIST group by DEPTID,DEPTNM,INDUSTRY "
					+ ")exp left join SYS_INDUSTRY si on exp.DEPTID =si.DEPTID and  exp.INDUSTRY =si.INDUSTRY )t where INDUSTRYCD is null";		
			return DBA.executeUpdate(sql, null);
		}		
		//获取没有机构码的行政主表，以维度部门加一级产业划分
	     public ArrayList<LinkedHashMap<String, String>> getNoORGCD()
	     {
		    // Rows still lacking an industry code are left out, so updateIndustryTOList has to run
		    // first.
		    String sql="select DEPTID,INDUSTRYCD,ORG_NM from BA_KEY_MAININDUSTRY_OGN_LIST where ORG_CD is null and INDUSTRYCD is not null";
            ArrayList<LinkedHashMap<String, String>> dList=new ArrayList<LinkedHashMap<String, String>>();
			dList=DBA.get_ArrayLinkedList(sql, null);
			return dList;
		}
			//根据机构信息更新列表的机构码
		public int updateOrgcdCdBYInd(String INDUSTRYCD,String ORG_NM,String ORG_CD)
		{
			int count=0;
			// The match uses industry code and name, not department, so same-named organizations
			// under one industry code all receive this ORG_CD.
			String sql="update  BA_KEY_MAININDUSTRY_OGN_LIST set ORG_CD=? where INDUSTRYCD=? and ORG_NM=? ";
			HashMap<Integer,String> pmap=new HashMap<Integer,String>();
			pmap.put(1, ORG_CD);
			pmap.put(2, INDUSTRYCD);
			pmap.put(3, ORG_NM);
			count=DBA.executeUpdate(sql, pmap);
			return count;	
		}	
		
		//新增数据
		public int insertNewOrgINfo(String deptid,String deptnm,String INDUSTRYnm,String INDUSTRYCD,String ORG_NM,String ORG_CD,String allow_upload)
		{
			int count=0;
			String sql="insert into BA_KEY_MAININDUSTRY_OGN_LIST(DEPTID,DEPTNM,INDUSTRY,INDUSTRYCD,ORG_NM,ORG_CD,ALLOW_UPLOAD)values(?,?,?,?,?,?,?)";
			HashMap<Integer,String> pmap=new HashMap<Integer,String>();
			pmap.put(1, deptid);
			pmap.put(2, deptnm);
			pmap.put(3, INDUSTRYnm);
			pmap.put(4, INDUSTRYCD);
			pmap.put(5, ORG_NM);
			pmap.put(6, ORG_CD);
			pmap.put(7, allow_upload);
			count=DBA.executeUpdate(sql, pmap);
			return count;	
		}	
		
		//根据org_cd来修改名称、状态、部门和行业
		public int updateOrgStatueBycd(String allow_upload,String ORG_NM,String ORG_CD,String deptid,String deptnm,String INDUSTRYnm,String INDUSTRYCD)
		{
			int count=0;
			// ORG_CD is the only key, and every other listed column is overwritten with the values
			// passed in.
			String sql="update  BA_KEY_MAININDUSTRY_OGN_LIST set ORG_NM=?,ALLOW_UPLOAD=?,DEPTID=?,DEPTNM=?,INDUSTRY=?,INDUSTRYCD=? where ORG_CD=?";
			HashMap<Integer,String> pmap=new HashMap<Integer,String>();
			pmap.put(1, ORG_NM);
			pmap.put(2, allow_upload);		
			pmap.put(3, deptid);
			pmap.put(4, deptnm);
			pmap.put(5, INDUSTRYnm);
			pmap.put(6, INDUSTRYCD);
			pmap.put(7, ORG_CD);
			count=DBA.executeUpdate(sql, pmap);
			return count;	
		}	
		
		
		
		//根据条件查询数据
		public ArrayList<LinkedHashMap<String, String>> getTBData(int beginid,int endid,String searchsql,String ordersql,String tablename)
		{
		  ArrayList<LinkedHashMap<String, String>> arrayList=new ArrayList<LinkedHashMap<String, String>>();
		  String mainsql="select * from "+tablename;
		  String sqln="select * from (select tt.* ,rownum rn from (";
		  String sqlnEnd=") tt) where rn >="+beginid+" and rn<="+endid;
		  // The text fragments go in unchanged, so searchsql must carry its own WHERE and ordersql
		  // its own ORDER BY. rownum is taken in the outer query, after the inner query has
		  // sorted, so pages follow that order. Both bounds are inclusive: 11 and 20 return the
		  // second page of ten.
		  mainsql=sqln+mainsql+" "+searchsql+" "+ordersql+sqlnEnd;
		  System.out.println();
		  arrayList=DBA.get_ArrayLinkedList(mainsql, null);		
		  return arrayList;
		}
		
		//根据条件返回对应的条数
		public String getTBCount(String tablename,String searchsql)
		{	 
		   // tablename sits in parentheses, so a subquery works as well as a table name; the count
		   // is read from the total column.
		   String mainsql="select count(*) as total from ("+tablename+") "+searchsql;
		   return DBA.get_String(mainsql,"total", null);	
		}
		
		//找到符合条件的部门分类和行业列表数据LinkedHashMap<String,ArrayList<LinkedHashMap<String,String>>>
		public static  Map getdeptIndustyByuser(String deptId)
		{
		   // With a non-empty deptId both queries are filtered and share the one single-value map;
		   // otherwise pmap stays null and all departments and industries return. The result holds
		   // the departments under "dept" and the industries under "industry".
		   String condSql="";   
		   //SYS_DEPT.dept_nm->SYS_INDUSTRY.DEPTNM
		   String getDeptSql="select dept_id as DEPTID,dept_nm  as DEPTNM from SYS_DEPT ";
		   String getIndustrysql="select DEPTID,INDUSTRYCD,INDUSTRY from SYS_INDUSTRY ";
		   HashMap<Integer,String> pmap=null;
		   if(!StringUtil.isNull(deptId))
		   {
			   getDeptSql+=" where DEPT_ID=?";
			   getIndustrysql+=" where DEPTID=?";
			   pmap=new HashMap<Integer,String>();
			   pmap.put(1, deptId);
		   }
		   getDeptSql+=" order by dept_id";
		   getIndustrysql+=" order by DEPTID,INDUSTRYCD";
		   ArrayList<LinkedHashMap<String, String>> deptArrayList=new ArrayList<LinkedHashMap<String, String>>();
		   ArrayList<LinkedHashMap<String, String>> deptIndustryList=new ArrayList<LinkedHashMap<String, String>>();
		   
		   deptArrayList=DBA.get_ArrayLinkedList(getDeptSql, pmap);
		   deptIndustryList=DBA.get_ArrayLinkedList(getIndustrysql, pmap);
		   Map baseTabMap=new HashMap();
		   
		   baseTabMap.put("dept", deptArrayList);
		   baseTabMap.put("industry", deptIndustryList);
		   deptArrayList=null;
		   deptIndustryList=null;
		   return baseTabMap;
		}
		
		//校验行业分类和企业名称是否重复
		public int checkRepeatCompany(String deptid,String org_nm,String industrycd)
		{
			// org_nm is bound third, not second, to match the placeholder order.
			String sql="select count(1) as num from BA_KEY_MAININDUSTRY_OGN_LIST where DEPTID=? and INDUSTRYCD=? and ORG_NM=?";
			HashMap<Integer,String> pmap=new HashMap<Integer,String>();
			pmap.put(1, deptid);
			pmap.put(2, industrycd);
			pmap.put(3, org_nm);
			String result=	DBA.get_String(sql, pmap);
			int count=0;
			// A null or empty result counts as zero; any positive count means the combination
			// already exists.
			if(!StringUtil.isNull(result))
			{
				count=Integer.parseInt(result);
			}
		  return count;
		}
		
		
		
	public static void main(String[] args) {
		mlkDao mlkDao=new mlkDao();
		// The arguments are deptid, org_nm and industrycd, in that order.
		System.out.println(mlkDao.checkRepeatCompany("120", "测试企业1",  "120005"));

	}

}
