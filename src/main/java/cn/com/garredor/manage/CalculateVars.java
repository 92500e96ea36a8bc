/*
 * Lists the function names the calculation code recognizes and rewrites expressions so that their
 * calls target the LMath class.
 */
package cn.com.garredor.manage;

/**
 *
 * 特殊计算引擎定义
 *
 */
public class CalculateVars
{


	private static String funcPre="^#";//函数替换集中的标志前缀  避免公司函数冲突 如eval  比较特殊
	
	public static String	attachSplit="=";//附加信息分割符
	
	private static String  calcClassName="$('net.LMath').";//计算类名称
	public static String[] stringFunc= new String[]{"upcase","lower","replace","eval","substring"};	//字符串函数	
	
	
	public static String[] functArr=new String[]{"abs","asin","atan","sin","cos","exp","log10","log","mod","sqrt","pow","lint","ceil","round","floor","max","min","mean","sum","std","variance","cv","median","miss","valid"
												,"upcase","lower","length","replace","eval","substring"
	};
	
	public static String[] sequenFuncArr=new String[]{"logDifference","difference","move"};//序列函数，需要额外处理
	

	public static int calcEngineType1=1;
	

	
	/**
	 * 返回java带包计算类
	 * @param exprestr
	 * @return
	 */
	public static String funcPakageName(String exprestr)
	{
		// Lowercases the text and turns single quotes into double quotes. It then rewrites each
		// name( to $('net.LMath').name( in two passes through a numbered placeholder, so that sin(
		// cannot match inside an already rewritten asin(. The trailing ( also keeps ^#1( apart
		// from ^#10(.
		exprestr=exprestr.toLowerCase();
		exprestr=exprestr.replace("'", "\"");
		
		int len=functArr.length;
		for(int i=0;i<len;i++)
		{
			exprestr=exprestr.replace(functArr[i]+"(", funcPre+i+"(");
		}
		
		for(int i=0;i<len;i++)
		{
			exprestr=exprestr.replace(funcPre+i+"(" , calcClassName+functArr[i]+"(");
		}
		
		
		return exprestr;
		
	}
}
