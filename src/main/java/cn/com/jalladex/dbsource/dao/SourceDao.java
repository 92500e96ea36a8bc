/*
 * Empty data-access class for region source data: one no-argument constructor and nothing else.
 */
package cn.com.jalladex.dbsource.dao;

/**
 * 地域来源数据处理
 */
public class SourceDao {
	
	public SourceDao() {
		super();
	}

}
