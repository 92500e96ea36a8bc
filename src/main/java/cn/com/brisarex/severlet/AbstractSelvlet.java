package cn.com.brisarex.severlet;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 所有Servlet继承此类
 *
 */
public abstract class AbstractSelvlet {
	
	/**
	 * 实现方法
	 * @param request
	 * @return
	 */
	public abstract String execSelvlet(HttpServletRequest request);

	
	public static class dealParam{
		/**
		 * 获取传递过来的Html参数
		 * @param request servlet请求
		 * @param paramName 参数名  
		 * @param codeType 是否进行转码 1:转码;0或其它：不转码
		 * @return 参数value
		 */
		public static String getParam(HttpServletRequest request,String paramName,int codeType){
			String str = request.getParameter(paramName);
			if(StringUtil.isNull(str)){
				str = "";
			}else{
				if(codeType==1){
					str = StringUtil.decode(str);
				}
			}
			return str;
		}
		
		/**
		 * 将参数按顺序编号放到map中
		 * @param jsonStr json格式参数
		 * @return
		 */
		public static Map<Integer,String> getParams(String jsonStr){
			Map<Integer,String> pmap = new HashMap<Integer,String>();
			LinkedHashMap<String,String> jmap =  JsonUtil.parseJSON2Map(jsonStr);
			int i=1;
			for(String str:jmap.keySet()){
				pmap.put(i++, jmap.get(str));
			}
			return pmap;
		}
		
		/**
		 * 获取传递过来的Html设定字符集参数
		 * @param tokens URL参数串
		 * @return
		 */
		public static LinkedHashMap<String,String> getTocodeParam(String tokens){
			return StringUtil.dealUrlParam(tokens);
		}
	}
	
}
