/*
 * Recomputes one reporting period's standard values in MULT_DATA_DETAIL by chaining SQL updates
 * over a shared DBA handle. cacl is the entry point: it clears the period's output rows, refreshes
 * industry codes, runs the external summary, then calls balance, unDQFZ, compressSpeed, zxbalance
 * and zxcompressSpeed in that order, and finally summarises again with "B1". Each step first
 * checks the period code with isPeriodCd, because the code is spliced unquoted into the SQL text.
 * Each step reports failure with a negative int, and cacl turns the chain into "1" or "-1".
 */
package cn.com.valleDex.manage.util.MyDeal;

import cn.com.brisarex.DateUtil;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class caclBzjz {
	/**
	 * Database handle obtained once when the class loads and shared by every static method here.
	 */
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/**
	 * 计算标准值
	 * @param period_cd
	 * @param classCd
	 * @return
	 */
	public static String cacl(String period_cd,String classCd){
		// An empty, null or non-digit period stops everything with "-1" before any SQL is sent.
		if(!isPeriodCd(period_cd)){
			return "-1";
		}
		//删除本期计算表数据
		String sql1="delete from MULT_DATA_DETAIL where tab_id in (295,298,305,315) and period_cd="+period_cd;
		String sql2="update MULT_DATA_DETAIL set v10='',v11='',v12='',v13='',v14='',v15='' where tab_id=288 and ORIGINAL_FLAG=0 and period_cd="+period_cd;
		//sys_dim_b更新行业代码
		String sql3="UPDATE SYS_DIM_B_GXJSQY t1 SET t1.INDUSTRY_CD=(select INDUSTRY_CD from (select period_cd,INDUSTRY_CD,COMPANY_CD from VIEW_COMPANY_LIST_B where  period_cd="+period_cd+") t2 where t1.COMPANY_CD=t2.COMPANY_CD and t1.period_cd=substr(t2.period_cd,0,4)) where t1.period_cd=substr("+period_cd+",0,4)";
		//判断高新技术企业并赋值
		String sql4="update SYS_DIM_B_GXJSQY t1 set t1.GXJSFL_204_8=(select GXJSFL_204_8 from SYS_DIM_B_GXFL t2 where t1.period_cd=t2.period_cd and t1.INDUSTRY_CD=t2.INDUSTRY_CD) where period_cd=substr("+period_cd+",0,4)";
		// The order matters because sql4 joins on the INDUSTRY_CD that sql3 writes.
		// substr(period,0,4) keeps the first four characters, so "202009" targets the "2020" year
		// rows.
		List<String> sqls=new ArrayList<String>();
		sqls.add(sql1);
		sqls.add(sql2);
		sqls.add(sql3);
		sqls.add(sql4);
		appDba.executeUpdatesByOne(sqls, null);
		/**
		 * --------------------------------汇总计算/*----------------------------------------------------------------*/
		// 首先生成原工业汇总数据
		String result = GradingTradeMain.calIdxByConfig1(period_cd, classCd);
		System.out.println("===原工业汇总:"+result);
		// The result must parse as an integer, or Integer.valueOf throws. A negative value skips
		// this block and every later block that tests result, so the method ends with "-1".
		if(Integer.valueOf(result) >= 0){
			/**
		      * --------------------------------配平计算/*----------------------------------------------------------------*/
		      int res = balance(period_cd);
		      System.out.println("配平"+res);
		      // Only -2 (a bad period or a failed ratio query) aborts here. Any other value
		      // returned by balance falls through to unDQFZ.
		      if(res == -2){
		    	  return "-1";
		      }
		      // 计算非地区分组
			  res = unDQFZ(period_cd);
			  System.out.println("非地区分组"+res);
			  if(res >= 0){
				  // 生成增速压缩数据
				  result = compressSpeed(period_cd) + "";
				  System.out.println("增速压缩"+result);
			  }else {
				  result = res + "";
			  }
		}
		// The second balancing stage runs only if the first stage ended with a non-negative
		// result.
		if(Integer.valueOf(result) >= 0){
			int res = zxbalance(period_cd);
			System.out.println("战新增加值配平"+res);
			if(res == -2){
		    	  return "-1";
		    }
			if(res >= 0){
				// 生成增速压缩数据
				result = zxcompressSpeed(period_cd) + "";
				System.out.println("战新增速压缩"+result);
			}else {
				result = res + "";
			}
		}
		// Once every adjustment has succeeded, the summary is rebuilt with the "B1" configuration,
		// and that result decides the final flag.
		if(Integer.valueOf(result) >= 0){
			// 按B1配置重新汇总
			result = GradingTradeMain.calIdxByConfig1(period_cd, "B1");
		}
		return Integer.valueOf(result) >= 0 ? "1" : "-1";
	}
	/**
	 * 计算配平比例
	 * @param period_cd
	 * @return
	 */
	public static int balance(String period_cd){
		// Returns -2 on a bad period or a failed ratio query; otherwise it returns whatever
		// executeUpdate gives for the total-row copy.
		if(!isPeriodCd(period_cd)){
			return -2;
		}
		/* 计算规模比例 */
		String sql = "SELECT DECODE(SUM (LJCZ * ZJBQFZ),0,0,SUM (LJCZ * ZJBQQS) / SUM (LJCZ * ZJBQFZ)) AS BQLJZJZ,"
                   + "DECODE(SUM (LJCZTQ * ZJTQFZ),0,0,SUM (LJCZTQ * ZJTQQS) / SUM (LJCZTQ * ZJTQFZ)) AS TQLJZJZ,"
                   + "DECODE(SUM (LJCZ * ZJBQFZ / LJJGZS),0,0,SUM (LJCZ * ZJBQQS / LJJGZS) / SUM (LJCZ * ZJBQFZ / LJJGZS)) AS KBJLJZJZ,"
                   + "DECODE(SUM (BYCZ * ZJBQFZ),0,0,SUM (BYCZ * ZJBQQS) / SUM (BYCZ * ZJBQFZ))  AS BQBYZJZ,"
                   + "DECODE(SUM (BYCZTQ * ZJTQFZ),0,0,SUM (BYCZTQ * ZJTQQS) / SUM (BYCZTQ * ZJTQFZ))  AS TQBYZJZ,"
                   + "DECODE(SUM (BYCZ * ZJBQFZ / BYJGZS),0,0,SUM (BYCZ * ZJBQQS / BYJGZS) / SUM (BYCZ * ZJBQFZ / BYJGZS)) AS KBJBYZJZ "
                   + "FROM MID_B_ZJZ_BASE WHERE period_cd =" +period_cd;
		double scale_bqljzjz = 0.000;
		double scale_tqljzjz = 0.000;
		double scale_kbjljzjz = 0.000;
		double scale_bqbyzjz = 0.000;
		double scale_tqbyzjz = 0.000;
		double scale_kbjbyzjz = 0.000;
		// Each ratio is sum(output × target numerator) / sum(output × denominator) over
		// MID_B_ZJZ_BASE, with DECODE giving 0 when the denominator sum is 0. The row is read with
		// lower-case keys.
		try {
			ArrayList<LinkedHashMap<String, String>> scale = appDba.get_ArrayLinkedList1(sql, null, 12);
			 scale_bqljzjz = Double.valueOf(scale.get(0).get("bqljzjz"));
			 scale_tqljzjz = Double.valueOf(scale.get(0).get("tqljzjz"));
			 scale_kbjljzjz = Double.valueOf(scale.get(0).get("kbjljzjz"));
			 scale_bqbyzjz = Double.valueOf(scale.get(0).get("bqbyzjz"));
			 scale_tqbyzjz = Double.valueOf(scale.get(0).get("tqbyzjz"));
			 scale_kbjbyzjz = Double.valueOf(scale.get(0).get("kbjbyzjz"));
			 scale.clear();
		} catch (Exception e) {
			// An empty result, a missing column or a null value throws, and -2 tells cacl to stop.
			return -2;
		}
		
		/* 更新原汇总配平数据 */
		String sql1 = "update MULT_DATA_DETAIL set v14=round(v2*"+scale_bqljzjz+",2),v9=v4*"+scale_tqljzjz+","
				    + "v10=v6*"+scale_kbjljzjz+",v11=DECODE(v4,0,0,v6*"+scale_kbjljzjz+"/(v4*"+scale_tqljzjz+")*100-100),"
				    + "v15=v1*"+scale_bqbyzjz+",v16=v3*"+scale_tqbyzjz+",v17=v5*"+scale_kbjbyzjz+",v18=DECODE(v3,0,0,v5*"+scale_kbjbyzjz+"/(v3*"+scale_tqbyzjz+")*100-100) "
				    + "where (tab_id=295 or tab_id=305 or tab_id=306) and substr(item_id,0,1)<>'0' and period_cd="+period_cd;
		// Rows whose item_id begins with '0' are copied without scaling, while the other rows get
		// the scaled values. For example, v6*kbj=105 and v4*tq=100 give v11=105/100*100-100=5.
		String sql2 = "update MULT_DATA_DETAIL set v14=round(v2,2),v9=v4,v10=v6,v11=v8,v15=v1,v16=v3,v17=v5,v18=v7 where (tab_id=295 or tab_id=305 or tab_id=306) and substr(item_id,0,1)='0' and period_cd="+period_cd;
		List<String> sqls = new ArrayList<String>();
		sqls.add(sql1);
		sqls.add(sql2);
		// The scaled update runs first, its count is discarded, and only the second update's count
		// is returned.
		appDba.executeUpdate(sql1, null);
		return appDba.executeUpdate(sql2, null);
	}
	/**
	 * 计算战新配平比例
	 */
	public static int zxbalance(String period_cd){
		// Same calculation as balance, but the ratios come from MID_B_ZXZJZ_BASE and only tab 315
		// is updated.
		if(!isPeriodCd(period_cd)){
			return -2;
		}
		/* 计算规模比例 */
		String sql = "SELECT DECODE(SUM (LJCZ * ZJBQFZ),0,0,SUM (LJCZ * ZJBQQS) / SUM (LJCZ * ZJBQFZ)) AS BQLJZJZ,"
                   + "DECODE(SUM (LJCZTQ * ZJTQFZ),0,0,SUM (LJCZTQ * ZJTQQS) / SUM (LJCZTQ * ZJTQFZ)) AS TQLJZJZ,"
                   + "DECODE(SUM (LJCZ * ZJBQFZ / LJJGZS),0,0,SUM (LJCZ * ZJBQQS / LJJGZS) / SUM (LJCZ * ZJBQFZ / LJJGZS)) AS KBJLJZJZ,"
                   + "DECODE(SUM (BYCZ * ZJBQFZ),0,0,SUM (BYCZ * ZJBQQS) / SUM (BYCZ * ZJBQFZ))  AS BQBYZJZ,"
                   + "DECODE(SUM (BYCZTQ * ZJTQFZ),0,0,SUM (BYCZTQ * ZJTQQS) / SUM (BYCZTQ * ZJTQFZ))  AS TQBYZJZ,"
                   + "DECODE(SUM (BYCZ * ZJBQFZ / BYJGZS),0,0,SUM (BYCZ * ZJBQQS / BYJGZS) / SUM (BYCZ * ZJBQFZ / BYJGZS)) AS KBJBYZJZ "
                   + "FROM MID_B_ZXZJZ_BASE WHERE period_cd =" +period_cd;
		double scale_bqljzjz = 0.000;
		double scale_tqljzjz = 0.000;
		double scale_kbjljzjz = 0.000;
		double scale_bqbyzjz = 0.000;
		double scale_tqbyzjz = 0.000;
		double scale_kbjbyzjz = 0.000;
		try {
			ArrayList<LinkedHashMap<String, String>> scale = appDba.get_ArrayLinkedList1(sql, null, 12);
			 scale_bqljzjz = Double.valueOf(scale.get(0).get("bqljzjz"));
			 scale_tqljzjz = Double.valueOf(scale.get(0).get("tqljzjz"));
			 scale_kbjljzjz = Double.valueOf(scale.get(0).get("kbjljzjz"));
			 scale_bqbyzjz = Double.valueOf(scale.get(0).get("bqbyzjz"));
			 scale_tqbyzjz = Double.valueOf(scale.get(0).get("tqbyzjz"));
			 scale_kbjbyzjz = Double.valueOf(scale.get(0).get("kbjbyzjz"));
			 scale.clear();
		} catch (Exception e) {
			return -2;
		}
		
		/* 更新战新汇总配平数据 */
		String sql1 = "update MULT_DATA_DETAIL set v14=round(v2*"+scale_bqljzjz+",2),v9=v4*"+scale_tqljzjz+","
				    + "v10=v6*"+scale_kbjljzjz+",v11=DECODE(v4,0,0,v6*"+scale_kbjljzjz+"/(v4*"+scale_tqljzjz+")*100-100),"
				    + "v15=v1*"+scale_bqbyzjz+",v16=v3*"+scale_tqbyzjz+",v17=v5*"+scale_kbjbyzjz+",v18=DECODE(v3,0,0,v5*"+scale_kbjbyzjz+"/(v3*"+scale_tqbyzjz+")*100-100) "
				    + "where (tab_id=315) and substr(item_id,0,1)<>'0' and period_cd="+period_cd;
		String sql2 = "update MULT_DATA_DETAIL set v14=round(v2,2),v9=v4,v10=v6,v11=v8,v15=v1,v16=v3,v17=v5,v18=v7 where (tab_id=315) and substr(item_id,0,1)='0' and period_cd="+period_cd;
		List<String> sqls = new ArrayList<String>();
		sqls.add(sql1);
		sqls.add(sql2);
		appDba.executeUpdate(sql1, null);
		return appDba.executeUpdate(sql2, null);
	}
	/**
	 * 生成增速压缩数据
	 * @param period_cd
	 * @return
	 */
	public static int compressSpeed(String period_cd){
		// -3 means a bad period or a failed target query; -4 means the extremes query failed.
		if(!isPeriodCd(period_cd)){
			return -3;
		}
		// Reads the computed growth qss of the tab 295 total row (item_id 0) and the target wxs;
		// the upper bound is wxs+BZJZ03003 and the lower bound is wxs-BZJZ03004.
		String sql1 = "select v11 as qss,BZJZ03001 as wxs,BZJZ03001+BZJZ03003 as max,BZJZ03001-BZJZ03004 as min from  MULT_DATA_DETAIL t1,BASE_B_BZJZ03_294 t2 where t2.period_cd="+period_cd+" and t1.tab_id=295 and t1.period_cd=t2.period_cd and t1.item_id=0";
		double qss = 0.00;
		double wxs = 0.00;
		double max = 0.00;
		double min = 0.00;
		double max_before = 0.00; //压缩前的最大值
		double min_before = 0.00; //压缩前的最小值
		ArrayList<LinkedHashMap<String, String>> list = null;
		try {
			list = appDba.get_ArrayLinkedList1(sql1, null, 6);
			 qss = Double.valueOf(list.get(0).get("qss"));
			 wxs = Double.valueOf(list.get(0).get("wxs"));
			 max = Double.valueOf(list.get(0).get("max"));
			 min = Double.valueOf(list.get(0).get("min"));
		} catch (Exception e) {
			return -3;
		}
		
		// 转换比例，每一行增速加100后乘以该比例再减100
		String wxrateExpress = "("+wxs+"+100)/("+qss+"+100)";
	    String sql2 = "update MULT_DATA_DETAIL set v12=(nvl(v11,0)+100)*"+wxrateExpress+"-100 where "
	                + "(tab_id=295 or tab_id=298 or tab_id=305 or tab_id=306) and period_cd="+period_cd;
			appDba.executeUpdate(sql2, null);
		
		/*
		 * 获取转换后最大最小值
		 */
		String sql3 = "select max(v12) as max_before,min(v12) as min_before from MULT_DATA_DETAIL where tab_id=295 and item_id not in(21,22,23,24) and period_cd="+period_cd;
		// Takes the extremes of the rescaled tab 295 rows, excluding items 21–24, to decide
		// whether compression is needed.
		try {
			list = appDba.get_ArrayLinkedList1(sql3, null, 6);
			 max_before = Double.valueOf(list.get(0).get("max_before"));
			 min_before = Double.valueOf(list.get(0).get("min_before"));
		} catch (Exception e) {
			return -4;
		}
		list = null;
		/* 计算生成增速新数据 */
		String sql4 = "";
		// Rows at or above the target are squeezed linearly so max_before maps to max and wxs
		// stays fixed. With wxs=6, max=10 and max_before=14, a row at 10 becomes 6+4*4/8=8.
		// Otherwise v13 simply copies v12.
		if(max_before > max){
			sql4 ="update MULT_DATA_DETAIL set v13=round("+wxs+"+(v12-("+wxs+"))*("+max+"-("+wxs+"))/("+max_before+"-("+wxs+")),2)  where tab_id=295 and period_cd="+period_cd+" and v12>="+wxs;
		}else {
			sql4 ="update MULT_DATA_DETAIL set v13=v12  where tab_id=295 and period_cd="+period_cd+" and v12>="+wxs;
		}
		
		String sql5 = "";
		// Mirror case for rows below the target, pulling min_before up to min. Only tab 295
		// receives v13.
		if(min_before<min){
			sql5 ="update MULT_DATA_DETAIL set v13=round("+wxs+"-("+wxs+"-v12)*("+wxs+"-("+min+"))/("+wxs+"-("+min_before+")),2)  where tab_id=295 and period_cd="+period_cd+" and v12<"+wxs;
		}else {
			sql5 ="update MULT_DATA_DETAIL set v13=v12  where tab_id=295 and period_cd="+period_cd+" and v12<"+wxs;
		}
		List<String> sqls = new ArrayList<String>();
		sqls.add(sql4);
		sqls.add(sql5);
		appDba.executeUpdate(sql4, null);
		// Returns the count of the below-target update; the above-target count is discarded.
		return appDba.executeUpdate(sql5, null);
	}
	/**
	 * 生成战新增速压缩数据
	 * @param period_cd
	 * @return
	 */
	public static int zxcompressSpeed(String period_cd){
		if(!isPeriodCd(period_cd)){
			return -3;
		}
		// The target and qss both come from the tab 295 total row, but the rescale is applied to
		// tab 315.
		String sql1 = "select v11 as qss,BZJZ03001 as wxs,BZJZ03001+BZJZ03003 as max,BZJZ03001-BZJZ03004 as min from  MULT_DATA_DETAIL t1,BASE_B_BZJZ03_294 t2 where t2.period_cd="+period_cd+" and t1.tab_id=295 and t1.period_cd=t2.period_cd and t1.item_id=0";
		double qss = 0.00;
		double wxs = 0.00;
		double max = 0.00;
		double min = 0.00;
		double max_before = 0.00;
		double min_before = 0.00;
		ArrayList<LinkedHashMap<String, String>> list = null;
		try {
			list = appDba.get_ArrayLinkedList1(sql1, null, 6);
			 qss = Double.valueOf(list.get(0).get("qss"));
			 wxs = Double.valueOf(list.get(0).get("wxs"));
			 max = Double.valueOf(list.get(0).get("max"));
			 min = Double.valueOf(list.get(0).get("min"));
		} catch (Exception e) {
			return -3;
		}
		
		// 转换比例，每一行增速加100后乘以该比例再减100
		String wxrateExpress = "("+wxs+"+100)/("+qss+"+100)";
	    String sql2 = "update MULT_DATA_DETAIL set v12=(nvl(v11,0)+100)*"+wxrateExpress+"-100 where "
	                + "(tab_id=315) and period_cd="+period_cd;
		// No compression step follows; the rescale's update count is the result.
		return appDba.executeUpdate(sql2, null);
	}
	/**
	 * 计算非地区地区分组 
	 * @param period_cd
	 */
	public static int unDQFZ(String period_cd) {
		// Returns -1 on a bad period, a failed procedure call or any exception, and 1 when the
		// final update count is non-negative.
		if(!isPeriodCd(period_cd)){
			return -1;
		}
		/*
		 * 汇总得到各个分类下的非地区分组比例
		 */
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		sqlmap.put(1, period_cd);
		// The stored procedure receives the period as parameter 1, and a false result stops the
		// method before any ratios are read.
		if(!appDba.execInProcedure("UPDATE_B_ZJZ_UNDQ", sqlmap)){
			return -1;
		}
		// Groups tab 298 unit-'1' rows by the first character of item_id. Each group's ratio is
		// the base-table total divided by the group's sum, for example LJXJBQQS/LJZJZBQ.
		String sql1 = "SELECT T1.SEQ as ITEM_ID,T2.LJXJBQQS/T1.LJZJZBQ AS bqljzjz,T2.BYXJBQQS/T1.BYZJZBQ AS bqbyzjz,T2.LJZJZTQQS/T1.LJZJZTQ AS tqljzjz,"
				 + "T2.LJKBJBQQS/T1.LJKBJBQ AS kbjljzjz,T2.TQBYZJZQS/T1.TQBYZJZ AS tqbyzjz,T2.KBJBYQS/T1.KBJTQBY AS kbjbyzjz FROM "
				 + "(SELECT SUBSTR(ITEM_ID,0,1) AS SEQ,SUM(V2) AS LJZJZBQ,SUM(V1) AS BYZJZBQ,SUM(V4) AS LJZJZTQ,SUM(V6) AS LJKBJBQ,"
				 + "SUM(V3) AS TQBYZJZ,SUM(V5) AS KBJTQBY FROM MULT_DATA_DETAIL WHERE TAB_ID=298 and ITEM_UNIT='1' AND PERIOD_CD="+period_cd+" GROUP BY SUBSTR(ITEM_ID,0,1)) T1,"
				 + "(SELECT SUM(LJCZ*ZJBQQS) AS LJXJBQQS,SUM(BYCZ*ZJBQQS) AS BYXJBQQS,SUM(LJCZTQ*ZJTQQS) AS LJZJZTQQS,SUM(LJCZ*ZJBQQS/LJJGZS) AS LJKBJBQQS,"
				 + "SUM(BYCZTQ*ZJTQQS) as TQBYZJZQS,SUM(BYCZ*ZJBQQS/BYJGZS) AS KBJBYQS FROM MID_B_ZJZ_BASE WHERE PERIOD_CD="+period_cd+") T2";
		String sql2 = "";
		double scale_bqljzjz = 0.000;
		double scale_tqljzjz = 0.000;
		double scale_kbjljzjz = 0.000;
		double scale_bqbyzjz = 0.000;
		double scale_tqbyzjz = 0.000;
		double scale_kbjbyzjz = 0.000;
		ArrayList<LinkedHashMap<String, String>> scale = null;
		String item_id = "";
		try {
			scale = appDba.get_ArrayLinkedList1(sql1, null, 12);
			// Each group's ratios rescale every tab 298 row whose item_id starts with that group
			// character. The growth columns here have no zero guard.
			for (LinkedHashMap<String, String> map : scale) {
				 item_id = map.get("item_id");
				 scale_bqljzjz = Double.valueOf(map.get("bqljzjz"));
				 scale_tqljzjz = Double.valueOf(map.get("tqljzjz"));
				 scale_kbjljzjz = Double.valueOf(map.get("kbjljzjz"));
				 scale_bqbyzjz = Double.valueOf(map.get("bqbyzjz"));
				 scale_tqbyzjz = Double.valueOf(map.get("tqbyzjz"));
				 scale_kbjbyzjz = Double.valueOf(map.get("kbjbyzjz"));
				 
				 //按分组比例更新该分组数据
				 sql2 = "update MULT_DATA_DETAIL set v14=v2*"+scale_bqljzjz+",v9=v4*"+scale_tqljzjz+","
						+ "v10=v6*"+scale_kbjljzjz+",v11=v6*"+scale_kbjljzjz+"/(v4*"+scale_tqljzjz+")*100-100,"
						+ "v15=v1*"+scale_bqbyzjz+",v16=v3*"+scale_tqbyzjz+",v17=v5*"+scale_kbjbyzjz+",v18=v5*"+scale_kbjbyzjz+"/(v3*"+scale_tqbyzjz+")*100-100 "
						+ "where tab_id=298 and period_cd="+period_cd+" and substr(item_id,0,1)='"+item_id+"'";
				appDba.executeUpdate(sql2, null);
			}
		} catch (Exception e) {
			return -1;
		}
		scale = null;
		//汇总年增速计算
		sql2 = "update MULT_DATA_DETAIL set v14=round(v2,2),v9=v4,v10=v6,v11=v6/(v4)*100-100,"
			 + "v15=v1,v16=v3,v17=v5,v18=v5/v3*100-100 "
			 + "where tab_id=298 and ITEM_UNIT='0' and period_cd="+period_cd;
		// This update must come after the loop: the group updates also hit ITEM_UNIT='0' rows, and
		// this overwrites them with raw values and recomputes their growth.
		return appDba.executeUpdate(sql2, null) >= 0 ? 1 : -1;
	}
	/**
	 * 判断期别代码是否为纯数字
	 * @param period_cd
	 * @return
	 */
	private static boolean isPeriodCd(String period_cd){
		// Accepts only a non-empty run of ASCII digits, so "202009" passes and "2020-09", "" or
		// null fail.
		if(period_cd == null || period_cd.length() == 0){
			return false;
		}
		for(int i = 0; i < period_cd.length(); i++){
			char c = period_cd.charAt(i);
			if(c < '0' || c > '9'){
				return false;
			}
		}
		return true;
	}
	 /**
     * main function
     * 
     * @param args
     */
    public static void main(String args[]) {
        // Manual run: prints the start time, then the result of cacl for period "202009" with
        // class "B".
        System.out.println("begintime=="+DateUtil.getCurrentDate1("yyyyMMddHHmmss"));
        System.out.println(cacl("202009","B"));
    }
}
