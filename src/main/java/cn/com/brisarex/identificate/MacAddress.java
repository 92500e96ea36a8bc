/*
 * Builds a machine fingerprint from the local host's network-interface MAC address plus OS and JVM
 * version properties, either as one semicolon-joined string or as a map. The nested InfoSerialize
 * stores and reloads such a map with Java object serialization. getLocalMac supplies the MAC part
 * for both getMachineCode and getMachineInfo.
 */
package cn.com.brisarex.identificate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MacAddress {
	public static void main(String[] args) throws UnknownHostException,
			SocketException {
		String str = getLocalMac();
		String str1 = getMachineCode();
		System.out.println(str + "\n===" + str1);
	}

	public static String getLocalMac() {
		String rstr = "";
		try {
			// Any failure, such as no interface bound to the local host address or no hardware
			// address, is swallowed and yields an empty string.
			InetAddress ia = InetAddress.getLocalHost();
			// 获取网卡，获取地址
			byte[] mac = NetworkInterface.getByInetAddress(ia)
					.getHardwareAddress();

			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < mac.length; i++) {
				if (i != 0) {
					sb.append("-");
				}
				// 将十六进制byte转化为字符串
				int temp = mac[i] & 0xff;
				// The mask above removes sign extension, so byte -1 becomes 255 and then "ff";
				// one-digit values get a leading zero, giving strings like "00-1A-2B-3C-4D-5E"
				// after upper-casing.
				String str = Integer.toHexString(temp);

				if (str.length() == 1) {
					sb.append("0" + str);
				} else {
					sb.append(str);
				}
			}
			rstr = sb.toString().toUpperCase();
		} catch (Exception e) {
		}
		return rstr;
	}

	public static String getMachineCode() {
		String mac = getLocalMac();
		Properties props = System.getProperties(); //系统属性
 		String os_version = props.getProperty("os.version");
		String vm_version = props.getProperty("java.vm.version");
		String java_version = props.getProperty("java.version");
		// Format is mac;os.version;java.vm.version;java.version, so an empty MAC still leaves the
		// leading separator.
		String str = mac + ";" +os_version
				+ ";" + vm_version + ";" + java_version;
		
		return str;
	}
	
	public static Map<String,String> getMachineInfo(){
		Map<String,String> map = new HashMap<String,String>();
		String mac = getLocalMac();
		Properties props = System.getProperties(); //系统属性
		String vm_version = props.getProperty("java.vm.version");
		String java_version = props.getProperty("java.version");
		String os_version = props.getProperty("os.version");
		map.put("mac", mac);
		map.put("vm_version", vm_version);
		map.put("java_version", java_version);
		map.put("os_version", os_version);
		return map;
	}
	/**
	 * 对象的序列化与反序列化
	 */
	public static class InfoSerialize{
		public static String serializeMap(String path,Map<String,String> map){
			// Returns "1" after the map is written and flushed, "0" if anything throws.
			String str="0";
			try{
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
					oos.writeObject(map);
					oos.flush();
					oos.close();
					str="1";
			}catch(Exception e){
				
			}
			return str;
		}
		public static Map<String,String> deserializeMap(String path){
			ObjectInputStream oin = null ; 
			Map<String,String> map = null;
			try{
				oin = new ObjectInputStream (new FileInputStream(path)) ;
				// The cast is unchecked; on any read or class error the method returns null.
				map = (Map<String,String>)oin.readObject();
				oin.close() ;
			}catch(Exception e){
				
			}finally{
				if (oin != null) {
					try { oin.close() ; } catch (Exception e) { }
				}
			}
			return map;
		}
	}
}
