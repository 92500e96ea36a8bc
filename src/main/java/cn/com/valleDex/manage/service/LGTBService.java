/*
 * Refreshes data for a period: a stored procedure first loads the period's data, then calculations
 * run, either for every class code flagged in SYS_SERIALIZE_DATA or only the caclMy sum. The load
 * must come before the calculations, which read what it loads. All methods share one static
 * database access object.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.PlatformPar;
import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;
import cn.com.valleDex.fnog.GradingTradeMain;
import cn.com.valleDex.manage.dao.GR_TemplateDao;
import cn.com.valleDex.manage.util.MyDeal.caclMy;
import cn.com.valleDex.manage.util.tz.sumByDemo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 获取流光数据
 */

public class LGTBService {
	private static DBAccessInterface appDba = DBAUtil.getDBA();
	/** 模板信息数据访问 */
	static GR_TemplateDao td = InnerIndex.getTempItemDao();
	/**临时文件保存路径*/
	public static String tempFilePath = PlatformPar.appHome
			+ "/valleDex/manage/tempfile/";

	// 静态类，单例
	public static class InnerIndex {
		/** 模板信息数据访问 */
		private static GR_TemplateDao getTempItemDao() {
			return GR_TemplateDao.getInstance();
		}
	}

	/**
	 * 获取流光表数据
	 * 先执行存储过程取数，再按专业逐个计算指标
	 */
	public static String getDateAllFromJYTB(String period_cd) {
		//1执行存储过程，把数据从流光库copy到lgtb库
		//GET_DATE_FROM_JYTB
		getDate(period_cd);
		//2 计算
		
		//********************此处分专业===========================//
		String sql="SELECT CLASS_CD FROM LGTB.SYS_SERIALIZE_DATA "
				+ "WHERE DATA_FLAG=1 and CLASS_CD is not null GROUP BY CLASS_CD";
		// Each distinct non-null class code with DATA_FLAG=1 is processed once, in the order
		// returned.
		List<LinkedHashMap<String,String>> classList =appDba.get_ArrayLinkedList(sql,null);
		String classcd = "";
		for(int k=0;k<classList.size();k++){
			classcd = classList.get(k).get("class_cd");
			System.out.println("专业："+classcd+"开始处理");
			// Class E runs caclMy.caclMYSum, HN runs the config-driven sumByDemo calculation, and
			// any other code runs GradingTradeMain with that code.
			if("E".equals(classcd)){//twt
				caclMy.caclMYSum(period_cd);
			}else if("HN".equals(classcd)){//海拿
				sumByDemo.runLGIdxByConfig1(period_cd,"HN");//-------------计算配置表内的指标
			}else{//账建
				GradingTradeMain.calIdxByConfig1(period_cd,classcd);//-------------计算配置表内的指标
			}
			System.out.println("专业："+classcd+"处理完毕");
		}
		
		// The procedure's result is not checked; "1" is returned once all classes finish.
		return "1";
	}
	
	/**
	 * 获取妙云数据
	 * 先执行存储过程取数，再计算妙云汇总
	 */
	public  String getMYDateFromJYTB(String period_cd) {
		//1执行存储过程，把数据从流光库copy到lgtb库
		//GET_DATE_FROM_JYTB
		getDate(period_cd);
		//2 计算
		caclMy.caclMYSum(period_cd);
		return "1";
	}
	
	/**
	 * 目的：执行存储过程，把数据从流光库copy到lgtb库
	 * 获取数据
	 * @return
	 */
	public static String getDate(String period_cd){
		HashMap<Integer, String> pmap=new HashMap<Integer, String>();
		pmap.put(1, period_cd);
		// period_cd is bound as the procedure's first parameter; the result is returned as text,
		// so a null result becomes "null".
		return String.valueOf(appDba.execInProcedure("GET_DATE_FROM_JYTB", pmap));
	}
	public static void main(String[] args) {
		
		System.out.println(getDateAllFromJYTB("201808"));
	}

}
