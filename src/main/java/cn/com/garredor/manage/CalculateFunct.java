/*
 * Sequence functions reached by reflection from CalculateDeal. Each writes its result into
 * backDataLi.get(0), the current row, and returns that row; frontDataLi holds earlier rows. move
 * copies a value from another row. difference and logDifference combine values, or their natural
 * logs, from rows spaced step apart, using alternating-sign combination weights. For these two, an
 * empty value in an earlier or later row writes an empty string, while too few rows leaves the
 * target column untouched.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.string.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import net.LMath;

/**
 * 数据计算函数
 *
 */
public final class CalculateFunct
{
	/**
	 * Multiplied into the step of the two difference functions, so a positive step parameter reads
	 * earlier rows and a negative one reads later rows; move does not use it.
	 */
	private static int flg=-1;//正负取值标志  1一正取值方向 -1负取值方向
	/**
	 * param is column,offset: "C1,2" copies C1 from two rows ahead and "C1,-1" copies it from the
	 * previous row; offset 0 changes nothing.
	 */
	public static LinkedHashMap<String, String> move(String aimCol, String param ,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi)
	{
		
		String[] paramArr=param.split(","); 
		return _move(aimCol,paramArr[0],Integer.parseInt( paramArr[1])  ,frontDataLi,backDataLi);
	}
	
	/**
	 * param is column,order,step; an order of 0 or less returns the row unchanged.
	 */
	public static LinkedHashMap<String, String> difference(String aimCol,String param,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi)
	{
		String[] paramArr=param.split(",");
		int order=Integer.parseInt(paramArr[1] );//差分阶数
		
		return   _difference(aimCol,paramArr[0], order ,Integer.parseInt( paramArr[2]),frontDataLi,backDataLi);
	}
	
	/**
	 * Same as difference, but on natural logarithms: order 1 with values 10 then 100 gives ln 100
	 * - ln 10 ≈ 2.302585.
	 */
	public static LinkedHashMap<String, String> logDifference(String aimCol,String param,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi)
	{
		String[] paramArr=param.split(",");
		int order=Integer.parseInt(paramArr[1] );//差分阶数
		
		return   _logDifference(aimCol,paramArr[0], order ,Integer.parseInt( paramArr[2]),frontDataLi,backDataLi);
	}

	

		private static LinkedHashMap<String, String> _move(String aimCol,String calcuCol, int step,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi) 
		{
			LinkedHashMap<String, String> curRow=backDataLi.get(0);

			if(step>0)//向后移动
			{
				// Index 0 is the current row, so step+1 rows are needed; step 2 reads
				// backDataLi.get(2).
				if(backDataLi!=null&&backDataLi.size()>=step+1)//1从1开始；2外加当前值
				{
					LinkedHashMap<String, String> calcuRow=backDataLi.get(step);
					curRow.put(aimCol, calcuRow.get(calcuCol));
				}
			}else if(step<0)//向前移动
			{
				step=Math.abs(step);
				if(frontDataLi!=null&&frontDataLi.size()>=step)
				{
					
					// frontDataLi ends with the row just before the current one, so step 1 reads
					// its last element and step 3 the third from the end.
					LinkedHashMap<String, String> calcuRow=frontDataLi.get(frontDataLi.size()-step);
					curRow.put(aimCol, calcuRow.get(calcuCol));
				}
			}		
			
			
			return  curRow;  		
		}
		

	
		
		
	
	
	
	
	
	
	
	private static LinkedHashMap<String, String> _difference(String aimCol,String calcuCol,int order, int step,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi) 
	{
		//Y1-Y0  step间隔 阶数为1单项式
		//Y2-2Y1+Y0  step间隔 阶数为2二项式
		//....
		//
		//data0(Y0) data1(Y1) data2(Y2)
		
		LinkedHashMap<String, String> curRow=backDataLi.get(0);

		// After this, difference(C1,1,1) arrives with step -1 and takes the branch that reads
		// earlier rows.
		step*=flg;
		try
		{
			if(order<=0) return curRow;
			
			if(step>0)//向后移动 
			{
				// Needs order*step rows after the current one. Term i reads row (order-i)*step, so
				// order 1 with step 1 gives back[1] - back[0], the next value minus the current
				// one.
				if(backDataLi==null||backDataLi.size()<(step*order)+1) return curRow;//1从1开始；2外加当前值
				
				 double sum=Double.NaN;
				 int row=0;
					for(int i=0;i<=order;i++)
					{
						row= (order-i)*step;
						
						if(backDataLi==null&&backDataLi.size()<=row) break;
						
						LinkedHashMap<String, String> calcuRow=backDataLi.get(row);
						
						if(StringUtil.isNull(calcuRow.get(calcuCol)))
						{
							sum=Double.NaN;
							break;
						}
						if(Double.isNaN(sum))
						{
							sum=	Math.pow( -1, i)*LMath.combination(order, i)* Double.parseDouble( calcuRow.get(calcuCol));
						}else
						{
							sum+=	Math.pow( -1, i)*LMath.combination(order, i)*Double.parseDouble(  calcuRow.get(calcuCol));
						}
						
					}
			
				// NaN from an empty value is stored as an empty string; otherwise the value is
				// stored via Double.toString, e.g. 2.0.
				if(Double.isNaN(sum))
					curRow.put(aimCol,"");
				else
					curRow.put(aimCol,Double.toString( sum));
				
			}else if(step<0)//向前移动
			{
				
				step=Math.abs(step);
				if(frontDataLi==null) return curRow;
				// Needs order*step earlier rows. Term i reads the row i*step places back: order 2
				// with step 1, earlier values 5 and 8 and current value 13 gives 13 - 2*8 + 5 = 2.
				if(frontDataLi.size()<(step*order)) return curRow;
				
				
				 double sum=Double.NaN;
				 int row=0;
				
					// An empty current value leaves the target column as it was instead of writing
					// an empty string.
					if(StringUtil.isNull(curRow.get(calcuCol)))
					{
						return curRow;
					}else
					{
						sum=Double.parseDouble( curRow.get(calcuCol));
					}
					
					for(int i=1;i<=order;i++)//1-1  2-2  1-3
					{
				
						row= i*step;
						if(frontDataLi==null&&frontDataLi.size()<row) break;
						
						row=frontDataLi.size()-row;
						
						LinkedHashMap<String, String> calcuRow=frontDataLi.get(row); //差分项取值反向无需倒叙
						
						if(StringUtil.isNull(calcuRow.get(calcuCol)))
						{
							sum=Double.NaN;
							break;
						}
						
						if(Double.isNaN(sum))
						{
							sum=	Math.pow( -1, i)*LMath.combination(order, i)* Double.parseDouble( calcuRow.get(calcuCol));
						}else
						{
							sum+=	Math.pow( -1, i)*LMath.combination(order, i)*Double.parseDouble(  calcuRow.get(calcuCol));
						}
						
					}
									
					if(Double.isNaN(sum))
						curRow.put(aimCol,"");
					else
						curRow.put(aimCol,Double.toString( sum));
				
				
			}		
			
			
		} catch (Exception e)
		{
			// Parse and index errors are printed and the row is returned, so the caller sees no
			// failure.
			e.printStackTrace();
		}
		return  curRow;
		
	}
	
	

	/**
	 * Mirrors _difference term by term with Math.log applied to each value, so a finite result
	 * needs positive values.
	 */
	private static LinkedHashMap<String, String> _logDifference(String aimCol,String calcuCol,int order, int step,List<LinkedHashMap<String, String>> frontDataLi,List<LinkedHashMap<String, String>> backDataLi) 
	{
		//Y1-Y0  step间隔 阶数为1单项式
		//Y2-2Y1+Y0  step间隔 阶数为2二项式
		//....
		//
		//data0(Y0) data1(Y1) data2(Y2)
		
		LinkedHashMap<String, String> curRow=backDataLi.get(0);

		step*=flg;
		try
		{
			if(order<=0) return curRow;
			
			if(step>0)//向后移动 
			{
				if(backDataLi==null||backDataLi.size()<(step*order)+1) return curRow;//1从1开始；2外加当前值
				
				 double sum=Double.NaN;
				 int row=0;
					for(int i=0;i<=order;i++)
					{
						row= (order-i)*step;
						
						if(backDataLi==null&&backDataLi.size()<=row) break;
						
						LinkedHashMap<String, String> calcuRow=backDataLi.get(row);
						
						if(StringUtil.isNull(calcuRow.get(calcuCol)))
						{
							sum=Double.NaN;
							break;
						}
						if(Double.isNaN(sum))
						{
							sum=	Math.pow( -1, i)*LMath.combination(order, i)*Math.log(Double.parseDouble(calcuRow.get(calcuCol)));
						}else
						{
							sum+=	Math.pow( -1, i)*LMath.combination(order, i)*Math.log(Double.parseDouble(  calcuRow.get(calcuCol)));
						}
						
					}
			
				if(Double.isNaN(sum))
					curRow.put(aimCol,"");
				else
					curRow.put(aimCol,Double.toString( sum));
				
			}else if(step<0)//向前移动
			{
				
				step=Math.abs(step);
				if(frontDataLi==null) return curRow;
				if(frontDataLi.size()<(step*order)) return curRow;
				
				
				 double sum=Double.NaN;
				 int row=0;
				
					if(StringUtil.isNull(curRow.get(calcuCol)))
					{
						return curRow;
					}else
					{
						sum=Math.log(Double.parseDouble( curRow.get(calcuCol)));
					}
					
					for(int i=1;i<=order;i++)//1-1  2-2  1-3
					{
				
						row= i*step;
						if(frontDataLi==null&&frontDataLi.size()<row) break;
						
						row=frontDataLi.size()-row;
						
						LinkedHashMap<String, String> calcuRow=frontDataLi.get(row); //差分项取值反向无需倒叙
						
						if(StringUtil.isNull(calcuRow.get(calcuCol)))
						{
							sum=Double.NaN;
							break;
						}
						
						if(Double.isNaN(sum))
						{
							sum=	Math.pow( -1, i)*LMath.combination(order, i)*Math.log(Double.parseDouble(calcuRow.get(calcuCol)));
						}else
						{
							sum+=	Math.pow( -1, i)*LMath.combination(order, i)*Math.log(Double.parseDouble(calcuRow.get(calcuCol) ));
						}
						
					}
									
					if(Double.isNaN(sum))
						curRow.put(aimCol,"");
					else
						curRow.put(aimCol,Double.toString( sum));
				
				
			}		
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return  curRow;
		
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Manual check of a reflective lookup on LMath and of Math.pow(-1, 0), which prints 1.0.
	 */
	public static void main(String[] args) throws Exception
	{
		Class objectClass = LMath.class;
		objectClass.getMethod("abs", new Class[] {int.class});
		System.out.println();
		
		System.out.println(Math.pow( -1, 0) );
		
	}
	
	
	
	
}
