/*
 * Builds a query for distinct system names by joining the index definition source from the SQL
 * factory with table-management and table-field rows, optionally narrowed to one class code.
 */
package cn.com.valleDex.manage.service;

import cn.com.brisarex.string.StringUtil;
import cn.com.valleDex.manage.sqlDefine.AbstractSql;
import cn.com.valleDex.manage.sqlDefine.SqlFactory;

/**
 * 基础信息管理展示用
 *
 */

public class Index_Service {
	/**sql语句构建工厂*/
	private static AbstractSql am=SqlFactory.getInstance();
	
	public String getSystemTree(String index_search,String classcd){
		String datasourceSql = am.getIndexDefTreeSource(index_search);

		String sql="select distinct(SYSTEM_NM) from(" + datasourceSql + ")" +
				"ind," +
				"SYS_BASE_TAB_MANAGE stb,SYS_BASE_TAB_FIELDS sbf " +
				"where ind.index_id=sbf.index_id and " +
				"sbf.TAB_ID=stb.TAB_ID ";
		if(!(StringUtil.isNull(classcd))){
			// Single quotes in classcd are doubled so the value stays inside the literal.
			sql+=" and ind.class_cd='" + classcd.replace("'", "''") + "'";
		}
		return null;
	}


	
}
