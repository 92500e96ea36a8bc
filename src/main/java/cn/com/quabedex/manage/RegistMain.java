/*
 * Produces machine identification and registration codes. The machine code is encoded with
 * StringUtil, and an accredit code is made by decoding a machine code, hashing each
 * semicolon-separated part with MD5, and encoding the joined hashes again. Saved registration info
 * is read from a serialized file, and the local machine value is written as a property.
 */
package cn.com.quabedex.manage;

import cn.com.brisarex.Log;
import cn.com.brisarex.MD5;
import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.identificate.MacAddress;
import cn.com.brisarex.string.StringUtil;

import java.util.Map;

/**
 * 注册信息
 * */
public class RegistMain {
	private static String messagePath = PlatformPar.appHome+"/WEB-INF/config/localMessage.txt"; //本机注册信息
	public static void main(String[] args) {
		// A fixed sample machine code used to exercise getAccreditCode.
		String code = "30~2d10~2dB3~2d99~2dAE~2d6B~3b6~2e1~3b20~2e13~2db02~3b1~2e6~2e0~5f38";
		Log.info("机器信息=============="+getSeverInfo());
		Log.info("\n\n注册信息=============="+"\n"+ getAccreditCode(code));
	}
	
	public static String getSeverInfo(){
		return StringUtil.encode(MacAddress.getMachineCode());
	}
	
	public static Map<String,String> getMachineInfo(){
		return MacAddress.getMachineInfo();
	}
	
	public static String getAccreditCode(String machineCode){
		String str = "";
		// Trimmed before decoding; for example, a decoded "a;b" becomes md5(a) + ";" + md5(b)
		// before the final encode.
		machineCode = StringUtil.decode(machineCode.trim());
		MD5 md5=new MD5();
		String[] strArr = machineCode.split(";");
		for(int i=0;i<strArr.length;i++){
			if(i>0)
				str+=";";
			str += md5.getMD5ofStr(strArr[i]);
		}
		str = StringUtil.encode(str);
		return str;
	}
	
	public static Map<String,String> getRegistInfo(){
		return MacAddress.InfoSerialize.deserializeMap(messagePath);
	}
	
	public static String setSeverInfo(String info){
		String str = "0";
		// The initial "0" is replaced by whatever ReadProperties.setPropertieVal returns.
		str = ReadProperties.setPropertieVal("localMac", info);
		return str;
	}
}
