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
	
	private static dataExtraDao hdDao = new dataExtraDao();                                //数据库操作对象
	
	/**
	 * Gathers host, VM and adapter rows for every listed host, then writes them. All requests
	 * share one try block, so an exception stops the remaining hosts. Rows gathered before it are
	 * still written after the catch.
	 */
	public static String getInfo(){		
				
        ParserXmlFile xl = new ParserXmlFile();                                             //xml文件解析对象
	    List<Map<Integer,String>> phostList = new ArrayList<Map<Integer,String>>();      //存储主机信息
	    List<Map<Integer,String>> pvmList = new ArrayList<Map<Integer,String>>(); 		 //存储VM主机信息
	    List<LinkedHashMap<String, String>> configlist;                                     //存储解析后的内容                               
	    Map<String,String> map,map2,map3;                                                      //存储解析后的内容
	    ArrayList<LinkedHashMap<String, String>> arrayList,arrayList2;                      //存储数据集里的内容
	    List<Map<String,String>> padaList = new ArrayList<Map<String,String>>(); 		//存储VM适配卡信息
	    ArrayList<LinkedHashMap<String,String>> arrayList4;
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
        int flg = 0;
        int flg2 = 0;
		try{
			String str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.hosts);   //主机列表
			
			/**
			 * 		获得主机列表
			 */
			configlist = xl.parserXmlStr(str, null, null);								
			// Ids of hosts already stored. A listed host found here gets no new host-detail row,
			// but its VMs and adapters are still read.
			arrayList = hdDao.geteventId(definition.gethostId);
			
			/**
			 * 		获得云主机详细信息
			 */
			for(int i=0;i<configlist.size();i++){				
				id = configlist.get(i).get("id");	
				
				for(int j=0;j<arrayList.size();j++){
					if(id.equals(arrayList.get(j).get("id"))){
						flg = 1;
					}
				}
				
				// flg is reset to 0 after this check, so each host is tested on its own.
				if(flg==0){
					str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.hostDetail2+id);//获取主机基本信息

					map = xl.parserXmlStr(str);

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

					Map<Integer,String> map4 = new HashMap<Integer,String>();
					
					
					type = map.get("type");
					name = map.get("name");
					ip = map.get("ip");
					model = map.get("model");
					vendor = map.get("vendor");
					cpuCount = map.get("cpuCount");
					cpuModel = map.get("cpuModel");						
					cpuFrequence = map.get("cpuFrequence");
					diskSize = map.get("diskSize");
					memorySize = map.get("memorySize");					
					status = map.get("status");
					cpuSockets = map.get("cpuSockets");
					cpuCores = map.get("cpuCores");
					pNIC = map.get("pNIC");
					
					map4.put(1,name);
					map4.put(2,ip);
					map4.put(3,model);
					map4.put(4,vendor);
					map4.put(5,cpuCount);
					map4.put(6,cpuModel);
					map4.put(7,cpuFrequence);
					map4.put(8,diskSize);
					map4.put(9,memorySize);
					map4.put(10,status);
					map4.put(11,cpuSockets);
					map4.put(12,cpuCores);
					map4.put(13,pNIC);
					// The key numbers, not the put order, fix each value's slot. Here id is key 16
					// even though it is put before 14 and 15.
					map4.put(16,id);
					map4.put(14,runTime);
					map4.put(15,Version);
					phostList.add(map4);
				}
				
				flg = 0;
				/**
				 * 		获取vm信息id/vm/id
				 */
				str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.vmlist+id);   //主机下的虚机信息
				vmlist = xl.parserXmlStr(str,null,null);
				
				arrayList2 = hdDao.geteventId(definition.getvmId);
				
				
				// flg2 is 0 on entry to each VM, since both loops reset it after use, so every
				// listed VM is fetched.
				for(int j=0;j<vmlist.size();j++){
					vmid = vmlist.get(j).get("id");
					
					if(flg2 == 0){
						str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.vmDetail+vmid);   //虚机详细信息
						map2 = xl.parserXmlStr(str);
						
						vm = map2.get("id");
						hostId = map2.get("hostId");
						clusterId = map2.get("clusterId");
						hostPoolId = map2.get("hostPoolId");
						name = map2.get("name");
						title = map2.get("title");
						memory = map2.get("memory");
						cpu = map2.get("cpu");
						type = map2.get("type");
						status = map2.get("status");
						uuid = map2.get("uuid");
						osBit = map2.get("osBit");
						system = map2.get("system");
						osVersion = map2.get("osVersion");
						bootingDevice = map2.get("bootingDevice");
						autoBooting = map2.get("autoBooting");
						createDate = map2.get("createDate");						
						flag = map2.get("flag");
						deployed = map2.get("deployed");
						auto = map2.get("auto");
						autoMigrate = map2.get("autoMigrate");
						hostStatus = map2.get("hoststatus");
						hosthaenable = map2.get("hostHaEnable");
						antivirusenable = map2.get("antivirusEnable");
						upTime = map2.get("uptime");
						network = map2.get("network");
						storage = map2.get("storage");
						
						
						// The MAC comes from the network section of the same VM response.
						map3 = xl.parserXmlStr(str,"network");
						
						mac = map3.get("mac");
						
						
						Map<Integer,String> map5 = new HashMap<Integer,String>();							
						
						// As with hosts, the integer keys fix the slots, and keys 1 to 28 are each
						// used once.
						map5.put(28,vm);
						map5.put(27,hostId);
						map5.put(24,clusterId);
						map5.put(3,hostPoolId);
						map5.put(8,name);
						map5.put(5,title);
						map5.put(16,memory);
						map5.put(14,cpu);
						map5.put(13,status);
						map5.put(23,uuid);
						map5.put(7,osBit);
						map5.put(17,system);
						map5.put(12,osVersion);
						map5.put(11,bootingDevice);
						map5.put(18,autoBooting);
						map5.put(10,createDate);							
						map5.put(19,flag);
						map5.put(1,deployed);
						map5.put(22,auto);
						map5.put(26,autoMigrate);
						map5.put(15,hostStatus);
						map5.put(9,hosthaenable);
						map5.put(20,antivirusenable);							
						map5.put(21,upTime);
						map5.put(4,network);
						map5.put(25,storage);
						map5.put(6,type);
						map5.put(2,mac);
						
						pvmList.add(map5);
					}
					flg2 = 0;
					
				}
				vmlist.clear();
				arrayList2.clear();
				
				/**
				 * 		虚机适配卡
				 */
				str = extractMain.getHost(definition.clientIp+":"+definition.clientPort+"/"+definition.adapter+id);   //查询虚机适配卡
				adalist = xl.parserXmlStr(str, null, null);	
				arrayList4 = hdDao.geteventId(definition.getadapterId);
				
				for(int k=0;k<adalist.size();k++){
					LinkedHashMap<String,String> pmap = adalist.get(k);//虚机适配卡
					adaname = adalist.get(k).get("name");
					
					for(int l=0;l<arrayList4.size();l++){
						// An adapter is skipped only when a stored row matches both this host id
						// and the adapter name.
						if(id.equals(arrayList4.get(l).get("id"))&&adaname.equals(arrayList4.get(l).get("name"))){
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
						Map<String, String> map5 = new HashMap<String, String>();
						map5.put("id", id);
						map5.put("name", adaname);
						map5.put("model", model);
						map5.put("type", adaType);
						map5.put("status", status);
						map5.put("wwn", wwn);
						map5.put("speed", speed);
						padaList.add(map5);
					}
					
					flg2=0;						
				}
				adalist.clear();
				arrayList4.clear();					
			}			
			
		
			configlist.clear();
			arrayList.clear();				
			
			
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		// These writes run after the catch, so results gathered before a failure still reach the
		// database. Hosts and VMs go through insert-or-update; adapters go through a batch insert.
		hdDao.insertorupdatesql(definition.inserthostdetail,definition.updatehostdetail,phostList);
		phostList.clear();
		hdDao.insertorupdatesql(definition.insertvm,definition.updatevm,pvmList);				
		pvmList.clear();
		/**
		 * VM适配卡
		 */
		hdDao.insertBatchData(padaList,"init_temp_ADAPTER");
		padaList.clear();
		return "1";
	}
	
	public static void main(String[] args){
		
		System.out.println("start"+extractMain.getStringToday());
		getInfo();	
		System.out.println("end"+extractMain.getStringToday());		
	}

}
