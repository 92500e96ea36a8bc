/*
 * Fills derived columns of a row list from a table that maps each column to an expression.
 * Expressions that mention a name from CalculateVars.sequenFuncArr (move, difference,
 * logDifference) are sequence columns. These are computed first in calcSequenFun, which walks the
 * rows with a window of earlier rows (frontDataLi) and of the current and later rows (backDataLi),
 * and calls the matching CalculateFunct method by reflection. Every other column is then evaluated
 * per row: bracketed column references are replaced with the row's values and the text is passed
 * to CalcuUtil. Row order is kept throughout.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.StaticDefine;
import cn.com.brisarex.math.CalcuUtil;
import cn.com.brisarex.string.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalculateDeal  
{


	/**
	 * 根据数据表中定义的简单固定表达式列  计算固定表达式列值
	 * 
	 * @param expLi
	 * @param dataLi
	 */
	public static List<LinkedHashMap<String, String>> calcExtendIndex(List<Map<String, String>> expLi, List<LinkedHashMap<String, String>> dataLi)
	{
		// Each expLi row must carry the keys col, expr and decimal. decimal is parsed as an int,
		// so a missing or non-numeric value throws NumberFormatException, and -1 means no
		// rounding. A repeated col keeps its last expression and scale. cmap keeps expLi order, so
		// plain expressions run in that order and a later one can read a column an earlier one has
		// just written.
		LinkedHashMap<String, String> cmap = new LinkedHashMap<String, String>();// 有序的map
		Map<String, Integer> scalemap = new HashMap<String, Integer>();// <计算列，小数份数>

		for (Map<String, String> rowmap : expLi)
		{
			cmap.put(rowmap.get("col"), rowmap.get("expr"));
			scalemap.put(rowmap.get("col"), Integer.parseInt(rowmap.get("decimal")));
		}
		return modiAimVal(cmap, scalemap, dataLi);
	}
	
	
	
	/**
	 * 给data数据集中的目标列赋值
	 * 
	 * @param cmap
	 * @param scalemap
	 * @param dataLi
	 */
	@SuppressWarnings("unchecked")
	private static List<LinkedHashMap<String, String>> modiAimVal(LinkedHashMap<String, String> cmap, Map<String, Integer> scalemap, List<LinkedHashMap<String, String>> dataLi)
	{
		try
		{
			String val = "";
			int decimal = -1;
			
			// Columns whose expression contains a sequence function name go into seqfunmap; every
			// other column goes into comfunmap below.
			Map<String, CalculateExpPojo> seqfunmap = getSequenExprePojoLi( cmap);
			//后续需要移动位置的函数列
			
			LinkedHashMap<String, String> comfunmap = new LinkedHashMap<String, String>();//普通函数列，用于计算列值
			for(String col:cmap.keySet())
			{
				if(seqfunmap.containsKey(col)) continue;
				comfunmap.put(col, cmap.get(col));
			}
			
			// Sequence columns run first so that a plain expression can read their results; they
			// also skip the decimal formatting below.
			if (!StringUtil.isNull(seqfunmap))
			{
				//计算序列函数
				dataLi=   calcSequenFun(seqfunmap,dataLi);
			}
			  
			if (!StringUtil.isNull(comfunmap))
			{
				for (LinkedHashMap<String, String> rmap : dataLi)
				{
					for (String col : comfunmap.keySet())
					{
						val = getCommExprsVal(comfunmap.get(col), rmap);

						// scalemap has an entry for every key of cmap, so this unboxing never
						// meets null; -1 leaves the CalcuUtil result unformatted.
						decimal = scalemap.get(col);
						if (decimal != -1)
						{
							val = StringUtil.getFormat0(val, decimal);
						}
						rmap.put(col, val);
					}
					
				}
				
				return dataLi;
				
	
			}	
				
		} catch (Exception e)
		{
			// Any failure, including a failed reflective call inside calcSequenFun, reaches the
			// caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		// Reached only when there are no plain expressions; it returns either the sequence result
		// or the untouched input.
		return dataLi;
	}
	
	
	
	
	
	
	/**
	 * 计算序列函数值 //序列函数计算 处理数据集顺序和赋值
	 * @param seqmap
	 * @param dataLi
	 */
	@SuppressWarnings("unchecked")
	private static List<LinkedHashMap<String, String>> calcSequenFun(Map<String, CalculateExpPojo> seqmap,  List<LinkedHashMap<String, String>> dataLi)
	{
		// backDataLi holds the current row at index 0 followed by up to dataBlockSize later rows,
		// and frontDataLi holds the last dataBlockSize finished rows. Example with dataBlockSize 2
		// and rows r0..r4: adding r2 makes backDataLi [r0,r1,r2], so r0 is computed, copied to
		// ndata and moved to frontDataLi. r3 then completes r1 and r4 completes r2, which leaves
		// [r3,r4] for outBackDataLi.
		List<LinkedHashMap<String, String>> ndata=new ArrayList<LinkedHashMap<String,String>>();//数据集
		List<LinkedHashMap<String, String>> frontDataLi =new ArrayList<LinkedHashMap<String,String>>();
		List<LinkedHashMap<String, String>> backDataLi=new ArrayList<LinkedHashMap<String,String>>();
		
		int dataBlockSize= getMaxDataBlockSize(seqmap) ;
		
		// These types must match the parameter list of move, difference and logDifference so that
		// getMethod can find them.
		Class cl = CalculateFunct.class;
		Class[]  parmTypeArr= new Class[] { String.class,String.class,List.class,List.class };
		
		for( LinkedHashMap<String, String> rmap:dataLi)
		{
			backDataLi.add(rmap);
			if(backDataLi!=null&&backDataLi.size()>dataBlockSize)//backDataLi满足计算值后
			{
				// Every sequence column is written into backDataLi.get(0) before that row is
				// copied, so the copy carries the new values.
				for(CalculateExpPojo pojo:seqmap.values())
				{
					modiSequenFunAimVal(pojo,   frontDataLi,backDataLi,cl,parmTypeArr);
				}
				
				
				// The copy goes to the result, while the original map enters frontDataLi, where
				// later rows read it.
				LinkedHashMap<String, String> nrmap=new LinkedHashMap<String, String>();
				
				nrmap.putAll(backDataLi.get(0));
				ndata.add(nrmap);
				
				frontDataLi.add(backDataLi.get(0));
				backDataLi.remove(0);
				
				if(frontDataLi.size()>dataBlockSize)
				{
					frontDataLi.remove(0);
				}
			}
			
		}
		
		//计算未计算的数据
		List<LinkedHashMap<String, String>> outBackLi=	outBackDataLi(  seqmap,frontDataLi,backDataLi,cl,parmTypeArr);
		// outBackDataLi finishes the rows still waiting, so each input row appears exactly once in
		// ndata.
		if(!StringUtil.isNull(outBackLi))
		{
			ndata.addAll(outBackLi);
		}
		
		return ndata;
	}

	/**
	 * 计算剩下的数据
	 * @param seqmap
	 * @param frontDataLi
	 * @param backDataLi
	 * @param cl
	 * @param parmTypeArr
	 */
	@SuppressWarnings("unchecked")
	public static  List<LinkedHashMap<String, String>> outBackDataLi(Map<String, CalculateExpPojo> seqmap,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi,Class cl,Class[]  parmTypeArr)
	{
		// Drains backDataLi with the same steps as the main loop while the look-ahead shrinks. A
		// function that reads later rows therefore leaves the target column of the last rows unset
		// once too few rows remain. The window size is recomputed from seqmap on every pass.
		List<LinkedHashMap<String, String>> dataLi=new ArrayList<LinkedHashMap<String,String>>();//数据集
		
		try
		{
			while(backDataLi.size()>0)
			{
				for(CalculateExpPojo pojo:seqmap.values())
				{
					modiSequenFunAimVal(pojo,   frontDataLi,backDataLi,cl,parmTypeArr);
				
				}
				LinkedHashMap<String, String> nrmap=new LinkedHashMap<String, String>();
				nrmap.putAll(backDataLi.get(0));
				dataLi.add(nrmap);
				frontDataLi.add(backDataLi.get(0));
				backDataLi.remove(0);
				if(frontDataLi.size()>getMaxDataBlockSize(seqmap))
				{
					frontDataLi.remove(0);
				}
			}
			return dataLi;
		}catch(Exception e){throw new RuntimeException(e);	}
	}
	
	
	/**
	 * 计算非函数计算
	 * @param expreStr
	 * @param rmap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String getCommExprsVal(String expreStr,LinkedHashMap<String,String> rmap)
	{
		// Replaces each bracketed column reference with that row's value, using 0 for an empty
		// value, then evaluates the text with CalcuUtil.calcuExpress. Example: for the row {C1=4,
		// C2=}, references to C1 plus C2 become 4+0. References to columns the row lacks stay as
		// text. A substitution error is printed, and evaluation still runs on the partly replaced
		// text.
		try
		{
             if(StringUtil.isNull(expreStr)) return "";
             String vl="0";
             for(String col:rmap.keySet())//循环计算列 如[12]替换数值
 			{
            	 vl=rmap.get(col);
            	 if(StringUtil.isNull(vl)) vl="0";
				expreStr=expreStr.replace(StaticDefine.leftBracket+col+StaticDefine.rightBracket, vl);				
			}
       
             
		} catch (Exception e) {e.printStackTrace();		}
		return  CalcuUtil.calcuExpress( expreStr);
		
	}
	


	
	/**
	 * 获取计算多份辅助数据
	 * @param cmap
	 */
	public static Map<String, CalculateExpPojo> getSequenExprePojoLi(LinkedHashMap<String, String> cmap)
	{
		// Returns one pojo per sequence column, keyed by target column. The function name is taken
		// from the text before '(' and the parameter text from between the brackets, using the
		// StringUtil helpers.
		Map<String, CalculateExpPojo> seqfunmap=new HashMap<String, CalculateExpPojo>();
		boolean sequenFlg=false;//是否是序列函数 ，序列函数需要锁定数据行数
		
		for (String aimcol : cmap.keySet())
		{
			sequenFlg=false;
			CalculateExpPojo pojo=new CalculateExpPojo();
			String colexp =cmap.get(aimcol); ////log( #(C1)
			
			for(String fun:CalculateVars.sequenFuncArr)
			{
				if(colexp.indexOf(fun)>-1)
				{
					sequenFlg=true;break;
				}
			}
			
			if(sequenFlg)//为序列函数，单记录这些列
			{
				
				//根据函数名称  使用不同的计算方式 目前支持移动 move 、差分 difference、对数差分 logDifference
				String paramString=StringUtil.myFrontSubstr(StringUtil.myEndSubstr(colexp, "(", 0), ")", 0);
				String firstFuncName=	StringUtil.myFrontSubstr(colexp, "(", 0);
				for(String fun:CalculateVars.sequenFuncArr)//表达式已转为小写，还原为方法名
				{
					// Restores the exact case that Class.getMethod needs. The expression must
					// therefore begin with the bare function name, or the later reflective lookup
					// fails.
					if(fun.equalsIgnoreCase(firstFuncName)) firstFuncName=fun;
				}
				
				pojo.setFirstFuncName(firstFuncName);
				pojo.setParamString(paramString);
				pojo.setAimcol(aimcol);
				seqfunmap.put(aimcol, pojo);
			}
			
		}
		
		return seqfunmap;
	}


	
	
	/**
	 * 获取当前列最大数据数量 
	 * @param  seqfunmap
	 * @return 
	 */
	private static int getMaxDataBlockSize(Map<String, CalculateExpPojo> seqfunmap)
	{
		// Returns the largest absolute step, or 0 when there are no sequence columns. Because
		// difference steps are order times interval, difference(C1,2,3) together with move(C2,-4)
		// gives max(6,4) = 6.
		int mx=0;
		int i=0;
		for(CalculateExpPojo pojo:seqfunmap.values())
		{
			if(i==0)
			{
				mx=pojo.getStep();
			}else
			{
				if(Math.abs( pojo.getStep())>Math.abs(mx))
				{
					mx=pojo.getStep();
				}
			}
			i++;
		}
		
		return Math.abs(mx);
	}
	
	
	/**
	 * 根据序列函数名称-->反射计算序列函数
	 * @param pojo
	 * @param frontDataLi
	 * @param backDataLi
	 * @param cl
	 * @param eArr
	 */
	@SuppressWarnings("unchecked")
	private  static void modiSequenFunAimVal(CalculateExpPojo pojo, List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi,Class cl,Class[] eArr) 
	{
		try
		{
			 // The called method writes into backDataLi.get(0) itself, so its return value is not
			 // used; invoke ignores the receiver for static methods.
			 Method mth = cl.getMethod(pojo.getFirstFuncName(), eArr);
	    	   mth.invoke(cl,  new Object[] { pojo.aimcol,pojo.paramString,frontDataLi,backDataLi});
	    	   
		}catch(Exception e){	throw new RuntimeException(e);	}
		
	}

	


	
	
	public static void main(String[] args)
	{
		// Sample run of CalcuUtil on arithmetic mixed with LMath calls, written in the form that
		// CalculateVars.funcPakageName produces.
		String str="10/3+$('net.LMath').abs(-20)+$('net.LMath').max(\"87,77,99\")+7/3";
		
		 str=CalcuUtil.calcuExpress(str);
		System.out.println(str);
		
	}
}
