/*
 * Fills in missing industry codes and then missing organization codes through mlkDao, in a fixed
 * order. supplyOrgcdByHand first inserts department and industry pairs absent from SYS_INDUSTRY.
 * It then codes every industry row with a null code, copies those codes onto the organization list
 * and numbers organizations without an ORG_CD. Each stage needs the codes written by the one
 * before it.
 */
package cn.com.jalnedor.mlk;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class autoCode {
	
	 /**
	  * Static, so every autoCode instance shares one DAO.
	  */
	 private static mlkDao mdapDao=new mlkDao();  
	
	 	public  String getNewDeptId(String DEPTID,String INDUSTRYCD,String ORG_NM)
		{
			return "";
		}
		//补录行业后依次生成行业编码和企业编码
	 public String supplyOrgcdByHand()
		{
			String result="1";
			 //将录入的数据进行主数据补录	    
		     int count=mdapDao.supplyNewIndustyToTb();//补录行业
		     // Only a negative count stops the run; zero inserted rows still continues, since
		     // older rows may lack codes.
		     if(count<0)
		     {
		    	 return "-1";
		     }
		 
		     // result is overwritten, so the value returned is whatever batchUpdateOrgCD gives,
		     // which is always "1".
		     result=batchUpdateInDustry();//生成新的行业code
		     result=batchUpdateOrgCD();//生成企业CO
			
			return result;
		}
	     public String getNewInDustry(String deptid,String industryNm)
		{
         return "";
		}
	     
	     
		//主数据的行业表更新新的INDUSTRYCD
		 public String batchUpdateInDustry()
		{
			String result="1";
			String deptid="";
			String industry="";
			String industrycd="";
			ArrayList<LinkedHashMap<String, String>> noIndustryList=mdapDao.getNoIndustryList();
			 for (LinkedHashMap<String, String> dMap: noIndustryList)
			 {
				 deptid=dMap.get("deptid");
				 industry=dMap.get("industry");
				 //对每一个deptid和industry都采用给定的方式生成新的industrycd，再更新回去。
				 industrycd=mdapDao.gexMaxIndIdByDeptid(deptid);//找到deptid对应的最大industry
				 mdapDao.updateIndustryCd(deptid, industry, industrycd);
			 }
			noIndustryList=null;
			return result;
			
		}
		
		//批量更新企业编码
		public String batchUpdateOrgCD()
		{
			String result="1";
		    // Must run before getNoORGCD, which skips list rows whose INDUSTRYCD is still null.
		    mdapDao.updateIndustryTOList();//首先将行业数据补入list表
			ArrayList<LinkedHashMap<String, String>> noOrgcdList=mdapDao.getNoORGCD();
			String industrycd="";
			String org_cd="";
			String org_nm="";
			 for (LinkedHashMap<String, String> dMap: noOrgcdList)
			 {
				 industrycd=dMap.get("industrycd");
				 org_nm=dMap.get("org_nm");
				 //对每一个industrycd和org_nm生成新的org_cd，再更新回去。
				 org_cd=mdapDao.gexMaxOrgCdByDeptid(industrycd);//找到industrycd对应的最大org_cd
				 mdapDao.updateOrgcdCdBYInd(industrycd, org_nm, org_cd);
			 }			
			return result;
		}
		
		
		
	 public static void main(String[] args) {
			autoCode adAutoCode=new autoCode();	
             System.out.println(adAutoCode.supplyOrgcdByHand());
	 }

}
