/*
 * Reads a spreadsheet or CSV file and prints one JSON object per row describing an import column.
 * Every row after the first starts with a comma, so the printed lines join into a comma-separated
 * list.
 */
package cn.com.valleDex.manage.util;

import cn.com.brisarex.string.StringUtil;
import cn.com.garlalia.csvanalysis.bussiness.CSVAnalysis;
import cn.com.garlalia.readexcel.bussiness.PoiExcelService;

import java.io.IOException;
import java.util.ArrayList;

/**
 *生成文件导入明细项JSON串
 */
public class CreateFileUpDemo {

    public static void main(String[] args) {
        String fileName = args.length > 0 ? args[0] : "F:/my/611.xlsx";
        getCaseStr(fileName);
    }
    public static void getCaseStr(String fileName) {
        String caseStr ="";
        ArrayList<ArrayList<String>> dataLi = getFileData(fileName);
        for(int i=0;i<dataLi.size();i++){
            caseStr ="";
            if(i>0){
                caseStr +=",";
            }
            ArrayList<String> rowLi = dataLi.get(i);
            // Each row needs at least two cells. The row ["amt","Amount","1","0"] prints
            // {"col_name":"amt","case_desc":"Amount","col_pk":"1","default_val":"0"}; col_pk is
            // written only when the third cell is "1".
            caseStr +="{\"col_name\":\""+rowLi.get(0)+"\"";
            if(!StringUtil.isNull(rowLi.get(1))){
                caseStr +=",\"case_desc\":\""+rowLi.get(1)+"\"";
            }
            if(rowLi.size()>2&&!StringUtil.isNull(rowLi.get(2))&&rowLi.get(2).equals("1")){
                caseStr +=",\"col_pk\":\""+rowLi.get(2)+"\"";
            }
            if(rowLi.size()>3&&!StringUtil.isNull(rowLi.get(3))){
                caseStr +=",\"default_val\":\""+rowLi.get(3)+"\"";
            }
            caseStr +="}";
            System.out.println(caseStr);
        }
    }
    public static ArrayList<ArrayList<String>> getFileData(String file) {
        ArrayList<ArrayList<String>> dataLi = new ArrayList<ArrayList<String>>();
        int indextab=0;
        // 判断文件格式
        if(file.indexOf(".xls")>-1||file.indexOf(".xlsx")>-1){
            // 读取excel数据
            dataLi = PoiExcelService.readExcel(file, indextab,0);
        }else{
            CSVAnalysis csv;
            try {
                // 读取csv数据
                csv = new CSVAnalysis(file);
                dataLi = csv.readCSVFile(",",0);
            } catch (IOException e) {
                // On a read failure the empty list is returned, so nothing is printed beyond the
                // stack trace.
                e.printStackTrace();
            }
        }
        return dataLi;
    }
}
