/*
 * Runs a longer chain of collectors, starting with Dim03Main and detailInfoMain, then the alarm,
 * resource pool, cluster, storage pool and non-virtualized collectors, and finally the
 * UPDATE_deplay_2 procedure. Each return value is ignored; "1" is returned once all calls
 * complete.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

public class getDataFromZfjfMainByDay {

	private static DBAccessInterface  appDba= DBAUtil.getDBA();

	public static String getHostDetail(){
		
		Dim03Main.getDim02Detail();
		//虚拟化主机详细信息
		detailInfoMain.getInfo();
		//告警信息
	    warnMain.getWarnDetail();

		//虚拟化资源池详细信息
		hostPoolDetailMain.getInfo();
		//虚拟化cluster详细信息
		ClusterDetailMain.getInfo();
		//虚拟化存储池信息
		storagePoolMain.getStorageDetail();				
		//非虚拟化主机详细信息
		bHostDetailMain.getBtsoHostDetail();
		//非虚拟化网络流量信息
		bNetDetailMain.getBtsoNetworkDetail();		
		//非虚拟化告警信息
		bWarnMain.getBtsoWarnDetail();
		
		appDba.execInProcedure("UPDATE_deplay_2", null);
		
		return "1";
	}
	
	
	public static void main(String[] args) {
        getHostDetail();
	}
}
