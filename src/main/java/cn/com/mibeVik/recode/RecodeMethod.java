/*
 * Derives a recode column for every row of a list of string maps, writing the result into each row
 * in place, by one of three modes that divideType selects: equal-width steps, interval rules, or
 * exact-value enumeration. Interval mode first turns the rule string into boolean expressions over
 * a "[field]" placeholder, then for each row substitutes the number and evaluates the expressions
 * in rule order through CalcuUtil. Enumeration mode swaps exact matches for mapped values. In
 * interval and enumeration modes, a row whose source field is empty gets an empty recode value.
 */
package cn.com.mibeVik.recode;

import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class RecodeMethod {
	/**
	 * Separates the "key=range" or "key=value" entries inside the dividerule and enumerate
	 * strings.
	 */
	private static final String divideExprSplit=";";
	private static final String exprRangeSplit=",";
	private static final String exprKeyRanageSplit="=";
	/**
	 * JSON map from each bracket to the comparison it means on the boundary value it encloses, for
	 * example "[" to ">=" and ")" to "<".
	 */
	private static final String operTrans="{\"(\":\">\",\"[\":\">=\",\")\":\"<\",\"]\":\"<=\"}";
	public List<LinkedHashMap<String, String>> assignRecodeMethod(List<LinkedHashMap<String, String>> sdata,Map<String, String> lmap,LinkedHashMap<String, String> colTypeMap) {
		// Throws NumberFormatException if divideType is absent or not an integer.
		int divideType=Integer.parseInt(lmap.get("divideType"));
		List<LinkedHashMap<String, String>> datalist=new ArrayList<LinkedHashMap<String, String>>();
		switch(divideType){
			//等间距取整
			case 0:
				datalist=divideByEqual(sdata,lmap);
				break;
			//范围段
			case 1:
				datalist=divideMathByNoEqual(sdata,lmap);
				break;
			//按枚举
			case 2:
				datalist=divideByEnumerate(sdata,lmap);
				break;
				// Any other divideType leaves datalist as the new empty list, while the three
				// handled modes return the input list itself with rows updated.
				default:
					break;
		}
		return datalist;
	}
	/*等间距取整
	 * 
	 * 公式为：ceil((字段值-起点值)/步长值)
	 * 字段值不大于起点值时编码为空
	*/
	public List<LinkedHashMap<String, String>> divideByEqual(List<LinkedHashMap<String, String>> sdata,Map<String, String> lmap) {
		String setField=lmap.get("setField");
		String recodeFd=lmap.get("recodeFd");
		String start_p=lmap.get("start_p");
		String stepLen = lmap.get("stepLen");
		String caclParm="";
		String ParmStr="";
		String caclExprss="";
		for(LinkedHashMap<String, String> dMap:sdata){
			ParmStr=dMap.get(setField);
			// Resetting per row keeps the previous row's code from carrying over to an empty or
			// below-start value.
			caclParm="";
			if(!StringUtil.isNull(ParmStr)){
				// Example: start 10, step 5: value 25 gives ceil(15/5)=3, value 26 gives
				// ceil(16/5)=4, value 10 or less stays empty; a non-numeric value throws
				// NumberFormatException.
				if(Float.valueOf(ParmStr)>Float.valueOf(start_p)){
					// 对表达式进行计算
					caclExprss = "$('Math').ceil((" + ParmStr + "-" + start_p + ")/" + stepLen + ")";
					caclParm =CalcuUtil.calcuExpress(caclExprss);
				}
			}
			dMap.put(recodeFd, caclParm);
		}
		return sdata;
	}
	
	public List<LinkedHashMap<String, String>> divideMathByNoEqual(List<LinkedHashMap<String, String>> sdata,Map<String, String> lmap) {
		String setField=lmap.get("setField");
		String recodeFd=lmap.get("recodeFd");
		// Built once before the loop, so every row is tested against the same ordered expressions.
		LinkedHashMap<String, String> expressMap=getIntervalExpress(setField,lmap);
		
		String ParmStr="",caclParm="";
		
		for(LinkedHashMap<String, String> dMap:sdata){
			ParmStr=dMap.get(setField);
			if(StringUtil.isNull(ParmStr)){
				dMap.put(recodeFd, "");
				continue;
			}
			caclParm=getRangeCaclResult(setField,ParmStr,expressMap);
			dMap.put(recodeFd, caclParm);
		}
		return sdata;
	}
	
	public LinkedHashMap<String, String> getIntervalExpress(String setFieldName, Map<String, String> lmap){
		LinkedHashMap<String, String> interValMap =new LinkedHashMap<String, String>();
		// Example rule "1=[0,10);2=[10,)" becomes {1: "[age] >= 0 && [age] < 10", 2: "[age] >=
		// 10"} for setField age; the placeholder name comes from lmap, not from setFieldName.
		String dividerule=lmap.get("dividerule").trim();
		
		String setField=lmap.get("setField");
		//边界运算符转换
		Map<String, String> operMap=JsonUtil.parseJSON2Map1(operTrans);
		String[] intervalArr=dividerule.split(divideExprSplit);
		String key="",dealExp="";
		for(String expres:intervalArr){
			// An entry without "=" throws ArrayIndexOutOfBoundsException at the next index.
			String[] expresarr=expres.split(exprKeyRanageSplit);
			key=expresarr[0];
			dealExp=expresarr[1];
			dealExp=MakeupExpressRange(dealExp,setField,operMap);
			// A repeated key overwrites the earlier expression but keeps the key's first position
			// in the test order.
			interValMap.put(key, dealExp);
		}
		return interValMap;
	}
	
	public String MakeupExpressRange(String dealExp,String setField,Map<String, String> operMap){
		String nExres="";
		String leftExpress="",rightExpress="";
		String leftOper=operMap.get(dealExp.substring(0,1));
		String rightOper=operMap.get(dealExp.substring(dealExp.length()-1));
		// After stripping brackets, "(,5]" leaves ",5", which splits to ["", "5"] and yields only
		// "[f] <= 5"; "[10,)" leaves "10,", whose trailing empty part split drops, yielding only
		// "[f] >= 10".
		dealExp=dealExp.replaceAll("[\\[\\]\\(\\)]", "");
		String[] dearExpArr=dealExp.split(exprRangeSplit);
		String leftExpval=dearExpArr[0];
		String rightExpval="";
		if(dearExpArr.length>1){
			rightExpval = dearExpArr[1];
		}
		if(!StringUtil.isNull(leftExpval)){
			leftExpress="["+setField+"] "+leftOper+" "+leftExpval;
			nExres+=leftExpress;
		}
		if(!StringUtil.isNull(rightExpval)){
			if(!StringUtil.isNull(nExres)){
				nExres+=" && ";
			}
			rightExpress="["+setField+"] "+rightOper+" "+rightExpval;
			nExres+=rightExpress;
		}
		return nExres;
	}
	public String getRangeCaclResult(String FieldName,String FieldVal,LinkedHashMap<String, String> expressMap){
		String caclResult="";
		String caclExprss="";
		String regixStr ="";
		String caclParm ="";
		try{
			// Normalizes the value, so "7" becomes "7.0"; a non-numeric value returns "" and
			// matches no interval.
			FieldVal=String.valueOf(Double.parseDouble(FieldVal.trim()));
		}catch(NumberFormatException e){
			return caclResult;
		}
		for(String keyVal:expressMap.keySet()){
			regixStr="\\["+FieldName+"\\]";
			// quoteReplacement keeps "$" or "\" in the value from being read as group references.
			caclExprss=expressMap.get(keyVal).replaceAll(regixStr, Matcher.quoteReplacement(FieldVal));
			caclParm=CalcuUtil.calcuExpress(caclExprss);
			// The first key in rule order whose expression evaluates to "1" wins, so with
			// overlapping ranges the earlier rule takes the value; no match leaves "".
			if(caclParm.equals("1")){
				caclResult=keyVal;
				break;
			}
		}
		return caclResult;
	}
	
	public List<LinkedHashMap<String, String>> divideByEnumerate(List<LinkedHashMap<String, String>> sdata,Map<String, String> lmap) {
		String setField=lmap.get("setField");
		String recodeFd=lmap.get("recodeFd");
		LinkedHashMap<String, String> enumerateMap=getEnumerateExpress(lmap);
		String ParmStr="",caclParm="";
		for(LinkedHashMap<String, String> dMap:sdata){
			ParmStr=dMap.get(setField);
			if(StringUtil.isNull(ParmStr)){
				dMap.put(recodeFd, "");
				continue;
			}
			caclParm=getReplaceRecodeByEnumerate(ParmStr,enumerateMap);
			dMap.put(recodeFd, caclParm);
		}
		return sdata;
	}
	
	public LinkedHashMap<String, String> getEnumerateExpress(Map<String, String> lmap){
		LinkedHashMap<String, String> enumerateMap =new LinkedHashMap<String, String>();
		String enumerateStr=lmap.get("enumerate").trim();
		String[] enumerateArr=enumerateStr.split(divideExprSplit);
		String key="",regexExp="";
		for(String expres:enumerateArr){
			String[] expresarr=expres.split(exprKeyRanageSplit);
			key=expresarr[0];
			// Example "A=1;B=2" gives {A: "1", B: "2"}; an entry without "=" throws
			// ArrayIndexOutOfBoundsException.
			regexExp=expresarr[1];
			enumerateMap.put(key, regexExp);
		}
		return enumerateMap;
	}
	
	public String getReplaceRecodeByEnumerate(String FieldVal,LinkedHashMap<String, String> enumerateMap){
		for(String key:enumerateMap.keySet()){
			// Matching is exact and case-sensitive with no trimming; an unmatched value is
			// returned unchanged as its own recode.
			if(FieldVal.equals(key)){
				FieldVal=enumerateMap.get(key);
				break;
			}
		}
		return FieldVal;
	}
	
	public static void main(String[] args) {
		RecodeMethod me = new RecodeMethod();
		
		System.out.println();
	}
}
