/*
 * Exports query results to a spreadsheet or text file from a JSON list of field definitions giving
 * name, caption and type. expDetailData builds the select list and fetches rows through
 * selvletDealDao. The rows then go to ExcelUtil or FileUtil.writeFile. When showCommnet is "1",
 * getUnionRelateData first loads comment rows through getIndexComment and merges them with
 * ListMapUtil.unionRowColData. RegFormat is shared by the select list and the comment query, so
 * region codes are normalised the same way on both sides.
 */
package cn.com.zendezo.servlet;

import cn.com.brisarex.ListMapUtil;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.zendezo.servlet.dao.selvletDealDao;
import cn.com.welraro.execl.ExcelUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class selvletDeal {
	/**
	 * Divides REG_CD by 1000000 when it is a multiple of it, otherwise by 1000 when a multiple of
	 * that, otherwise leaves it. 110101000 becomes 110101.
	 */
	private static final String RegFormat="case when mod(to_number(REG_CD),1000000)=0 then to_number(REG_CD)/1000000 when mod(to_number(REG_CD),1000)=0 then to_number(REG_CD)/1000 " +
			" else to_number(REG_CD) end as REG_CD";

	public static void main(String[] args) {
        String fld="[{'name':'reg_cd','descr':'地区','type':'2'}, {'name':'A412003','descr':'指标','type':'3'}]";
        String sql ="select bt.* from BASE_A412_1 bt  where bt.DATA_FLAG=1  order by bt.PERIOD_CD, bt.REG_CD, bt.COMPANY_CD";
        System.out.println( expDetailData("d:/gu1229.xls",sql,"period_cd=201606","xls",fld));
	}
	/*
	 ***导出执行的SQL，区别于列名map
	 */
	public static String expDetailData(String fileName,String source,String conds,String exptype,String fields){
		// Uses showCommnet "0", so no comment columns are merged.
		return expDetailData(fileName,source,conds,exptype,fields,"0",null,null);
	}
	public static String expDetailData(String fileName,String source,String conds,String exptype,String fields,String showCommnet,String period_cds,String tabid){
		String str="";
		// The whole JSON is lowercased, so names, captions and type values are lowercase too.
		List<LinkedHashMap<String, String>> fldLi = JsonUtil.Json2List1(fields.toLowerCase());
		LinkedHashMap<String,String> colsname=new LinkedHashMap<String,String>();
    	LinkedHashMap<String,String> colstype=new LinkedHashMap<String,String>();
		List<LinkedHashMap<String, String>> dataLi=new ArrayList<LinkedHashMap<String, String>>();
		String name="";
		String descr="";
		String type="";
		int colNum=0;
		String colsql="";
		for(LinkedHashMap<String, String> fmap:fldLi){
			// colNum is tested before the column is added, so an xls export keeps at most 201
			// columns.
			if(exptype.equalsIgnoreCase("xls") && colNum>200){break;} //判断超出Excle的列数就跳出
			if(colNum>0){colsql+=",";}
			name=fmap.get("name");
			// reg_cd is replaced by the RegFormat expression, which is aliased back to REG_CD.
			if(name.equalsIgnoreCase("REG_CD")){
				colsql+=RegFormat;
			}else{
				colsql+=name;
			}
			descr=fmap.get("descr");
			descr=descr.replaceAll(",","");
			colsname.put(name, descr);
        	if(fmap.containsKey("type")){
    			type=fmap.get("type");
    			colstype.put(name, type);
    		}
			colNum++;
		}
		// With no field definitions the DAO is called without a column list.
		if(StringUtil.isNull(colsql)){
			dataLi=selvletDealDao.getDataLi(source,conds);
		}else{
			dataLi=selvletDealDao.getDataLi(source,conds,colsql);
		}
		// No rows returns "0".
		if(StringUtil.isNull(dataLi)){return "0";}
        if(showCommnet.equals("1")){
			List<LinkedHashMap<String, String>> unionList = getUnionRelateData(colsql, dataLi, period_cds, tabid);
			str = ExcelUtil.writeExcel(showCommnet, fileName, colsname, colstype, unionList);
			unionList.clear();
        }else{
	        // Other export types go to FileUtil.writeFile, and fileName is returned only when that
	        // succeeds; otherwise str stays "".
	        if(exptype.equalsIgnoreCase("xls")||exptype.equalsIgnoreCase("xlsx")){
				str=ExcelUtil.writeExcel(fileName, colsname, colstype, dataLi);
	        }else{
	        	if(FileUtil.writeFile(fileName, colsname, dataLi)){
	        		str=fileName;
	        	}
	        }
		}
	    dataLi.clear();
		return str;
	}

	// 根据sql里的查询列，在注释表获得相同的指标代号的数据，即合并注释，为导出增加注释列才需要使用
	public static List<LinkedHashMap<String, String>> getUnionRelateData(String colsql,List<LinkedHashMap<String, String>> dataLi,String period_cds,String tabid){
		String relateStr="";
		List<String> relateLi=new ArrayList<String>();
		colsql=colsql.toLowerCase();
		
		// Candidate columns for matching comment rows to data rows.
		String[] commentRealteKey = {"reg_cd","period_cd","company_cd","item_id"};
		String relateKey="";
		int relatenum=0;
		// With no select list, all four keys are used as plain names. Otherwise a key is kept only
		// if it appears as a substring of the lowercased select list, and reg_cd is replaced by
		// the lowercased RegFormat expression.
		if(StringUtil.isNull(colsql)){
			for(int i=0;i<commentRealteKey.length;i++){
				relateKey=commentRealteKey[i];
				if(relatenum>0){relateStr+=",";}
				relateStr+=relateKey;
				relateLi.add(relateKey);
				relatenum++;
			}
		}else{
			for(int i=0;i<commentRealteKey.length;i++){
				relateKey=commentRealteKey[i];
				if(colsql.indexOf(relateKey)>-1){
					if(relatenum>0){relateStr+=",";}
					if(relateKey.equals("reg_cd")){
						relateStr+=RegFormat.toLowerCase();
					}else{
					    relateStr+=relateKey;
					}
					relateLi.add(relateKey);
					relatenum++;
				}
			}
		}
		ArrayList<LinkedHashMap<String, String>> commentDataLi=getIndexComment(tabid, period_cds, relateStr);
		// Merges commentDataLi into dataLi by the relate keys, using its field_cd and data_desc
		// columns.
		return ListMapUtil.unionRowColData("field_cd", "data_desc", relateLi, commentDataLi, dataLi);
	}
	public static ArrayList<LinkedHashMap<String, String>> getIndexComment(String tabId,String period_cds,String relateLis){
		ArrayList<LinkedHashMap<String, String>> dmapArrayList = new ArrayList<LinkedHashMap<String, String>>();
		// period_cds is a JSON array joined with commas, so ["201606","201607"] becomes
		// "201606,201607".
		List<String> periodList=JsonUtil.Json2List(period_cds);
		String periods="";
		for(int i=0;i<periodList.size();i++){
			if(i>0){periods+=",";}
			periods+=periodList.get(i);
		}
		dmapArrayList=selvletDealDao.getCommentLi(tabId,periods,relateLis);
		
		return dmapArrayList;
	}	
	
}
