package cn.com.valleDex.sqldef;

/**
 * 指标监控所执行的sql语句
 */
public class IndexControlSql {
	
	/**
	 * 指标数据sql，从监控表取数
	 */
	public static final String indexDataSQl="select period_cd,index_nm name,ACT_VAL value,AIM_VAL tvalue,RATE_VAL rate,UOM from CENTER_INDEX_MONITOR"
		+" where  "
		+"Period_CD in (select period_cd from (select  distinct(period_cd) period_cd  from CENTER_INDEX_MONITOR order by Period_CD desc) where rownum<=? ) and Data_Flag=1 "  //用rownum截取时间TOP问题
		+" and Class_ID=? order by Period_CD desc,SEQ_NUMB";
	

}
