/*
 * Holds one parsed sequence-function column: its target column, the function name, the normalized
 * parameter text, and the step that sizes CalculateDeal's row window.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.StaticDefine;

 public class CalculateExpPojo
{

	public String aimcol = "";//目标列
	
	public String firstFuncName="";//	函数名称
	public String paramString="";
	
	
	public int step=0;
	
	public String expCol="";//参数固定表达式列

	public CalculateExpPojo()
	{
		super();
	}

	public String getAimcol()
	{
		return aimcol;
	}

	public void setAimcol(String aimcol)
	{
		this.aimcol = aimcol;
	}


	public String getExpCol()
	{
		return expCol;
	}

	public String getFirstFuncName()
	{
		return firstFuncName;
	}

	public void setFirstFuncName(String firstFuncName)
	{
		this.firstFuncName =firstFuncName.trim();
	}

	public String getParamString()
	{
		return paramString;
	}

	/**
	 * Strips the bracket markers from the first parameter and trims the others. With two
	 * parameters, step is the second; with three, it is the second times the third (e.g. 2 and 3
	 * give 6). Any other count leaves step unchanged.
	 */
	public void setParamString(String paramString)
	{
		
		this.paramString="";
		String[] sArr= paramString.split(",");
		
		for(int i=0;i<sArr.length;i++)
		{
			if(i==0)
			{
				 expCol=sArr[i].replace(StaticDefine.leftBracket, "");
				 expCol=expCol.replace(StaticDefine.rightBracket, "");
				 expCol=expCol.trim();
				this.paramString+=expCol;
			}else
			{
				this.paramString+=",";
				this.paramString+=sArr[i].trim() ;
			}
				
		}
		if(sArr.length==2)
		{
			step =Integer.parseInt(sArr[1].trim());
		}else if(sArr.length==3)
		{
			step =Integer.parseInt(sArr[1].trim())*Integer.parseInt(sArr[2].trim());
		}
	}
	

	public int getStep()
	{
		return step;
	}

	
}
