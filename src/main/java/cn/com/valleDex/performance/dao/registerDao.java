/*
 * Holds a static database accessor taken from DBAUtil at class load.
 */
package cn.com.valleDex.performance.dao;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

public class registerDao {

	private static DBAccessInterface appDba = DBAUtil.getDBA();
 }
