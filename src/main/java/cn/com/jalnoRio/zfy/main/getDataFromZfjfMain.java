/*
 * Runs the virtualized host, host NIC, non-virtualized host and non-virtualized network collectors
 * in turn, then calls the UPDATE_deplay_2 procedure with no parameters, returning "1" once all
 * calls complete.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.db.core.db.DBAccessInterface;
import cn.com.db.core.db.external.DBAUtil;

public class getDataFromZfjfMain {

	private static DBAccessInterface  appDba= DBAUtil.getDBA();

	public static String getHostDetail(){
		
		//虚拟化主机详细信息
		hostMain.getHostDetail();
		//虚拟化主机网络流量
		hostMacMain.getHostDetail();
		//非虚拟化主机详细信息
		bHostMain.getBtsoHostDetail();
		//非虚拟化网络流量信息
		bNetworkMain.getBtsoNetworkDetail();
		appDba.execInProcedure("UPDATE_deplay_2", null);
		return "1";
	}
	
	
	public static void main(String[] args) {
        getHostDetail();
	}
}
