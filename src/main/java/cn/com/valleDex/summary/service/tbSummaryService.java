/*
 * Builds SQL text for summary reports over period-coded tables, runs it through one shared DAO,
 * and returns the rows as JSON strings; it also stores and reads saved report settings as JSON
 * text files under filePath. Field specs such as "TAB,COL,PERIOD;TAB2,COL2,PERIOD" are parsed by
 * getSummaryfields into per-table lists of ",COL rN" fragments. getSummaryALLSql and
 * getSummaryGroupSql3 turn these into unions of per-table selects, padding with "0 rN" so every
 * union branch has the same column list. getSummaryDate then joins the total query and one grouped
 * query per dimension with union all.
 */
package cn.com.valleDex.summary.service;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.manage.CalculateDeal;
import cn.com.valleDex.summary.dao.tbSummaryDao;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.welraro.tree.EUITree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class tbSummaryService {

	/**
	 * Resolved once when the class loads; every static and instance method here shares this DAO.
	 */
	private static tbSummaryDao tbDao = InnerIndex.getInstance();

    /**
     * Directory for both the saved report JSON files (named by report id plus ".txt") and the
     * exported Excel files.
     */
    public static String filePath = PlatformPar.appHome + "/valleDex/summary/tempfile/";
	/**
	 * Keeps the text after the last underscore of each comma-separated table name, so "A_B_12,C_7"
	 * becomes "12,7", and sends it in one DAO call with the period suffixed by "00".
	 */
	public String getTbFields(String tabname,String periodcd){
		String[] tabnms = tabname.split(",");
		EUITree ET = new EUITree();
		String tabid = "";
		List<LinkedHashMap<String,String>> list = new ArrayList<LinkedHashMap<String,String>>();
		if(tabnms.length>0){
			for(int i = 0 ;i<tabnms.length;i++){
			String tabnum = tabnms[i].substring(tabnms[i].lastIndexOf("_")+1);
			
			tabid += tabnum +",";
			}
		}
		// Drops the trailing comma added by the loop; split always yields at least one element, so
		// at least one comma exists here.
		tabid = tabid.substring(0,tabid.length()-1);
		list.addAll(tbDao.getTbFields(tabid, periodcd + "00"));
		
		return EUITree.getEUItreeStr("0",null,list);
	}
	//根据uerid得到对应的可用button
		public static String getBtnControl(String userId){
			// Falls back to an empty string whenever StringUtil.isNull flags the DAO list.
			ArrayList<LinkedHashMap<String,String>> btnLi = tbDao.getBtnControl(userId);
			String btnStr = "";
			if(!StringUtil.isNull(btnLi)){
				btnStr = JsonUtil.object2JSON(btnLi);
			}
			return btnStr;
		}
	
		//根据用户获取角色
		public static String getRoleId(String userId){
			return tbDao.getRoleId(userId);
		}
		/**
		 * Unlike getTbFields, this makes one DAO query per table suffix and appends the results in
		 * the order the names were given.
		 */
		public String getTbFields2(String tabname,String periodcd){
			String[] tabnms = tabname.split(",");
			EUITree ET = new EUITree();
			List<LinkedHashMap<String,String>> list = new ArrayList<LinkedHashMap<String,String>>();
			if(tabnms.length>0){
				for(int i = 0 ;i<tabnms.length;i++){
				String tabnum = tabnms[i].substring(tabnms[i].lastIndexOf("_")+1);
				list.addAll(tbDao.getTbFields2(tabnum, periodcd + "00"));
				}
			}
			
			
			return EUITree.getEUItreeStr("0",null,list);
		}
		
		public String getTbFields3(String tabnum,String periodcd){
			// A four-character period such as "1234" becomes "123401" here and is then sent as
			// "12340100".
			if(periodcd.length()==4){
				periodcd+="01";
			}
			List<LinkedHashMap<String,String>> list = new ArrayList<LinkedHashMap<String,String>>();
			list.addAll(tbDao.getTbFields3(tabnum, periodcd + "00"));
			return JsonUtil.object2JSON(list);
		}
		public String getTbFields4(String tabnum,String periodcd){
			if(periodcd.length()==4){
				periodcd+="01";
			}
			List<LinkedHashMap<String,String>> list = new ArrayList<LinkedHashMap<String,String>>();
			list.addAll(tbDao.getTbFields4(tabnum, periodcd + "00"));
			return JsonUtil.object2JSON(list);
		}
		/**
		 * Only the first table name is used; its company rows come first, followed by the
		 * dimension rows of each company id, all in one list for the tree.
		 */
		public String getTbMLKFields(String tabname,String periodcd){
			String[] tabnms = tabname.split(",");
			EUITree ET = new EUITree();
			if(periodcd.length()==4){
				periodcd+="01";
			}
			List<LinkedHashMap<String,String>> list = new ArrayList<LinkedHashMap<String,String>>();
			if(tabnms.length>0){
				List<LinkedHashMap<String,String>> nlist = tbDao.getCompany(tabnms[0], periodcd );
				if(!nlist.isEmpty() && !list.contains(nlist.get(0))){
					list.addAll(nlist);
					if(nlist.size()>0){
						for(int j = 0 ;j<nlist.size();j++){
							list.addAll(tbDao.getCompanyDim(nlist.get(j).get("id"), periodcd));
						}
					}
				}
			}

			return EUITree.getEUItreeStr("0",null,list);
		}
		/**
		 * Page numbers start at 1 and the row range is inclusive, so page 3 of size 10 asks for
		 * rows 21 to 30; the count uses the same filter so "total" matches the filtered rows.
		 */
		public String getTBList(int pagenumber, int pagesize,String tempname,String companyname,String reporttype,String userId, String typeid,String companytype){
			String searchsql="";
			int beginid = (pagenumber-1)*pagesize + 1;
			int endid = pagenumber*pagesize;

			searchsql = this.getBaseTabSql(tempname,companyname, reporttype,userId, typeid,companytype);
			
			String ordersql = "order by MENU_ID,SEQ_NO asc";
			ArrayList<LinkedHashMap<String,String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();
			arrayList = tbDao.getTBList(beginid,endid,searchsql,ordersql);
			Map baseTabMap = new HashMap();
			String tabCount = tbDao.getTBCount(searchsql);
			baseTabMap.put("total", tabCount);
			baseTabMap.put("rows", arrayList);
			return JsonUtil.object2JSON(baseTabMap);
		}
		public String getcompanyList(String reporttype,String userId, String typeid){
			List<LinkedHashMap<String,String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();
			arrayList = tbDao.getMenuid(userId, typeid);
			String searchsql="";
			if(!StringUtil.isNull(reporttype)){
				// Doubling single quotes keeps the value inside the SQL literal, so O'B is written
				// as 'O''B'.
				searchsql +=" and b.REPORT_TYPE='"+reporttype.replace("'", "''")+"'";
			}
			if(arrayList.size()>0){
				searchsql += " and b.MENU_ID in (";
				for(int i = 0 ;i<arrayList.size();i++){
					// Menu ids are joined unquoted, so ids 3 and 5 give " and b.MENU_ID in (3,5)";
					// with no ids the menu clause is left out.
					if(i==0) searchsql += arrayList.get(i).get("id");
					else searchsql +=","+arrayList.get(i).get("id");
				}
				searchsql +=")";
			}

			ArrayList<LinkedHashMap<String,String>> arrayList2 =  new ArrayList<LinkedHashMap<String,String>>();
			arrayList2 =tbDao.getcompanyList(searchsql);
			return JsonUtil.object2JSON(arrayList2);
		}
		/**
		 * Returns a fragment in which every clause begins with " and ", or an empty string, so
		 * callers can append it after an existing where condition.
		 */
		public String getBaseTabSql(String tempname,String companyname, String reporttype,String userId, String typeid,String companytype){
			List<LinkedHashMap<String,String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();
			arrayList = tbDao.getMenuid(userId, typeid);
			String searchsql="";
			// quoted values are escaped before being placed into the SQL fragment
			if(!StringUtil.isNull(tempname)){
				searchsql  += " and tab_nm like '%"+tempname.replace("'", "''")+"%'";
			}
			if(!StringUtil.isNull(companyname)){
				searchsql +=" and a.company_tab_nm like '%"+companyname.replace("'", "''")+"%'";
			}
			if(!StringUtil.isNull(companytype)){
				searchsql +=" and a.COMPANY_TAB =\'"+companytype.replace("'", "''")+"\'";
			}
			
			if(!StringUtil.isNull(reporttype)){
				searchsql +=" and b.REPORT_TYPE='"+reporttype.replace("'", "''")+"'";
			}
			if(arrayList.size()>0){
				searchsql += " and b.MENU_ID in (";
				for(int i = 0 ;i<arrayList.size();i++){
					if(i==0) searchsql += arrayList.get(i).get("id");
					else searchsql +=","+arrayList.get(i).get("id");
				}
				searchsql +=")";
			} else{
				return searchsql;
			}
			return searchsql;
		}
		
		/**
		 * Field, dimension and company table names are checked with isName after removing
		 * separators; any failure returns an empty result instead of running a query.
		 */
		public String getSummaryDate(String field,String dimid,String cond,String company_nm){
			String sql="";
			//表名、字段、期数、企业表与分组维度只可为名称
			if(!isName(field.replaceAll("[,;]", "")) || !isName(dimid.replaceAll("[,;]", "")) || !isName(company_nm)){
				Map baseTabMap = new HashMap();
				baseTabMap.put("total", 0);
				baseTabMap.put("rows", new ArrayList<LinkedHashMap<String,String>>());
				return JsonUtil.object2JSON(baseTabMap);
			}
			field = field+";";
			// The period is the text between the second comma and the first semicolon, so
			// "T1,X,P1;T2,Y,P1" yields "P1"; the appended ";" makes this work when only one entry
			// is given.
			String periodcd = field.substring(field.indexOf(",",field.indexOf(",") + 1)+1,field.indexOf(";"));
			tbSummaryService ss = getInstance();
			Map<String,List<String>> tabmap = ss.getSummaryfields(field);
			sql = ss.getSummaryALLSql(tabmap,company_nm,cond,periodcd);
			if(!StringUtil.isNull(dimid)){
				// Each ";"-separated dimension entry has the form "COMPANYTAB,DIM,LEVEL" and adds
				// one grouped block. The union lines up because the total and grouped queries both
				// emit name, cd, seq_no, count and then one rN column per field.
				String[] temp = dimid.split(";");
				for(int i = 0 ;i<temp.length;i++){
					String s = ss.getSummaryGroupSql3(tabmap,temp[i],cond,periodcd);
					if(StringUtil.isNull(sql)){
						sql+=s;
					}else{
						sql+=" union all "+s;
					}
				}
			}
			List<LinkedHashMap<String,String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();
			arrayList = tbDao.getSummaryData(sql,null);
			Map baseTabMap = new HashMap();
			// The total is always reported as 0, whatever the row count.
			baseTabMap.put("total", 0);
			baseTabMap.put("rows", arrayList);
			return JsonUtil.object2JSON(baseTabMap);
		}
		
		/**
		 * Produces one row per period between startdt and stopdt. Each "TAB,COL" entry becomes
		 * sum(a.COL) rI, and the first entry's table is the FROM table, so "T,X;T,Y" gives
		 * "sum(a.X) r0,sum(a.Y) r1 from T a".
		 */
		public String getSummaryDate2(String field,String startdt,String stopdt ,String cond,String companytab,String group){
			String fields = "";
			String tabname = "";
			String dim="";
			String level="";
			String[] array = field.split(";");
			Map baseTabMap = new HashMap();
			boolean isName = true;//表名、字段与分组维度只可为名称
			for(int i = 0;i<array.length;i++){
				String[] array2 = array[i].split(",");
				if(i==0)tabname = array2[0];
				if(i>0)fields+=",";
				fields += "sum(a."+array2[1]+") r"+i;
				isName = isName && isName(array2[0]) && isName(array2[1]);
			}
			String sql = "select a.period_cd name,";
			if(!StringUtil.isNull(group)){
			// group must contain a comma, as in "DIM,LEVEL"; without one, substring(0,-1) throws.
			dim = group.substring(0, group.indexOf(","));
			level = group.substring(group.indexOf(",")+1);
			sql = sql +"c.level_name"+level+" dim" +",";
			}
			// Runs before any query. When group is empty, dim and level stay empty, which isName
			// accepts.
			if(!isName || !isName(companytab) || !isName(dim) || !isName(level)){
				baseTabMap.put("total", 0);
				baseTabMap.put("rows", new ArrayList<LinkedHashMap<String,String>>());
				return JsonUtil.object2JSON(baseTabMap);
			}
			//起止期数作为参数
			HashMap<Integer, String> dtMap = new HashMap<Integer, String>();
			// Keys 1 and 2 bind to the two "?" placeholders in the period range, in that order.
			dtMap.put(1, startdt);
			dtMap.put(2, stopdt);
			sql = sql +"count(*) count,";
			sql = sql + fields + " from "+tabname+" a";
			if(!StringUtil.isNull(cond)){
				sql = sql +" right join (select * from "+companytab+" where "+cond+")";
				// companytab needs at least four characters. Tables starting with "BASE" also join
				// on reg_cd and ORIGINAL_FLAG and keep only sum_flag=0 rows.
				if("BASE".equals(companytab.substring(0,4))){
					sql = sql +" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd "
							+ "and a.reg_cd=b.reg_cd and a.ORIGINAL_FLAG=b.ORIGINAL_FLAG "
							+ "and a.sum_flag=0";
				}else{
					sql = sql +" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd ";
				}
			}
			if(!StringUtil.isNull(group)){
				if("BASE".equals(companytab.substring(0,4))){
					sql = sql +"  left join "+companytab+" d on a.period_cd=d.period_cd and a.company_cd=d.company_cd "
							+ "and a.reg_cd=d.reg_cd and a.ORIGINAL_FLAG=d.ORIGINAL_FLAG "
							+ "and a.sum_flag=0";
				}else{
					sql = sql +"  left join "+companytab+" d on a.period_cd=d.period_cd and a.company_cd=d.company_cd  ";
				}
				// The company table's dimension value is matched against level_cd at the deepest
				// level the DAO reports, and the name is taken from the requested level.
				String maxlevel = tbDao.geMaxLevel(companytab,dim);
				sql +=" left join (select * from GRAND_DIM_LEVEL where dim_id='"+dim.replace("'", "''")+"')c on d."+dim+"=c.level_cd"+maxlevel;
				sql = sql +" where a.period_cd>=? and a.period_cd<=?";
				sql = sql + " group by a.period_cd,c.level_name"+level+" order by a.period_cd";
			}else{
				sql = sql +" where a.period_cd>=? and a.period_cd<=?";
				sql = sql + " group by a.period_cd order by a.period_cd";
			}
			 
			List<LinkedHashMap<String,String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();
			List<LinkedHashMap<String,String>> arrayList2 = new ArrayList<LinkedHashMap<String,String>>();
			arrayList = tbDao.getSummaryData(sql,dtMap);
			baseTabMap.put("rows", arrayList);
			
			// When the condition mentions a company, distinct company-name rows are placed before
			// the summary rows. The map is cleared, so "total" is set again afterwards.
			if(!StringUtil.isNull(cond) && (cond.contains("COMPANY_CD")||cond.contains("REG_COMPANY_NM"))){
				//企业条件时，在汇总行前面加入企业名称行
				String sql2 = "select distinct a.REG_COMPANY_NM name from "+tabname+" a inner join (select * from "+companytab+" where "+cond+") b "
						+ "on a.period_cd=b.period_cd and a.company_cd=b.company_cd and a.period_cd>=? and a.period_cd<=?";
				arrayList2 = tbDao.getSummaryData(sql2,dtMap);
				for(int i = 0;i<arrayList.size();i++){
					arrayList2.add(arrayList.get(i));
				}
				baseTabMap.clear();
				baseTabMap.put("rows", arrayList2);
			}
			
			baseTabMap.put("total", 0);
			return JsonUtil.object2JSON(baseTabMap);
		}
		
		/**
		 * Accepts letters, digits, underscore and dot only; because of "*", an empty string also
		 * matches.
		 */
		private static boolean isName(String name){
			return name.matches("[A-Za-z0-9_.]*");
		}
		
		/**
		 * i counts all fields across tables. Each table emits key columns plus, for every index J,
		 * its own ",COL rJ" or ",0 rJ". So {T1:[",X r0"], T2:[",Y r1"]} gives "select
		 * period_cd,company_cd,X r0,0 r1 from T1 a union all select period_cd,company_cd,0 r0,Y r1
		 * from T2 a", with sum(r0) and sum(r1) in the outer select.
		 */
		public String getSummaryALLSql(Map<String,List<String>> fieldmap,String companyname,String cond,String periodcd ){
		String sql="";
		String s="";
		String s1="select    '总计' name, '0' cd, '0' seq_no,count(1)||'' count";
		int h = 0;
		int i = 0;
		int start = 0;
		for(String tabname:fieldmap.keySet()){
			i+=fieldmap.get(tabname).size();
		}
		for(String tabname:fieldmap.keySet()){
			if(start==0){s="select period_cd";}else{s+=" union all select period_cd";}
			if("BASE".equals(companyname.substring(0,4))){
				s+=",company_cd,reg_cd,ORIGINAL_FLAG,sum_flag";
			}else{s+=",company_cd";}
			List<String> list = fieldmap.get(tabname);
			boolean flg = false;
			int bx = 0;
			for(int j = 0;j<i;j++){
				for(int k = 0;k<list.size();k++){
					// The leading space stops " r1" from matching a fragment ending in " r11".
					if(list.get(k).endsWith(" r"+j)){
						flg = true;
						bx=k;
						break;
					}
				}
				if(flg){
				s+= list.get(bx);
				// Takes the last len(J)+1 characters, which is the alias "rJ"; for J=12 that is
				// "r12".
				s1+= ",sum("+list.get(bx).substring(list.get(bx).length()-(j+"").length()-1)+")||'' "+list.get(bx).substring(list.get(bx).length()-(j+"").length()-1);
				}else{
					s+=",0 r"+j;
				}
				flg=false;
			}
			
			s=s+" from "+tabname+" a ";
			start+=fieldmap.get(tabname).size();
		}
		// Closes the "from (" that is prepended to s at the end.
		s=s + ") a ";
		String company = companyname;
		if(!StringUtil.isNull(cond)){
			company = "(select * from "+companyname+" where "+cond+")";
		}
		if("BASE".equals(companyname.substring(0,4))){
			s=s+"  right join "+company+" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd "
					+ "and a.reg_cd=b.reg_cd and a.ORIGINAL_FLAG=b.ORIGINAL_FLAG "
					+ "and a.sum_flag=0";
		}else{
			s=s+"  right join "+company+" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd  ";
		}

			// The period is inserted unquoted into the where clause.
			s=s + "where a.period_cd="+periodcd;
		sql+=s1+" from ("+s;
		
		return sql;
	}
		
		
		//获取汇总金额
		public String getSummaryALLSql(String field,String company_nm,String cond ){
			String sql="";
			String s ="";
			String s1 ="";
			String[] temp = field.split(";");
			int h = 0;
			for(int i=0;i<temp.length;i++){
				String[]temp2 = temp[i].split(",");
				String tabname = temp2[0];
				String fields = temp[i].substring(temp[i].indexOf(",")+1,temp[i].lastIndexOf(","));
				String periodcd = temp2[temp2.length-1];
				String[] fieldTemp = fields.split(",");
				s = "select '0' as cd,'总计'as name,count(1) count";
				for(int j=0;j<fieldTemp.length;j++){
					s1 +=",a"+i+".r"+h+"||'' r"+h;
					s+=",sum(a."+fieldTemp[j]+")||''  r"+h;
					h++;
				}
				if(!StringUtil.isNull(cond)){
					s+=" from "+tabname+" a ";
					String companyname = company_nm;
					
					String company = companyname;
					company = "(select * from "+companyname+" where "+cond+")";
					
					if("BASE".equals(companyname.substring(0,4))){
					s=s+"  right join "+company+" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd "
							+ "and a.reg_cd=b.reg_cd and a.ORIGINAL_FLAG=b.ORIGINAL_FLAG "
							+ "and a.sum_flag=0";
				}else{
					s=s+"  right join "+company+" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd  ";
				}
				s = s +" where a.period_cd="+periodcd;
				}else{
					s = s+" from "+tabname+" a where a.period_cd="+periodcd;
				}
				if(i==0){
					sql +="from ("+s+") a"+i;
				}else{
					sql +=" left join ("+s+") a"+i+" on a0.cd=a"+i+".cd";
					
				}
			}
				sql="select '总计'as name,'0' as cd,'0' as seq_no,a0.COUNT||'' count"+s1+" "+sql;
			
			return sql;
		}
		
		/**
		 * dimid is "COMPANYTAB,DIM,LEVEL"; a non-numeric LEVEL makes parseInt throw. Unlike the
		 * total query, each union branch here filters on the period itself.
		 */
		public String getSummaryGroupSql3(Map<String,List<String>> fieldmap,String dimid,String cond,String periodcd){
			String s="";
			String fsql="select DIM_NM,'-','-','-'";
			String s1="";
			String s2 = "select name,cd,seq_no,count";
			String s3="";
				String[] tempAgain2 = dimid.split(",");
				String companyname = tempAgain2[0];
				String company = companyname;
				String dim = tempAgain2[1];
				int level = Integer.parseInt(tempAgain2[2]);
				if(!StringUtil.isNull(cond)){
				company = "(select * from "+companyname+" where "+cond+")";
				}
				int i = 0;
				int start =0;
				String maxlevel = tbDao.geMaxLevel(companyname,dim);
				for(String tabname:fieldmap.keySet()){
					i+=fieldmap.get(tabname).size();
				}
				// Adds one '-' per field so the header row has as many columns as the grouped
				// rows: DIM_NM plus three dashes for cd, seq_no and count.
				for(int j = 0;j<i;j++){
					fsql+=",'-'";
				}
			for(String tabname:fieldmap.keySet()){
				if(start==0){s="select period_cd";}else{s+=" union all select period_cd";}
				if("BASE".equals(companyname.substring(0,4))){
					s+=",company_cd,reg_cd,ORIGINAL_FLAG,sum_flag";
				}else{s+=",company_cd";}
				List<String> list = fieldmap.get(tabname);
				boolean flg = false;
				int bx = 0;
				for(int j = 0;j<i;j++){
					for(int k = 0;k<list.size();k++){
						if(list.get(k).endsWith(" r"+j)){
							flg = true;
							bx=k;
							break;
						}
					}
					if(flg){
					s+= list.get(bx);
					s2+= ",sum("+list.get(bx).substring(list.get(bx).length()-(j+"").length()-1)+")||'' "+list.get(bx).substring(list.get(bx).length()-(j+"").length()-1);
					}else{
						s+=",0 r"+j;
					}
					flg=false;
				}
				
				s=s+" from "+tabname+" a where period_cd="+periodcd;
				start+=list.size();
			}
				// One grouped select is built per level from 1 to LEVEL. seq_no is level_cd1||'0'
				// for level 1 and level_cd1||level_cdK deeper, so ordering by seq_no puts each
				// level-1 row before the rows that share its level_cd1.
				for(int k = 1;k<=level;k++){
					if(k==1){
						s3 = "select c.level_name"+k+" name,c.level_cd"+k+" cd,c.level_cd1||'0' seq_no,count(1)||'' as count";
					}else{
						s3 = "select c.level_name"+k+" name,c.level_cd"+k+" cd,c.level_cd1||c.level_cd"+k+" seq_no,count(1)||'' as count";
					}
							
					for(int j = 0 ;j<i;j++){
					s3+=",sum(r"+j+") r"+j;	
					}
					s3+=" from ("+s+") a";
					if("BASE".equals(companyname.substring(0,4))){
					s3 = s3 +" left join "+company+" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd "
							+ "and a.reg_cd=b.reg_cd and a.ORIGINAL_FLAG=b.ORIGINAL_FLAG "
							+ "and a.sum_flag=0";
				}else{
					s3 = s3 +" left join "+company+" b on a.period_cd=b.period_cd and a.company_cd=b.company_cd  ";
				}
					s3 = s3 +"left join GRAND_DIM_LEVEL c on b."+dim+"=c.level_cd"+maxlevel+" where a.period_cd="+periodcd+" and c.dim_id='"+dim.replace("'", "''")+"' ";
					s3 = s3 + " group by c.level_cd1,c.level_name"+k+",c.level_cd"+k;
					if(StringUtil.isNull(s1)){
						s1+=s3;
					}else{
						s1+=" union all "+s3;
					}
				}
		//合并
				fsql +="from GRAD_COMPANY_DIM where COMPANY_TAB_ID=(select distinct COMPANY_TAB_ID from GRAD_TAB_COMPANY where COMPANY_TAB='"+companyname.replace("'", "''")+"') and DIM_ID='"+dim.replace("'", "''")+"'";
				s3=fsql+" union all "+"select * from (";
				// After the union, rows with the same name, cd, seq_no and count are merged and
				// their rN values summed.
				s2+=" from ("+s1+") group by name,cd,seq_no,count order by seq_no)";
				s3=s3+s2;
				
				
				return s3;
			}
		/**
		 * Table order follows first appearance, and the suffix index is the entry's position in
		 * the whole string. So "T1,X,P;T2,Y,P;T1,Z,P" gives {T1:[",X r0",",Z r2"], T2:[",Y r1"]}.
		 * Every entry needs at least a table and a field.
		 */
		public Map<String,List<String>> getSummaryfields(String field){
			Map<String,List<String>> pmap = new LinkedHashMap<String,List<String>>();
			String[] temp = field.split(";");
			for(int i=0;i<temp.length;i++){
				String[]tempAgain = temp[i].split(",");
				String tabname = tempAgain[0];
				String fields = tempAgain[1];
				if(pmap.containsKey(tabname)){
					List<String> list = pmap.get(tabname);
					list.add(","+fields+" r"+i);
					pmap.put(tabname, list);
				}else{
					List<String> list = new ArrayList<String>();
					list.add(","+fields+" r"+i);
					pmap.put(tabname, list);
				}
			}
			return pmap;
		}
		/**
		 * 
		 * @Description 增加自选报表
		 * @param     name 报表名
		 * @return		成功返回1 反之0
		 */
		public String save(String name,String reportType,String tree1,String tree2,String tabname,String cond,String check,String cond_zh,String tabcond,String tabcond_zh,String num,String cols,String roleId){
			Map baseTabMap = new HashMap();
			baseTabMap.put("reportType", reportType);
			// Every occurrence of "false" is replaced, including any inside longer text.
			baseTabMap.put("tree1", tree1.replaceAll("false", "true"));
			baseTabMap.put("tree2", tree2.replaceAll("false", "true"));
			baseTabMap.put("tabname", tabname);
			baseTabMap.put("cond", cond);
			baseTabMap.put("check", check);
			baseTabMap.put("cond_zh", cond_zh);
			baseTabMap.put("tabcond", tabcond);
			baseTabMap.put("tabcond_zh", tabcond_zh);
			baseTabMap.put("num", num);
			baseTabMap.put("cols", cols);
			
			// The new sequence value names both the settings file and the database row. The file
			// is written first, so a failed write returns "0" before any row is saved, and
			// permission is granted to the role only when exactly one row was saved.
			String id = tbDao.getNextSequence();
			try {
				File file = new File(filePath +id+".txt");
				file.createNewFile();
				if(!FileUtil.writeFile(filePath +id+".txt", JsonUtil.object2JSON(baseTabMap), PlatformPar.charset)) return "0";
			} catch (IOException e) {
				e.printStackTrace();
				return "0";
			}
			int result =tbDao.save(id,name);
			if(result==1)tbDao.grantPermission(roleId, id);
			return "" + result;
		}
		
		public String save2(String id,String reportType,String tree1,String tree2,String tabname,String cond,String check,String cond_zh,String tabcond,String tabcond_zh,String num,String cols){
			Map baseTabMap = new HashMap();
			baseTabMap.put("reportType", reportType);
			baseTabMap.put("tree1", tree1.replaceAll("false", "true"));
			baseTabMap.put("tree2", tree2.replaceAll("false", "true"));
			baseTabMap.put("tabname", tabname);
			baseTabMap.put("cond", cond);
			baseTabMap.put("check", check);
			baseTabMap.put("cond_zh", cond_zh);
			baseTabMap.put("tabcond", tabcond);
			baseTabMap.put("tabcond_zh", tabcond_zh);
			baseTabMap.put("num", num);
			baseTabMap.put("cols", cols);
			
			// Ids containing path separators or ".." are refused with "0" before anything is
			// written. Otherwise the file for that id is overwritten.
			if(id.contains("/")||id.contains("\\")||id.contains("..")){
				return "0";
			}
			try {
				if(!FileUtil.writeFile(filePath +id+".txt", JsonUtil.object2JSON(baseTabMap), PlatformPar.charset)) return "0";
			}catch(Exception e){
				e.printStackTrace();
				return "0";
			}
			return "1";
		}
		public String getElements(int authid,String key){
			// The id is numeric here, so it only selects a file under filePath.
			String cols = FileUtil.readFile(filePath +authid+".txt");
			// The first character and the last two are dropped before parsing; the result is null
			// when key is absent from the map.
			LinkedHashMap<String, String> map = JsonUtil.parseJSON2Map(cols.substring(1,cols.length()-2));
			return map.get(key);
		}
		public String setExcl(String data,String cols,String fileName){
			// The first and last characters of cols are removed before it is parsed as a column
			// map.
			cols = cols.substring(1,cols.length()-1);
			// The output name comes from the current time to the second, formatted as
			// yyyyMMddHHmmss, under filePath; the fileName argument is replaced.
			fileName = filePath + DateUtil.getCurrentDate1("yyyyMMddHHmmss") + ".xls";
			LinkedHashMap<String, String> map = JsonUtil.parseJSON2Map(cols);
			return ExcelUtil.writeExcel(fileName, map, JsonUtil.Json2List1(data));
		}
		/**
		 * @Description 删除自选报表
		 * @param     authId 报表id
		 * @return		成功返回影响的行数 反之0
		 */
		public String delete(String roleId,String authId){
			// Returns the DAO's result as text, such as "0" when nothing matched.
			int result =tbDao.delete(roleId,authId);
			return "" + result;
		}
		
		/**
		 * Holder that hands out the DAO instance through tbSummaryDao.getInstance.
		 */
		public static class InnerIndex{
			static tbSummaryDao getInstance(){
				return tbSummaryDao.getInstance();
			}
		}
		
		/**
		 * Returns a new object on each call; no instance state exists, so the instances are
		 * interchangeable.
		 */
		public static tbSummaryService getInstance(){
			return new tbSummaryService();
		}
		
		public static void main(String[] args){
			getInstance();
		}
		/**
		 * sumtype "1" selects SumReportService2, which also receives isOverlay and userRegion;
		 * every other value uses SumReportService.
		 */
		public String getSummarySql(String fields,String dimTable,String dimGroup,String condStr,String isTimeZone,String start_dt,String stop_dt,String tabCond,String expandCol,String sumtype,String isOverlay,String userRegion){
			String sql="";
			if("1".equals(sumtype)){
			sql = SumReportService2.getSummarySql(fields, dimTable, dimGroup, condStr, isTimeZone, start_dt, stop_dt, tabCond, isOverlay,userRegion);
			}else{
				sql = SumReportService.getSummarySql(fields, dimTable, dimGroup, condStr, isTimeZone, start_dt, stop_dt, tabCond);
			}
			
			List<LinkedHashMap<String,String>> arrayList = new ArrayList<LinkedHashMap<String,String>>();
			arrayList = tbDao.getSummaryData(sql,null);
			if(!StringUtil.isNull(expandCol)){
				// The expansion spec is lowercased and parsed, then passed with the rows to
				// CalculateDeal.calcExtendIndex, whose returned list replaces the rows.
				List<Map<String, String>> exLi = SumReportService.getExpLi(expandCol.toLowerCase());
				arrayList = CalculateDeal.calcExtendIndex(exLi,arrayList);
			}
			Map baseTabMap = new HashMap();
			baseTabMap.put("total", 0);
			baseTabMap.put("rows", arrayList);
			return JsonUtil.object2JSON(baseTabMap);
		}
	}
