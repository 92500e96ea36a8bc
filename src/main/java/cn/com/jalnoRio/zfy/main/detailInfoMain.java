/*
 * Collects CloudOS host, virtual machine and adapter details over HTTP and writes them to the
 * database in one pass. getInfo lists the hosts. For each host it fetches basic detail and
 * runtime/version unless the host id is already stored, then fetches every VM under the host, then
 * fetches the host's adapters, skipping those already stored under the same host id and name. Rows
 * are gathered in three lists and written only after the loop ends. main just times one call of
 * getInfo.
 */
package cn.com.jalnoRio.zfy.main;

import cn.com.brisarex.ParserXmlFile;
import cn.com.jalnoRio.zfy.dao.dataExtraDao;
import cn.com.jalnoRio.zfy.definition.definition;
import cn.com.jalnoRio.zfy.util.extractMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @function:主机详细信息
 */
public class detailInfoMain {
	
	/**
	 * Shared by every call: it supplies the already-stored ids and performs the final writes.
	 */
	private static dataExtraDao hdDao = new dataExtraDao();                                //数据库操作对象
	
	public static String getInfo(){		
				
        ParserXmlFile xl = new ParserXmlFile();                                             //xml文件解析对象
	    // Host rows keyed by positions 1 to 16; these positions are consumed with the insert and
	    // update SQL passed to insertorupdatesql.
	    List<Map<Integer,String>> phostList = new ArrayList<Map<Integer,String>>();      //存储主机信息
	    List<Map<Integer,String>> pvmList = new ArrayList<Map<Integer,String>>(); 		 //存储VM主机信息
	    List<LinkedHashMap<String, String>> configlist;                                     //存储解析后的内容                               
	    Map<String,String> hostMap,vmMap,networkMap;                                          //存储解析后的内容
	    ArrayList<LinkedHashMap<String, String>> storedHostList,storedVmList;               //存储数据集里的内容
	    // Adapter rows use string keys and are batch-inserted into init_temp_ADAPTER.
	    List<Map<String,String>> padaList = new ArrayList<Map<String,String>>(); 		//存储VM适配卡信息
	    ArrayList<LinkedHashMap<String,String>> storedAdapterList;
        String region = "政务云";
        String id = "",vmid = "",vsId = "";
        String adaname = "";
        /**
         * 		主机相关变量
         */
		String name="",ip="",model="",vendor="",cpuCount="",cpuModel="",cpuFrequence="";
        String diskSize="",memorySize="",status="";      
        String cpuSockets="",cpuCores="",pNIC="",runTime="",Version="";
         /**
          * 		虚拟机相关变量
          */
        String vm="",hostId="",clusterId="",hostPoolId="",title="",memory="",cpu="",type="",uuid="";
        String osBit = "",system = "",osVersion="",bootingDevice="",autoBooting="";
        String createDate="",flag="",deployed="",auto="";
        String autoMigrate="",hostStatus="",hosthaenable="",antivirusenable="",upTime="";
        String network="",storage="",mac="";
        List<LinkedHashMap<String,String>> vmlist,adalist;
        // flg marks a host already stored and flg2 an adapter already stored; each is reset to 0
        // after its check so the next item starts unmarked.
        int flg = 0;
        int flg2 = 0;
		try{
			String str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.hosts);   //主机列表
			
			/**
			 * 		获得主机列表
			 */
			configlist = xl.parserXmlStr(str, null, null);								
			// Loaded once before the loop. A host whose id appears here gets no new detail row,
			// though its VMs and adapters are still fetched.
			storedHostList = hdDao.geteventId(definition.gethostId);
			
			/**
			 * 		获得云主机详细信息
			 */
			for(int i=0;i<configlist.size();i++){				
				id = configlist.get(i).get("id");	
				
				// Scans the whole stored list without breaking; one match is enough to set flg.
				for(int j=0;j<storedHostList.size();j++){
					if(id.equals(storedHostList.get(j).get("id"))){
						flg = 1;
					}
				}
				
				if(flg==0){
					str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.hostDetail2+id);//获取主机基本信息

					// Single-map parse of the host detail document; the fields below are read by
					// tag name and are null when a tag is absent.
					hostMap = xl.parserXmlStr(str);

					str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.hostDetail+id);//获取主机运行时间，版本信息
					
					vmlist = xl.parserXmlStr(str,null,null);
					runTime = "";
					Version = "";
					for(int j=0;j<vmlist.size();j++){
						// runTime and Version are only assigned when these keys appear. A host
						// without them keeps empty values.
						if("系统运行时间".equals(vmlist.get(j).get("key"))){
							
							runTime = vmlist.get(j).get("value");
							
						}else if("版本".equals(vmlist.get(j).get("key"))){
							
							Version = vmlist.get(j).get("value");
						}
					}
					vmlist.clear();

					// Position 16 holds the host id, and 14 and 15 hold the runtime and version
					// found above.
					Map<Integer,String> phostMap = new HashMap<Integer,String>();
					
					
					type = hostMap.get("type");
					name = hostMap.get("name");
					ip = hostMap.get("ip");
					model = hostMap.get("model");
					vendor = hostMap.get("vendor");
					cpuCount = hostMap.get("cpuCount");
					cpuModel = hostMap.get("cpuModel");						
					cpuFrequence = hostMap.get("cpuFrequence");
					diskSize = hostMap.get("diskSize");
					memorySize = hostMap.get("memorySize");					
					status = hostMap.get("status");
					cpuSockets = hostMap.get("cpuSockets");
					cpuCores = hostMap.get("cpuCores");
					pNIC = hostMap.get("pNIC");
					
					phostMap.put(1,name);
					phostMap.put(2,ip);
					phostMap.put(3,model);
					phostMap.put(4,vendor);
					phostMap.put(5,cpuCount);
					phostMap.put(6,cpuModel);
					phostMap.put(7,cpuFrequence);
					phostMap.put(8,diskSize);
					phostMap.put(9,memorySize);
					phostMap.put(10,status);
					phostMap.put(11,cpuSockets);
					phostMap.put(12,cpuCores);
					phostMap.put(13,pNIC);
					phostMap.put(16,id);
					phostMap.put(14,runTime);
					phostMap.put(15,Version);
					phostList.add(phostMap);
				}
				
				// Reset after the store check so the next host starts fresh; the VM and adapter
				// steps below run for every host whatever flg was.
				flg = 0;
				/**
				 * 		获取vm信息id/vm/id
				 */
				str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.vmlist+id);   //主机下的虚机信息
				vmlist = xl.parserXmlStr(str,null,null);
				
				storedVmList = hdDao.geteventId(definition.getvmId);
				
				
				for(int j=0;j<vmlist.size();j++){
					vmid = vmlist.get(j).get("id");
					
					if(flg2 == 0){
						str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.vmDetail+vmid);   //虚机详细信息
						// The VM detail response is parsed twice: flat here for the VM fields, and
						// again at the network element for the MAC.
						vmMap = xl.parserXmlStr(str);
						
						vm = vmMap.get("id");
						hostId = vmMap.get("hostId");
						clusterId = vmMap.get("clusterId");
						hostPoolId = vmMap.get("hostPoolId");
						name = vmMap.get("name");
						title = vmMap.get("title");
						memory = vmMap.get("memory");
						cpu = vmMap.get("cpu");
						type = vmMap.get("type");
						status = vmMap.get("status");
						uuid = vmMap.get("uuid");
						osBit = vmMap.get("osBit");
						system = vmMap.get("system");
						osVersion = vmMap.get("osVersion");
						bootingDevice = vmMap.get("bootingDevice");
						autoBooting = vmMap.get("autoBooting");
						createDate = vmMap.get("createDate");						
						flag = vmMap.get("flag");
						deployed = vmMap.get("deployed");
						auto = vmMap.get("auto");
						autoMigrate = vmMap.get("autoMigrate");
						hostStatus = vmMap.get("hoststatus");
						hosthaenable = vmMap.get("hostHaEnable");
						antivirusenable = vmMap.get("antivirusEnable");
						upTime = vmMap.get("uptime");
						network = vmMap.get("network");
						storage = vmMap.get("storage");
						
						
						networkMap = xl.parserXmlStr(str,"network");
						
						mac = networkMap.get("mac");
						
						
						// VM row positions run 1 to 28 in no field order, for example 28 holds the
						// VM id, 27 its host id and 2 its MAC.
						Map<Integer,String> pvmMap = new HashMap<Integer,String>();							
						
						pvmMap.put(28,vm);
						pvmMap.put(27,hostId);
						pvmMap.put(24,clusterId);
						pvmMap.put(3,hostPoolId);
						pvmMap.put(8,name);
						pvmMap.put(5,title);
						pvmMap.put(16,memory);
						pvmMap.put(14,cpu);
						pvmMap.put(13,status);
						pvmMap.put(23,uuid);
						pvmMap.put(7,osBit);
						pvmMap.put(17,system);
						pvmMap.put(12,osVersion);
						pvmMap.put(11,bootingDevice);
						pvmMap.put(18,autoBooting);
						pvmMap.put(10,createDate);							
						pvmMap.put(19,flag);
						pvmMap.put(1,deployed);
						pvmMap.put(22,auto);
						pvmMap.put(26,autoMigrate);
						pvmMap.put(15,hostStatus);
						pvmMap.put(9,hosthaenable);
						pvmMap.put(20,antivirusenable);							
						pvmMap.put(21,upTime);
						pvmMap.put(4,network);
						pvmMap.put(25,storage);
						pvmMap.put(6,type);
						pvmMap.put(2,mac);
						
						pvmList.add(pvmMap);
					}
					flg2 = 0;
					
				}
				vmlist.clear();
				storedVmList.clear();
				
				/**
				 * 		虚机适配卡
				 */
				str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.adapter+id);   //查询虚机适配卡
				adalist = xl.parserXmlStr(str, null, null);	
				// Reloaded for every host. An adapter counts as stored only when both the host id
				// and adapter name match one stored row, so the same adapter name under another
				// host still gets a row.
				storedAdapterList = hdDao.geteventId(definition.getadapterId);
				
				for(int k=0;k<adalist.size();k++){
					LinkedHashMap<String,String> pmap = adalist.get(k);//虚机适配卡
					adaname = adalist.get(k).get("name");
					
					for(int l=0;l<storedAdapterList.size();l++){
						if(id.equals(storedAdapterList.get(l).get("id"))&&adaname.equals(storedAdapterList.get(l).get("name"))){
							flg2 = 1;
						}						
					}						
					
					
					if(flg2==0)
					{
						model = adalist.get(k).get("model");
						String adaType = adalist.get(k).get("type");
						status = adalist.get(k).get("status");
						String wwn = adalist.get(k).get("wwn");
						String speed = adalist.get(k).get("speed");
						// model and status reuse the host variables; the row carries the current
						// host id so each adapter can be tied back to its host.
						Map<String, String> padaMap = new HashMap<String, String>();
						padaMap.put("id", id);
						padaMap.put("name", adaname);
						padaMap.put("model", model);
						padaMap.put("type", adaType);
						padaMap.put("status", status);
						padaMap.put("wwn", wwn);
						padaMap.put("speed", speed);
						padaList.add(padaMap);
					}
					
					flg2=0;						
				}
				adalist.clear();
				storedAdapterList.clear();					
			}			
			
		
			configlist.clear();
			storedHostList.clear();				
			
			
    	}catch(Exception e){
    		// Any failure, such as a failed request or a null id in the comparisons, abandons all
    		// remaining hosts; rows gathered so far are still written below.
    		e.printStackTrace();
    	}
		// insertorupdatesql receives both the insert and the update statement; each list is
		// cleared after its write.
		hdDao.insertorupdatesql(definition.inserthostdetail,definition.updatehostdetail,phostList);
		phostList.clear();
		hdDao.insertorupdatesql(definition.insertvm,definition.updatevm,pvmList);				
		pvmList.clear();
		/**
		 * VM适配卡
		 */
		hdDao.insertBatchData(padaList,"init_temp_ADAPTER");
		padaList.clear();
		// Returns "1" whether or not collection stopped on an exception.
		return "1";
	}
	
	public static void main(String[] args){
		
		System.out.println("start"+extractMain.getStringToday());
		getInfo();	
		System.out.println("end"+extractMain.getStringToday());		
	}

}
