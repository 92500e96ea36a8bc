/*
 * Gathers the CAS address, REST paths and SQL used to stage virtualisation inventory and metrics:
 * host pools, clusters, hosts, virtual machines, switches, storage and warnings. Host and port
 * come from properties at class load, and a missing or non-numeric port fails there in
 * Integer.parseInt. Each update statement sets its columns in the order the matching insert lists
 * them and ends with the key columns in the where clause, so one positional parameter list serves
 * both halves of an insert-or-update pair. The BASE_DIM inserts take ID from a sequence's nextval
 * instead of a parameter.
 */
package cn.com.jalnoRio.zfy.definition;

import cn.com.brisarex.ReadProperties;
import cn.com.db.core.db.sql.AbstractSQLDef;

public class definition extends  AbstractSQLDef{
	public static String clientIp="http://"+ReadProperties.getPropertieVal("CAS_HOST");
	public static int clientPort=Integer.parseInt(ReadProperties.getPropertieVal("CAS_PORT"));
	public static String hostpool="/cas/casrs/hostpool/all";
	/**
	 * Paths ending in a slash join directly to whatever key is appended after them, with no
	 * separator of their own.
	 */
	public static String hostpoolDetail="/cas/casrs/hostpool/summary/";
	public static String hosts="/cas/casrs/host/";
	public static String cluster_hosts="/cas/casrs/cluster/hosts";
	public static String hostDetail2="/cas/casrs/host/id/";
	public static String hostMac="/cas/casrs/host/pnic/traffic?mac=";
	public static String hostDetail="/cas/casrs/host/summary/";
	/**
	 * hostId is plain text inside this path, not a query parameter or placeholder, so it must be
	 * swapped for a real id before the request; the same holds for the vmId and hostId segments
	 * below.
	 */
	public static String host_monitor="/cas/casrs/host/id/hostId/monitor";
	public static String host_storage="/cas/casrs/host/id/hostId/storage";
	public static String vmlist="/cas/casrs/vm/vmList?hostId=";
	public static String vmDetail="/cas/casrs/vm/";
	public static String vmAllDetail="/cas/casrs/vm/detail/";
	public static String vm_monitor="/cas/casrs/vm/id/vmId/monitor";
	/**
	 * Used as a pair: vs_host1 + host id + vs_host2 + switch id gives .../vport?id=H&vsId=S;
	 * vm_vPort1 and vm_vPort2 join the same way around a port value.
	 */
	public static String vs_host1="/cas/casrs/host/vs/vport?id=";
	public static String vs_host2="&vsId=";
	public static String vm_net="/cas/casrs/vm/network/";
	public static String vm_vPort1="/cas/casrs/host/vport/traffic?vPort=";
	public static String vm_vPort2="&vsId=";
	public static String vslist="/cas/casrs/host/id/hostId/vswitch";
	/**
	 * vsdetail1 + host id + vsdetail2 + switch key builds /cas/casrs/host/id/H/vswitch/S.
	 */
	public static String vsdetail1="/cas/casrs/host/id/";
	public static String vsdetail2="/vswitch/";
	public static String storagepool="/cas/casrs/storage/pool?hostId=";
	/**
	 * storagepooldetail1 + host id + storagepooldetail2 + pool name gives the info query for one
	 * pool.
	 */
	public static String storagepooldetail1="/cas/casrs/storage/info?hostId=";
	public static String storagepooldetail2="&poolName=";
	public static String adapter="/cas/casrs/storageAdapter/adapter/query?id=";
	/**
	 * Fixed offset=0&limit=4 asks only for the first page of four entries.
	 */
	public static String warnlist="/cas/casrs/warnManage/warnManageList?offset=0&limit=4";
	/**
	 * Bind parameters follow the column list left to right from 1, so each parameter map must
	 * supply one value per column in this exact order.
	 */
	public static String inserthost="insert into init_temp_HOST_DATA(DATETIME,REGION,HOSTPOOLID,CLUSTERID,HOSTNAME,CPURATE,MEMRATE,RATE,USAGE,FREESIZE,DEVICE,HOSTID,CPUCount, CPUCore, DiskSize, Memory,cpuSockets) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * insertnetvm and insertnetvs both fill init_temp_NET_DATA with different column sets: VM rows
	 * carry bandwidth and read/write counters with vmid, switch rows carry rx/tx counters with
	 * vsid.
	 */
	public static String insertnetvm="insert into init_temp_NET_DATA(DATETIME,REGION,HOSTPOOLID,CLUSTERID,HOSTID,NAME,mac, inAvgBandwidth, inPeakBandwidth, outAvgBandwidth, outPeakBandwidth, readFlow, readPackets, writeFlow, writePackets,vmid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static String insertstorage="insert into init_temp_STORAGE_DATA(DATETIME,REGION,HOSTID,NAME,TYPE, STATUS, TOTALSIZE, FREESIZE) values(?,?,?,?,?,?,?,?)";
	public static String insertnetvs="insert into init_temp_NET_DATA(DATETIME,REGION,HOSTPOOLID,CLUSTERID,HOSTID,NAME,vsid,rxPkts,rxBytes,rxErrs,txPkts,txBytes,txErrs,rate,mac) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static String insertwarn="insert into init_temp_WARN_DATA(ID,EVENTTIME,REGION,STATE,EVENTLEVEL,EVENTTYPE,EVENTNAME) values(?,?,?,?,?,?,?)";
	public static String insertvirtual="insert into init_temp_VIRTUAL_DATA(DATETIME,REGION,HOSTPOOLID,CLUSTERID,HOSTID,NAME,CPURATE,MEMRATE,USAGE,IOSTAT,READREQEST,WRITEREQEST,READLATENCY,WRITELATENCY,vmid,cpu, cpuCores, cpuSockets, DISKSIZE, allocation, memerysize) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static String geteventId="select id from init_temp_WARN_DATA";
	/**
	 * These selects read back only the id column of a staging table, plus name for adapters.
	 */
	public static String gethostId="select id from init_temp_HOST";
	public static String getvmId="select id from init_temp_VM";
	public static String getvsId="select id from init_temp_VSWITCH";
	public static String getstoragepoolId="select id from init_temp_STORAGE";
	public static String getadapterId="select id,name from init_temp_ADAPTER";
	
	//插入base_dim_03表的sql
	public static String insertDim03="insert into BASE_DIM_03 (ID,HOSTPOOL_CD,HOSTPOOL_NM,CLUSTER_CD,CLUSTER_NM,HOST_NM,HOST_CD) "
			+ "values(dim03id.nextval,?,?,?,?,?,?)";
	//更新base_dim_03表的sql
	public static String updateDim03="update BASE_DIM_03 set HOSTPOOL_CD=?,HOSTPOOL_NM=?,CLUSTER_CD=?,CLUSTER_NM=?,HOST_NM=? "
			+ "where  HOST_CD=? ";
	//查询base_dim_03表的主机的sql
	public static String selectDim03="select host_CD from BASE_DIM_03 ";
	//插入base_dim_06表的sql
	public static String insertDim06="insert into BASE_DIM_06 (ID,TENANT_CD,TENANT_NM) "+ "values(dim06id.nextval,?,?)";
	
	//插入temp_cluster表的sql
	public static String insertcluster=
			  "insert into INIT_TEMP_CLUSTER (Host_Cluster," +
			  "Description," +
			  "HostNum," +
			  "CPUCount," +
			  "Memory," +
			  "DiskSize," +
			  "DiskSizeFree," +
			  "VMCount," +
			  "VMDensity,hostPoolId,HostClusterID) values (?,?,?,?,?,?,?,?,?,?,?)";
	//更新temp_cluster表的sql
	public static String updatecluster="update INIT_TEMP_CLUSTER set Host_Cluster=?,Description=?,"
			+ "HostNum=?,CPUCount=?,Memory=?,DiskSize=?,DiskSizeFree=?,VMCount=?,VMDensity=? "
			+ "where hostPoolId=? and HostClusterID=?";
	//插入hostpool表的sql
	public static String inserthostpool=
			  "insert into INIT_TEMP_HOSTPOOL (HOSTPOOLNAME," +
			  "HostNum," +
			  "CPUCount," +
			  "Memory," +
			  "DiskSize," +
			  "DiskSizeFree," +
			  "VMCount," +
			  "VMDensity,hostPoolId) values (?,?,?,?,?,?,?,?,?)";
	//更新hostpool表的sql
	public static String updatehostpool= "update INIT_TEMP_HOSTPOOL set "
			+ "HOSTPOOLNAME=?,HostNum=?,CPUCount=?,Memory=?,"
			+ "DiskSize=?,DiskSizeFree=?,VMCount=?,VMDensity=? "
			+ "where hostPoolId=?";
	//更新init_temp_VM表的sql
	public static String updatevm="update init_temp_VM set deployed=?,mac=?,hostPoolId=?,"
			+ "network=?,title=?,type1=?,osBit=?,name=?,hosthaenable=?,createDate=?,bootingDevice=?,osVersion=?,"
			+ "status=?,cpu=?,hostStatus=?,memory=?,system=?,autoBooting=?,flag=?,"
			+ "antivirusenable=?,upTime=?,auto=?,uuid=?,clusterId=?,storage=?,autoMigrate=? "
			+ "where hostId=? "
			+ "and id=?";
	
	
	
	
	
	
	//插入init_temp_VM表的sql
	   public static String insertvm=
	  "insert into init_temp_VM (" +
	  " deployed," +
	  "mac," +
	  "hostPoolId," +
	  "network," +
	  "title," +
	  "type1," +
	  "osBit," +
	  "name," +
	  "hosthaenable," +
	  "createDate," +
	  "bootingDevice," +
	  "osVersion," +
	  "status," +
	  "cpu," +
	  "hostStatus," +
	  "memory," +
	  "system," +
	  "autoBooting," +
	  "flag," +
	  "antivirusenable," +
	  "upTime," +
	  "auto," +
	  "uuid," +
	  "clusterId," +
	  "storage," +
	  "autoMigrate," +
	  "hostId," +
	  "id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	   
	   
	   
	   
	   //由hosts插入主机详情的sql语句
	   public static String inserthostdetail=" insert into "
	   		+ "init_temp_HOST ( name,ip,model,vendor,cpuCount,cpuModel,cpuFrequence,diskSize,memorySize,status,"+
"cpuSockets,cpuCores,pNIC,runTime,Version,id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	   //更新主机详情的sql语句
	   public static String updatehostdetail="update init_temp_HOST set"
	   		+ " name=?,ip=?,model=?,vendor=?,cpuCount=?,cpuModel=?,"
	   		+ "cpuFrequence=?,diskSize=?,memorySize=?,status=?,"
	   		+ "cpuSockets=?,cpuCores=?,pNIC=?,runTime=?,Version=?"
	   		+ " where id=?";
	
}
