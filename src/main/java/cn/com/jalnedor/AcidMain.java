/*
 * Builds per-day file indexes of sampling rows and turns them into Excel or zip reports, recording
 * each job's outcome through hsService.updateTaskLogType. DealHSTitle stores the header-to-column
 * map (title.me). DealHSData splits a day's raw files into serialized row files (.da) and an ID
 * index (.re), and DealHSAge derives the adult (.ag) and per-record (.pe) indexes from those .da
 * files. Report methods read these indexes by date range, compare or count IDs, then fetch full
 * rows through values of the form file_row_street, so indexing must run for a day before any
 * report covers it. The four synchronized entry points share the class lock and run one at a time.
 */
package cn.com.jalnedor;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.file.RarZipUtil;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.jalnedor.hs.hsService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AcidMain {
	
	/**
	 * First day of a record search when the request gives no start date; compared as a yyyyMMdd
	 * integer.
	 */
	private static final String defStartDt = "20220502";
	//核酸采样原始数据目录、处理后数据目录 (platform.properties, 相对 appHome)
	public static final String filepath = PlatformPar.appHome+"/"+ReadProperties.getPropertieVal("HS_PATH");
	public static final String objpath = PlatformPar.appHome+"/"+ReadProperties.getPropertieVal("HSDATA_PATH");
	
	/**
	 * Output folder for generated reports; checkAcid creates one subfolder per log id under it.
	 */
	private static final String excelpath = PlatformPar.appHome+"/exhibition/jalnedor/download/"; 
	static { FileUtil.localMkdirs(objpath); FileUtil.localMkdirs(excelpath); }
	
	private static final String useridname ="身份证号";
	/**
	 * Source columns copied into each people .base row by HS.getRowData; the eleven positions line
	 * up one to one with idxname, so column 4 is the ID, 5 the name, 9 the age and 12 the 采集时间
	 * label.
	 */
	private static final int[] idx = { 0,1,2,3,4,5,6,7,8,9,12};
	/**
	 * Header labels AcidMark uses for base-file rows; they must stay in step with idx.
	 */
	private static final String[] idxname = { "街道","社区","采集地点","采集管号","身份证号","姓名","性别","电话","住址","年龄","采集时间"};
	/**
	 * Separator in every generated key, index value and file name, e.g. 20220502_2_500.da;
	 * DealHSAge and getAcidDetail split on it by position.
	 */
	private static final String linksymbol ="_";
	
	/**
	 * Runs the detail export and then the per-street statistics export into excelpath/logid, zips
	 * that folder and logs the result. Only the statistics file name decides success: when it is
	 * empty nothing is zipped and the flag stays -1. An exception also leaves -1, with its
	 * message; the log update runs in every case.
	 */
	public synchronized static String checkAcid(String logid,String jsonRegin) 
	{
		String flg = "-1";
		String filepath = excelpath+logid;
		FileUtil.localMkdir(filepath);
		String filename = "";
		String msg = "";
		try 
		{
			filename = checkAcidDetail(filepath,jsonRegin);
			
			filename = checkAcidStats(filepath,jsonRegin);
			
			if(!StringUtil.isNull(filename))
			{
				// The zip path is cut to its last segment after "/", which is what the task log
				// stores.
				filename = RarZipUtil.fileToZip(filepath, true);
				filename = StringUtil.myEndSubstr(filename,"/",1);
				flg = "1";
			}
			
		} catch (Exception e) {
			msg = e.getMessage();
		}
		hsService.updateTaskLogType(logid, flg, filename, msg);
		return flg;
	}
	
	/**
	 * Collects search conditions from JSON and exports matching rows for start_dt..stop_dt.
	 * query_type 1 gives one single-column condition per comma-separated ID and per name, e.g.
	 * idcode "A,B" and username "C" give three maps; query_type 2 reads conditions from an
	 * uploaded sheet whose header cells name columns. Any other type leaves the list empty. An
	 * empty export still returns 1, with the no-data message in the log.
	 */
	public synchronized static String findAcidRocord(String logid,String jsonstr) 
	{
		String str = "-1";
		String msg = "";
		String filename = "";
		try
		{
			Map<String,String> pmap = JsonUtil.parseJSON2Map1(jsonstr);
			String query_type = pmap.get("query_type");
			String start_dt = pmap.get("start_dt");
			String stop_dt = pmap.get("stop_dt");
			List<LinkedHashMap<String,String>> paramLi = new ArrayList<LinkedHashMap<String,String>>();
			LinkedHashMap<String,String> rmap = null;
			if(query_type.equals("1"))
			{
				//身份证号
				String idcode = pmap.get("idcode");
				// A missing idcode or username makes split throw; the catch turns that into a -1
				// log entry.
				String[] parts = idcode.split(",");
				for(String part:parts)
				{
					rmap = new LinkedHashMap<String,String>();
					rmap.put("身份证号", StringUtil.delSpecialStr(part,null,""));
					paramLi.add(rmap);
				}
				//名字
				String username = pmap.get("username");
				parts = username.split(",");
				for(String part:parts)
				{
					rmap = new LinkedHashMap<String,String>();
					rmap.put("姓名", StringUtil.delSpecialStr(part,null,""));
					paramLi.add(rmap);
				}
			}
			else if(query_type.equals("2"))//excelname
			{
				String excel = pmap.get("excelname");
				// Resolved inside hsService.tempPath; a name that escapes that folder throws
				// before the sheet is read.
				filename = getTempFilePath(excel);
				
				paramLi = ExcelUtil.readExcel2(filename,0,"1-","1-");
				
			}
			
			// filename now holds the export path, replacing the sheet path used above.
			filename = findAcidRocordByConLi(start_dt,stop_dt,paramLi);
			
			if(StringUtil.isNull(filename))
			{
				msg = "没有满足条件的数据";
			}
			str = "1";
		}catch(Exception e)
		{
			msg = e.getMessage();
		}
		hsService.updateTaskLogType(logid, str, filename, msg);
		return str;
	}
	
	
	//策略查询核酸人员
	private static String findAcidRocordByConLi(String startDt,String endDt,List<LinkedHashMap<String,String>> jsonli)
	{
		// Header names become column indexes via title.me, so DealHSTitle must have run; entries
		// naming unknown headers are lost.
		List<LinkedHashMap<Integer,String>> condLi = getCondsLi(jsonli);
		if(StringUtil.isNull(startDt))startDt = defStartDt;
		if(StringUtil.isNull(endDt))endDt = DateUtil.getCurrentDate1("yyyyMMdd");
		List<List<String>> rdataLi = new ArrayList<List<String>>();
		List<List<String>> dataLi = null;
		// yyyyMMdd strings order correctly as integers, e.g. 20220531 < 20220601, so the loop
		// walks each day up to and including endDt, advancing through DateUtil.getCurrentDate3 at
		// the end.
		while(Integer.parseInt(startDt)<=Integer.parseInt(endDt))
		{			
			// Days with no .da files are skipped; each file is loaded whole and released after
			// scanning.
			List<String> filenames = FileUtil.getFilesByPath(objpath+startDt,"da");
			
			if(!StringUtil.isNull(filenames))
			{
				for(String name:filenames)
				{
					dataLi = ListMapUtil.listDeSerialize(objpath+startDt+"/"+name);
					for(List<String> rowli:dataLi)
					{ 
						// A row is kept when ListMapUtil.ListContains1 matches it against the
						// condition list; kept rows are the serialized lists, in title.me column
						// order.
						if(ListMapUtil.ListContains1(condLi,rowli)) 
						{
							rdataLi.add(rowli);
						}
					}
					dataLi = null;
				}
			}
			startDt= DateUtil.getCurrentDate3(startDt,"yyyyMMdd", 5, 1);
		}
		
		String filename = writeAcidDetailData(excelpath,null,rdataLi);
		rdataLi = null;
		return filename;
	}
	
	//处理数据
	public static String DealHSData(String startDt)
	{
		String flg = "0";
		
		String filename = objpath+startDt+"/"+startDt;
		
		List<List<String>> dataLi = new ArrayList<List<String>>();
		List<String> subLi = FileUtil.getFilesByPath(filepath+startDt);
		
		LinkedHashMap<String,String> dmap = new LinkedHashMap<String,String>();
		// File ordinals start at 1 and become the first part of every index value, matching the
		// middle part of the .da name that DealHSAge reads back.
		int i = 1;
		String userid = "";
		for(String sub:subLi)
		{
			dataLi = FileUtil.readFile(filepath+startDt+sub,",","2-","4-");
			
			int n = 0;
			for(List<String> rowli : dataLi)
			{	
				// IDs are upper-cased in the row too, so index keys and upper-cased sheet IDs
				// match later. A repeated ID keeps its first map position but takes the later
				// value.
				userid = rowli.get(4).toUpperCase();
				rowli.set(4, userid);
				// n is the zero-based row position in dataLi, which getAcidDetail uses as a list
				// index; the third row of file 2 in street X gives 2_2_X.
				dmap.put(userid, i+linksymbol+n+linksymbol+rowli.get(0));
				n++;
			}
			// The count in the name is this file's row count, e.g. 20220502_2_500.da.
			ListMapUtil.listSerialize(filename+linksymbol+i+linksymbol+dataLi.size()+".da",dataLi);
			dataLi = null;
			i++;
		}
		ListMapUtil.mapSerialize(filename+linksymbol+dmap.size()+".re",dmap);
		dmap = null;
		dataLi = null;
		
		// Age and per-record indexes are rebuilt from the .da files just written.
		DealHSAge(startDt);
		
		flg ="1";
		
		return flg;
	}
	
	/**
	 * Maps each condition's header names to column positions from title.me, dropping blank values
	 * and unknown headers, e.g. {身份证号: X} becomes {4: X} when that header was the fifth raw
	 * column. A map left empty is skipped.
	 */
	private static List<LinkedHashMap<Integer,String>> getCondsLi(List<LinkedHashMap<String,String>> jsonli)
	{
		String outfile = objpath+"title.me";
		List<LinkedHashMap<Integer,String>> dataLi = new ArrayList<LinkedHashMap<Integer,String>>();
		LinkedHashMap<String,String> tmap = ListMapUtil.mapDeSerialize(outfile);
		LinkedHashMap<Integer,String> nmap = null;
		for(LinkedHashMap<String,String> jmap:jsonli)
		{
			nmap = new LinkedHashMap<Integer,String>();
			for(String st:jmap.keySet())
			{
				if(StringUtil.isNull(jmap.get(st)))continue;
				
				if(tmap.containsKey(st))nmap.put(Integer.parseInt(tmap.get(st)), jmap.get(st));
			}
			if(!StringUtil.isNull(nmap))dataLi.add(nmap);
		}
		tmap = null;
		jsonli = null;
		return dataLi;
	}
	
	/**
	 * Stores trimmed header text to zero-based position, taking the first row read for the day. A
	 * repeated header keeps its first slot but the later position. title.me is shared by all days,
	 * so the latest call defines the columns used by getCondsLi and writeAcidDetailData.
	 */
	public static void DealHSTitle(String startDt)
	{		
		String outfile = objpath + "title.me";
		List<List<String>> dataLi = FileUtil.readFiles(filepath+startDt,",","1","4-");
		
		// A day that yields no rows throws here, before title.me is written.
		List<String> rowLi=dataLi.get(0);
		
		LinkedHashMap<String,String> tmap = new LinkedHashMap<String,String>();
		int i = 0;
		for(String st:rowLi)
		{
			tmap.put(st.trim(),String.valueOf(i++));
		}
		ListMapUtil.mapSerialize(outfile,tmap);
		dataLi = null;
	}
	
	/**
	 * Rebuilds the .ag and .pe indexes for each day in dt from existing .da files, without
	 * rereading raw data.
	 */
	public static String DealHSPeople(String dt)
	{
		String flg = "0";
		List<Integer> days = DateUtil.getDateDayLi(dt);
		for (int d : days)
		{
			DealHSAge(String.valueOf(d));
		}
		
		flg="1";
		return flg;
	}
	
	//按年龄 按天生成小Map 18-99岁
	private static void DealHSAge(String startDt)
	{
		// Writes two indexes from a day's .da files: .ag keyed by ID for ages 18 to 99, and .pe
		// keyed by ID plus column 18 for every row, both valued fileOrdinal_row_street.
		String dapath = objpath+startDt+"/";
		List<String> filenameli = FileUtil.getFilesByPath(objpath+startDt,"da");
		List<List<String>> dataLi = null;
		
		LinkedHashMap<String,String> dmap = new LinkedHashMap<String,String>();
		LinkedHashMap<String,String> pmap = new LinkedHashMap<String,String>();
		
		String[] strArr = null;
		int age = 0;
		for(String str:filenameli)
		{
			// For 20220502_2_500.da the split gives [20220502, 2, 500.da], so strArr[1] is the
			// file ordinal.
			strArr = str.split(linksymbol);
			dataLi = ListMapUtil.listDeSerialize(dapath+str);
			int n = 0;
			for(List<String> rowli : dataLi)
			{
				// Column 9 must parse as an integer; other text throws and stops the day before
				// either index is written. 18 and 99 are kept, 17 and 100 dropped.
				age = Integer.parseInt(rowli.get(9));
				if(age >= 18 && age <100)
				{
					dmap.put(rowli.get(4), strArr[1]+linksymbol+n+linksymbol+rowli.get(0));
				}
				
				//身份证号+第18列 串起来所有核酸记录
				pmap.put(rowli.get(4)+linksymbol+rowli.get(18), strArr[1]+linksymbol+n+linksymbol+rowli.get(0));
				n++;
			}
			dataLi = null;
		}
		
		// Names carry the entry count, e.g. 20220502_8000.ag; readers find them by day and
		// extension through FileUtil.getFileBySimilar.
		String filename = dapath+startDt+linksymbol+dmap.size()+".ag";
				
		ListMapUtil.mapSerialize(filename,dmap);
		
		ListMapUtil.mapSerialize(dapath+startDt+linksymbol+pmap.size()+".pe",pmap);
		
		dmap = null;
		
		pmap = null;
	}
	
	/**
	 * Adds one entry per distinct street, ID and column 18 value, mapped to the street, so
	 * getHsStatsData can count per street. A blank regname keeps every row; otherwise the street
	 * must contain it, so "East" keeps both "East Lake" and "Northeast". Repeats across days
	 * collapse into one key.
	 */
	private static void DealHSStreetPeopDate(String startDt,String regname,LinkedHashMap<String,String> pmap)
	{
		String dapath = objpath+startDt+"/";
		List<String> filenameli = FileUtil.getFilesByPath(objpath+startDt,"da");
		List<List<String>> dataLi = null;
		String street = "";
		for(String str:filenameli)
		{
			dataLi = ListMapUtil.listDeSerialize(dapath+str);
			if(StringUtil.isNull(regname))
			{
				for(List<String> rowli : dataLi)
				{
					pmap.put(rowli.get(0)+linksymbol+rowli.get(4)+linksymbol+rowli.get(18), rowli.get(0));		
				}
			}else
			{
				for(List<String> rowli : dataLi)
				{
					street = rowli.get(0);
					if(street.contains(regname))pmap.put(rowli.get(0)+linksymbol+rowli.get(4)+linksymbol+rowli.get(18), rowli.get(0));					
				}
			}
			dataLi = null;
		}
	}
	
	/**
	 * Lists IDs seen on the day that are not keys of the map read from filename, writing a header
	 * and then day, ID and name lines to a file named with _1 before the extension. A repeated ID
	 * keeps the last name read.
	 */
	public static String getExceptHSIdName(String startDt,String filename)
	{
		String flg = "0";
		
		String dapath = objpath+startDt+"/";
		List<String> filenameli = FileUtil.getFilesByPath(objpath+startDt,"da");
		List<List<String>> dataLi = null;
		
		LinkedHashMap<String,String> pmap = new LinkedHashMap<String,String>();
		
		for(String str:filenameli)
		{
			dataLi = ListMapUtil.listDeSerialize(dapath+str);
			for(List<String> rowli : dataLi)
			{
				pmap.put(rowli.get(4),rowli.get(5));
			}
			dataLi = null;
		}
		LinkedHashMap<String,String> emap = FileUtil.readFile(filename,"2","1,2");
		
		
		List<String> row = new ArrayList<String>();
		row.add("时间"+",身份证号,姓名");
		for(String st:pmap.keySet())
		{
			if(!emap.containsKey(st))row.add(startDt+","+st+","+pmap.get(st));
		}
		filename = StringUtil.myFrontSubstr(filename,".",1)+"_1."+StringUtil.myEndSubstr(filename,".",1);
		FileUtil.writeFile1(filename, row);
		
		pmap = null;
		emap = null;
		row = null;
		
		flg = "1";
		
		return flg;
	}
	
	/**
	 * For each request entry, loads every ID of the .re index over the etp days, then adds adults
	 * from the .ag index over the stp days in regname that are absent from that set. Both maps
	 * persist across entries, so an entry's stp days are compared with the etp days of itself and
	 * every earlier entry. Kept people are fetched as full rows and written as an Excel zip under
	 * filepath.
	 */
	public static String checkAcidDetail(String filepath,String jsonRegin) 
	{
		List<LinkedHashMap<String,String>> parali = JsonUtil.Json2List1(jsonRegin);
		 
		//开始日期 结束日期
		String dt = "";
		//城镇村
		String regname = "";
		
		//核酸采样日期人员信息
		LinkedHashMap<String,String> fdatamap = new LinkedHashMap<String,String>();
		//核酸检测信息
		LinkedHashMap<String,String> bdatamap = new LinkedHashMap<String,String>();
		
		List<Integer> days = null;
		for(LinkedHashMap<String,String> pmap :parali)
		{
			//检测日期 统计对比减去
			dt=pmap.get("etp");
			regname = pmap.get("regname");
			days = DateUtil.getDateDayLi(dt);
			for(int start:days)
			{
				//核酸信息
				getHsDatamap(1,String.valueOf(start),"",bdatamap);
			}
			
			//采样日期
			dt=pmap.get("stp");
			days = DateUtil.getDateDayLi(dt);
			for(int start:days)
			{
				// A person found on several stp days keeps the first position and the latest day's
				// value.
				getHsDatamap(0,String.valueOf(start),regname,bdatamap,fdatamap);
			}
		}
		bdatamap = null;

		// getAcidDetail reloads a .da file whenever consecutive values change day or file, so
		// entries from one file should sit together.
		fdatamap = ListMapUtil.sortMapValue(fdatamap);
		List<List<String>> detailLi = getAcidDetail(fdatamap);
		fdatamap = null;
		String filename = writeAcidDetailData(filepath+"/",null,detailLi);
		detailLi = null;
		return filename;
	}
	
	/**
	 * Counts on how many days of each entry's tp range an ID appears in the .re index, then keeps
	 * IDs whose count meets the entry's comparison, e.g. count_cond 2 with stampcount 3 builds "
	 * >= 3" and keeps an ID seen on 4 days. Counts and first-seen values are shared across
	 * entries, so overlapping ranges add up. Rows go to an Excel zip in excelpath.
	 */
	public static String checkAcidFrequencDetail(String logid,String jsonRegin) 
	{
		String flg = "-1";
		String msg = "";
		String filename = "";
		try
		{
			List<LinkedHashMap<String,String>> parali = JsonUtil.Json2List1(jsonRegin);
			LinkedHashMap<String,String> datamap = new LinkedHashMap<String,String>();
			LinkedHashMap<String,Integer> countmap = new LinkedHashMap<String,Integer>();
			List<Integer> days = null;
			String dt = "";
			String regname = "";
			String count_cond = "";
			String stampcount = "";
			String conds = "";
			
			for(LinkedHashMap<String,String> pmap :parali)
			{
				dt=pmap.get("tp");
				regname = pmap.get("regname");
				count_cond=pmap.get("count_cond");
				stampcount=pmap.get("stampcount");
				//1小于等于 2大于等于 3等于
				if(count_cond.equals("1"))
				{
					conds = " <= ";
				}else if(count_cond.equals("2"))
				{
					conds = " >= ";
				}else if(count_cond.equals("3"))
				{
					conds = " == ";
				}
				conds = conds + stampcount;
				// Stored back into the request map, where AcidCondsPeople reads it.
				pmap.put("conds", conds);
				
				days = DateUtil.getDateDayLi(dt);
				for(int start:days)
				{
					//核酸信息			
					getHsDataCount(1,String.valueOf(start),regname,countmap,datamap);
				}
			}
			datamap = AcidCondsPeople(parali,countmap,datamap);
			datamap = ListMapUtil.sortMapValue(datamap);
			List<List<String>> detailLi = getAcidDetail(datamap);
			datamap = null;
			filename = writeAcidDetailData(excelpath,null,detailLi);
			detailLi = null;
			flg = "1";
		}catch(Exception e)
		{
			msg = e.getMessage();
		}
		hsService.updateTaskLogType(logid, flg, filename, msg);
		return flg;
	}
	
	
	//根据每个条件查询的人员信息  累加统计频率信息   提取人员信息
	private static LinkedHashMap<String,String> AcidCondsPeople(List<LinkedHashMap<String,String>> condLi,LinkedHashMap<String,Integer> countmap,LinkedHashMap<String,String> datamap)
	{
		// Tests every counted ID against each entry by building text such as "4 >= 3" for
		// CalcuUtil.calcuExpress; only a result of "1" keeps it. An ID passing any entry is kept
		// once. With regname, the stored day_file_row_street value must contain it first.
		String regname = "";
		String conds = "";
		String vstr = "";
		LinkedHashMap<String,String> ndatamap = new LinkedHashMap<String,String>();
		String flg = "0";
		for(LinkedHashMap<String,String> pmap : condLi)
		{
			regname = pmap.get("regname");
			conds = pmap.get("conds");
			if(StringUtil.isNull(regname))
			{
				for(String uid:datamap.keySet())
				{
					// Every datamap key has a count, since getHsDataCount fills both maps
					// together.
					flg = CalcuUtil.calcuExpress(countmap.get(uid) + conds);
					if(flg.equals("1"))
					{
						ndatamap.put(uid, datamap.get(uid));
					}
				}
			}else
			{
				for(String uid:datamap.keySet())
				{
					vstr = datamap.get(uid);
					if(vstr.contains(regname))
					{
						flg = CalcuUtil.calcuExpress(countmap.get(uid) + conds);
						if(flg.equals("1"))
						{
							ndatamap.put(uid, datamap.get(uid));
						}
					}
				}
			}
		}
		datamap = null;
		regname = null;
		return ndatamap;
	}
	
	//封装共用
	private static  String writeAcidDetailData(String fpath,LinkedHashMap<String,String> titlemap,List<List<String>> detailLi)
	{
		// A blank path falls back to excelpath. Without titlemap, headers come from title.me with
		// each value replaced by its key; putting an existing key is no structural change, so
		// doing it while iterating keySet is allowed and the raw column order stays.
		if(StringUtil.isNull(fpath))fpath = excelpath; 
		LinkedHashMap<String,String> colmap  = new LinkedHashMap<String,String>();
		if(StringUtil.isNull(titlemap))
		{
			colmap = ListMapUtil.mapDeSerialize(objpath+"title.me");
			
			for(String st:colmap.keySet())
			{
				colmap.put(st, st);
			}
		}else
		{
			colmap=titlemap;
		}
		
		return ExcelUtil.writeExcelZip(fpath,colmap,detailLi);
	}
	
	/**
	 * Per entry, counts distinct street, ID and column 18 combinations per street over the stp
	 * days and again over the etp days, after trimming regname. Counts add up across entries,
	 * while the labels fval and bval come from the last entry. Writes an Excel file named by the
	 * current date into filepath, or returns an empty name when the summary is empty.
	 */
	public static String checkAcidStats(String filepath,String jsonRegin) 
	{
		List<LinkedHashMap<String,String>> parali = JsonUtil.Json2List1(jsonRegin);
		 
		//开始日期 结束日期
		String dt = "";
		//城镇村
		String regname = "";
		
		//核酸采样日期人员信息
		LinkedHashMap<String,String> datamap = new LinkedHashMap<String,String>();
		
		LinkedHashMap<String,Integer> fstatsmap = new LinkedHashMap<String,Integer>();
		LinkedHashMap<String,Integer> bstatsmap = new LinkedHashMap<String,Integer>();
		String fval = "";
		String bval = "";
		
		List<Integer> days = null;
		for(LinkedHashMap<String,String> pmap :parali)
		{
			dt=pmap.get("stp");
			days = DateUtil.getDateDayLi(dt);
			// The label is the first day, or first_last for a range, e.g. 20220502_20220504; an
			// empty day list throws here.
			fval = String.valueOf(days.get(0));
			if(days.size() >1)
				fval = fval+"_"+days.get(days.size()-1);
			regname = pmap.get("regname");
			if(!StringUtil.isNull(regname))regname = regname.trim();//默认去空格
			for(int start:days)
			{
				
				DealHSStreetPeopDate(String.valueOf(start),regname,datamap);
			}
			
			getHsStatsData(fstatsmap,datamap);
			
			// A fresh map per period keeps stp and etp combinations apart.
			datamap = new LinkedHashMap<String,String>();
			dt=pmap.get("etp");
			days = DateUtil.getDateDayLi(dt);
			// Always both ends, so a single day gives 20220505_20220505.
			bval = days.get(0)+"_"+days.get(days.size()-1);
			for(int start:days)
			{				
				DealHSStreetPeopDate(String.valueOf(start),regname,datamap);
			}
			
			getHsStatsData(bstatsmap,datamap);
			
			datamap = new LinkedHashMap<String,String>();
		}
		List<LinkedHashMap<String, String>> udata = getAcidTotalStatu(fval, bval, fstatsmap, bstatsmap);
		
		String filename = "";
		if(!StringUtil.isNull(udata))
		{
			filename = DateUtil.getCurrentDate1()+".xlsx";
			ExcelUtil.writeExcel(filepath + "/" + filename, null, udata);
		}
		
		return filename;
	}
	
	
	//结果汇总 第二次减去第一次统计
	private static List<LinkedHashMap<String,String>> getAcidTotalStatu(String fval,String bval,LinkedHashMap<String,Integer> fstatsmap,LinkedHashMap<String,Integer> bstatsmap)
	{
		// One row per street with etp counts; a street counted only for stp is left out, and a
		// missing stp count is 0. 差值 is etp minus stp: 150 and 120 give 30.
		List<LinkedHashMap<String,String>> statuLi = new ArrayList<LinkedHashMap<String,String>>();
		
		int numb = 0;
		for(String st:bstatsmap.keySet())
		{
			numb = 0;
			if(fstatsmap.containsKey(st))numb = fstatsmap.get(st);
			 
			LinkedHashMap<String,String> rmap = new LinkedHashMap<String,String>();
			rmap.put("镇街", st);
			rmap.put(bval, String.valueOf(bstatsmap.get(st)));
			rmap.put(fval, String.valueOf(numb));			
			rmap.put("差值", String.valueOf(bstatsmap.get(st)-numb));
			
			statuLi.add(rmap);
		}
		return statuLi;
	}
	
	//根据身份证号  采样日期  索引号  取人员信息
	private static List<List<String>> getAcidDetail(LinkedHashMap<String,String> datamap)
	{
		// Each value splits into day, file ordinal and row, e.g. 20220502_2_7_X reads row 7 of the
		// day's .da file matched by 20220502_2. The file is reloaded only when that prefix differs
		// from the previous entry's; output follows map order.
		String[] sa = null;
		String filename = "";
		String name = "";
		String temp = "";
		List<List<String>> rdataLi = new ArrayList<List<String>>();
		List<List<String>> dataLi = null;
		for(String str:datamap.keySet())
		{			
			sa=datamap.get(str).split(linksymbol);
			if(StringUtil.isNull(name))
			{
				name = sa[0]+linksymbol+sa[1];
				filename = FileUtil.getFileBySimilar(objpath+sa[0],name,"da");
				dataLi = ListMapUtil.listDeSerialize(objpath+sa[0]+"/"+filename);
			}
			temp = sa[0]+linksymbol+sa[1];
			if(!name.equals(temp))
			{
				name = temp;
				filename = FileUtil.getFileBySimilar(objpath+sa[0],name,"da");
				dataLi = ListMapUtil.listDeSerialize(objpath+sa[0]+"/"+filename);
			}
			rdataLi.add(dataLi.get(Integer.parseInt(sa[2])));
		}		
		dataLi = null;
		return rdataLi;
	}
	
	
	/**
	 * Adds to tmap how many dmap keys carry each value: three keys with street A raise A by 3.
	 */
	private static void getHsStatsData(LinkedHashMap<String,Integer> tmap,LinkedHashMap<String,String> dmap)
	{
		String stra = "";
		int numb = 1;
		for(String ky : dmap.keySet())
		{
			stra=dmap.get(ky);
			if(tmap.containsKey(stra))
			{
				numb = tmap.get(stra);
				tmap.put(stra, numb+1);
			}else
			{
				tmap.put(stra,1);
			}
		}
	}
	
	/**
	 * Loads the day's index picked by full (0 .ag, 1 .re, 2 .pe, others an empty extension) and
	 * copies all entries, or those whose value contains regname, into dmap; existing keys take the
	 * new value.
	 */
	private static void getHsDatamap(int full,String dt,String regname,LinkedHashMap<String,String> dmap)
	{
		String filetype = "";
		
		if(full == 0)
		{
			//部分
			filetype = "ag";
		}else if(full == 1)
		{
			//全量
			filetype = "re";
		}else if(full == 2)
		{
			//人员
			filetype = "pe";
		}		
		String filepath = objpath+dt+"/";
		String filename = FileUtil.getFileBySimilar(filepath,dt,filetype);
		LinkedHashMap<String,String> tmap = ListMapUtil.mapDeSerialize(filepath+filename);
		if(StringUtil.isNull(regname))
		{
			for(String ky : tmap.keySet())
			{
				dmap.put(ky, tmap.get(ky));
			}
		}else
		{
			String vstr = "";
			for(String ky : tmap.keySet())
			{
				vstr=tmap.get(ky);
				if(vstr.contains(regname))
				{
					dmap.put(ky, vstr);
				}
			}
		}
		tmap = null;
	}
	
	/**
	 * Same index choice, but adds to fmap only keys absent from bmap, with the day prefixed: 2_7_X
	 * on 20220503 becomes 20220503_2_7_X, the form getAcidDetail splits.
	 */
	private static void getHsDatamap(int full,String dt,String regname,LinkedHashMap<String,String> bmap,LinkedHashMap<String,String> fmap)
	{
		String filetype = "";
		
		if(full == 0)
		{
			//部分
			filetype = "ag";
		}else if(full == 1)
		{
			//全量
			filetype = "re";
		}else if(full == 2)
		{
			//人员
			filetype = "pe";
		}
		
		String filepath = objpath+dt+"/";
		
		String filename = FileUtil.getFileBySimilar(filepath,dt,filetype);
		LinkedHashMap<String,String> tmap = ListMapUtil.mapDeSerialize(filepath+filename);
		if(StringUtil.isNull(regname))
		{
			for(String ky : tmap.keySet())
			{
				if(!bmap.containsKey(ky))fmap.put(ky, dt+linksymbol+tmap.get(ky));
			}
		}else
		{
			String vstr = "";
			for(String ky : tmap.keySet())
			{
				vstr=tmap.get(ky);
				if(vstr.contains(regname) && !bmap.containsKey(ky))fmap.put(ky, dt+linksymbol+vstr);
			}
		}
		tmap = null;
	}
	
	/**
	 * For each key of the day's index (filtered by regname on its value), raises its count, or on
	 * first sight stores the day-prefixed value and sets the count to 1. One call adds at most 1
	 * per key, so counts are days present.
	 */
	private static void getHsDataCount(int full,String dt,String regname,LinkedHashMap<String,Integer> countmap,LinkedHashMap<String,String> dmap)
	{
		String filetype = "";
		
		if(full == 0)
		{
			//部分
			filetype = "ag";
		}else if(full == 1)
		{
			//全量
			filetype = "re";
		}else if(full == 2)
		{
			//人员
			filetype = "pe";
		}
		
		String filepath = objpath+dt+"/";
		
		String filename = FileUtil.getFileBySimilar(filepath,dt,filetype);
		LinkedHashMap<String,String> tmap = ListMapUtil.mapDeSerialize(filepath+filename);
		int numb = 0;
		if(StringUtil.isNull(regname))
		{
			for(String ky : tmap.keySet())
			{
				if(dmap.containsKey(ky))
				{
					numb = countmap.get(ky);
					countmap.put(ky, numb+1);
				}else
				{
					dmap.put(ky, dt+linksymbol+tmap.get(ky));
					countmap.put(ky, 1);
				}
			}
		}else
		{
			String vstr = "";
			for(String ky : tmap.keySet())
			{
				vstr=tmap.get(ky);
				if(vstr.contains(regname))
				{
					if(dmap.containsKey(ky))
					{
						numb = countmap.get(ky);
						countmap.put(ky, numb+1);
					}else
					{
						dmap.put(ky, dt+linksymbol+tmap.get(ky));
						countmap.put(ky, 1);
					}				
				}
			}
		}
		tmap = null;
	}	
	
	
	//核酸标记 根据身份证号是否存在标1 否则 标0
	public synchronized static String AcidMark(String logid,String dtstr,String regname,String excelname) 
	{
		// dtstr is parsed before the try, so a failure here reaches the caller with no task log
		// written.
		List<Integer> days = DateUtil.getDateDayLi(dtstr);
		int numb = days.size();
		// Stays all zeros; it is the flag row for sheet rows without a match.
		int[] marks = new int[numb];
		String filename = "";
		String val = "";
		String str = "-1";
		String msg = "";
		try
		{
			LinkedHashMap<String, int[]> rdata = new LinkedHashMap<String,int[]>();
			LinkedHashMap<String,String> tmap = null;
			     
			int i = 0;
			int[] newmarks = null;							
			for(int dt:days)
			{
				filename = FileUtil.getFileBySimilar(objpath+dt,String.valueOf(dt),"re");				
				
				tmap = ListMapUtil.mapDeSerialize(objpath+dt+"/"+filename);
				 
				for(String usid:tmap.keySet())
				{
					if(!StringUtil.isNull(regname))
					{
						val = tmap.get(usid);
						if(!val.contains(regname))continue;
					}
					 
					if(!rdata.containsKey(usid))
					{						
						newmarks = new int[numb];
						rdata.put(usid, newmarks);
					}
					
					// i is the day's position in days, so flag columns follow dtstr order.
					rdata.get(usid)[i] = 1;
				}
				i++;
				tmap = null;
			}
			
			List<List<String>> tmarkdata = null;
			
			LinkedHashMap<String,List<String>> pdata = null;
			
			LinkedHashMap<String,String> titlemap = new LinkedHashMap<String,String>();
			
			if(StringUtil.isNull(excelname))
			{			
				// Reads the people .base file built by gatherHsData, whose rows hold the idx
				// columns matching the idxname headers.
				String objname = FileUtil.getFileBySimilar(objpath,"people","base");
				pdata = ListMapUtil.mapDeSerialize1(objpath+objname);
				
				for(String st:idxname)
				{
					titlemap.put(st,st);
				}
				
				for(int dt:days)
				{
					titlemap.put(String.valueOf(dt), String.valueOf(dt));
				}
				
				tmarkdata = getMarkPeople(rdata,pdata);
			}else
			{
				List<List<String>> exceldata = getUplodExcelData1(excelname,days);
				List<String> tli = exceldata.get(0);
				// Located by the 身份证号 header in the sheet header that already has the day labels
				// appended.
				int useridindex = ListMapUtil.getRealStrIndex(useridname,tli);
				for(String col : tli)
				{
					titlemap.put(col, col);
				}
				// The header row is removed so only data rows receive flags.
				exceldata.remove(0);
				tmarkdata = getMarkPeople(useridindex,marks,rdata,exceldata);
			}
			
			pdata = null;
			rdata = null;
			
			filename = ExcelUtil.writeExcelZip(excelpath,titlemap,tmarkdata);
			
			titlemap = null;
			tmarkdata = null;
			
			str = "1";
			
		}catch(Exception e)
		{
			msg = e.getMessage();
		}
		hsService.updateTaskLogType(logid, str, filename, msg);
		return str;
	}
	
	//核酸预警 打标签
	private static LinkedHashMap<String,List<String>> getUplodExcelData(String excelname,List<Integer> days)
	{
		// Maps the uploaded sheet by upper-cased ID, storing the header under "title" after day
		// labels are appended. The ID column is looked up after each label; a -1 result returns
		// the map empty. A repeated ID keeps the last row.
		LinkedHashMap<String,List<String>> pdata = new LinkedHashMap<String,List<String>>();
		
		String filename = getTempFilePath(excelname);
		
		List<List<String>> excedata = ExcelUtil.readExcel(filename, 0);
		int i = 0;
		int userid = -1;
		for(List<String> rowd : excedata)
		{
			if(i==0)
			{
				for(int dt:days)
				{
					rowd.add(String.valueOf(dt));	
					userid = ListMapUtil.getRealStrIndex(useridname,rowd);
					if(userid==-1)return pdata;
				}
				pdata.put("title", rowd);
			}else
			{
				pdata.put(rowd.get(userid).toUpperCase(),rowd);
			}
			i++;
		}
		return pdata;
	}
	
	/**
	 * Appends one label per day to the sheet's first row and returns all rows; only the first row
	 * is ever examined, and an empty sheet comes back empty.
	 */
	private static List<List<String>> getUplodExcelData1(String excelname,List<Integer> days)
	{
		
		String filename = getTempFilePath(excelname);
		
		List<List<String>> excedata = ExcelUtil.readExcel(filename, 0);
		int i = 0;
		for(List<String> rowd : excedata)
		{
			if(i==0)
			{
				for(int dt:days)
				{
					rowd.add(String.valueOf(dt));	
				}
				return excedata;
			}
			break;
		}
		return excedata;
	}
	
	//上传文件路径 限定在临时目录内
	private static String getTempFilePath(String name)
	{
		// Compares absolute normalized paths: ../x.xlsx resolves outside tempPath and "." resolves
		// to it, and both throw IllegalArgumentException, which findAcidRocord and AcidMark log as
		// failures.
		String filename = hsService.tempPath+"/"+name;
		Path base = Paths.get(String.valueOf(hsService.tempPath)).toAbsolutePath().normalize();
		Path target = Paths.get(filename).toAbsolutePath().normalize();
		if(!target.startsWith(base) || target.equals(base))
		{
			throw new IllegalArgumentException("文件名无效: "+name);
		}
		return filename;
	}
	
	//人员信息后追加每日标记
	private static List<List<String>> getMarkPeople(LinkedHashMap<String, int[]> mdata,LinkedHashMap<String,List<String>> pdata)
	{
		// Keeps only IDs with both flags and a base row, appending flags to that base row list;
		// IDs missing from the base file are dropped.
		List<List<String>> rdataLi = new ArrayList<List<String>>();
		for(String uid:mdata.keySet())
		{
			if(!pdata.containsKey(uid))continue;
			
			List<String> rowd = pdata.get(uid);
			
			int[] mrow = mdata.get(uid);
			
			for(int cell:mrow)
			{
				rowd.add(String.valueOf(cell));
			}
			
			rdataLi.add(rowd);
		}
		return rdataLi;
	}
	
	/**
	 * Appends flags to every sheet row and returns the same list. The ID cell is upper-cased
	 * before lookup; blank or unknown IDs get the all-zero row, so each row gains one column per
	 * day.
	 */
	private static List<List<String>> getMarkPeople(int useridindex,int[] marks,LinkedHashMap<String, int[]> mdata,List<List<String>> pdata)
	{
		String uid = "";
		for(List<String> rowd : pdata)
		{			
			uid = rowd.get(useridindex);
			if(!StringUtil.isNull(uid))uid = uid.toUpperCase();
			if(StringUtil.isNull(uid) || !mdata.containsKey(uid))
			{
				for(int cell:marks)
				{
					rowd.add(String.valueOf(cell));
				}
			}else
			{
				for(int cell:mdata.get(uid))
				{
					rowd.add(String.valueOf(cell));
				}
			}
		}
		return pdata;
	}
	
	/**
	 * Merges each day's .da rows into the people .base map, keyed by ID with the idx columns,
	 * starting from an existing base file if found. Existing entries are never replaced, so each
	 * ID keeps its earliest loaded row. The new file name has a random part and the entry count;
	 * the old file is deleted only when the write reports success.
	 */
	public synchronized static String gatherHsData(String dtstr)
	{
		String flg = "0";
		
		List<String> filenames = null;
		
		LinkedHashMap<String, List<String>> rdata=new LinkedHashMap<String,List<String>>();
		
		List<Integer> days = DateUtil.getDateDayLi(dtstr);
		
		String objname = FileUtil.getFileBySimilar(objpath,"people","base");
		
		String oldfile = objpath+objname;
		
		if(!StringUtil.isNull(objname))rdata=ListMapUtil.mapDeSerialize1(oldfile);
		
		 
		List<List<String>> tdata = null;
		String userid = "";
		for(int dt:days)
		{
			// Prints the map size before and after each day.
			System.out.println(DateUtil.getCurrentDate()+"====装载前======"+dt+"==========="+rdata.size());
			filenames = FileUtil.getFilesByPath(objpath+dt,"da");
			
			for(String subf:filenames)
			{
		
				tdata = ListMapUtil.listDeSerialize(objpath+dt+"/"+subf);
				for(List<String> rowdata : tdata)
				{
					userid=rowdata.get(4);
					if(!rdata.containsKey(userid))rdata.put(userid, HS.getRowData(idx,rowdata));
				}
				
				tdata = null;
			}
			System.out.println(DateUtil.getCurrentDate()+"====装载后======"+dt+"==========="+rdata.size());
		}
		if(ListMapUtil.mapSerialize1(objpath+"people"+StringUtil.getRandom(2)+linksymbol+rdata.size()+".base",rdata))
			FileUtil.delFileByName(oldfile);
		
		rdata=null;
		
		flg ="1";
		
		return flg;
	}
	
	private static class HS
	{
		/**
		 * Copies positions in idx order; a row shorter than 13 columns throws
		 * IndexOutOfBoundsException.
		 */
		private static List<String> getRowData(int[] idx,List<String> rowData)
		{
			List<String> row = new ArrayList<String>();
			
			for(int k:idx)
			{
				row.add(rowData.get(k));
			}
			return row;
		}
	}
	
	/**
	 * Loading the class for this entry point still runs the static setup, so output folders are
	 * created before anything prints.
	 */
	public static void main(String[] args) {		 
		System.out.println(DateUtil.getCurrentDate());
		double x = 66.144;
		System.out.println(x);
	}
}
