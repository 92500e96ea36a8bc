/*
 * Builds a zip of generated Excel or Word files from a case spreadsheet and records it as the
 * user's download for an upload. createZipUpdateData times getZipFileByDownTempleFile. That method
 * reads each row of the case sheet and fills a header map and a row list through DownloadDao
 * queries, with &-parameters substituted first. It then writes one file per row, or one per group
 * value, through createDownTempFile into a folder stamped with the user and the time. The folder
 * is zipped and then removed. On success the old zips and log rows for that upload are deleted
 * before the new zip is logged.
 */
package cn.com.zallario.manage;

import cn.com.brisarex.DateUtil;
import cn.com.brisarex.ReadProperties;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.file.RarZipUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.welraro.execl.ExcelUtil;
import cn.com.welraro.word.PoiWordWrite;
import cn.com.zallario.StaticDefine;
import cn.com.zallario.dao.DownloadDao;
import cn.com.zallario.dao.UploadCaseDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadManage {

    /**
     * Returns "1" only when a zip path comes back. n is the elapsed time between the two
     * timestamps in the yyyyMMddHHmmssSSS format, and it is logged with the file name cut by
     * myEndSubstr at "/".
     */
    public static String createZipUpdateData(String userId,String uploadId,String uploadFile,String extParam){
        //1=成功
        String flg="0";
        String startDt=DateUtil.getCurrentDate1();
        String zipf=getZipFileByDownTempleFile(userId,uploadFile,extParam);
        if (!StringUtil.isNull(zipf)){
            flg="1";
            String endDt=DateUtil.getCurrentDate1();
            BigDecimal n= DateUtil.dateSubtract(endDt,startDt,"yyyyMMddHHmmssSSS");
            zipf=StringUtil.myEndSubstr(zipf,"/",1);
            //先删除历史记录文件
            delZipFileAndDownLog(userId,uploadId);
            //记录下载记录
            UploadCaseDao.inserUploadLog(userId,uploadId,zipf,String.valueOf(n),"0");
        }
        return flg;
    }

    /**
     * 先删除历史记录文件+清空下载记录
     */
    private static void delZipFileAndDownLog(String userId,String uploadId) {
       // Deletes each file named in this upload's log rows for the user, skipping empty names.
       // Only then does it drop the rows, so no stored name is lost before its file is removed.
       List<LinkedHashMap<String, String>> item = UploadCaseDao.getUploadLogData(uploadId, userId);
        String filename = "";
        for (LinkedHashMap<String, String> rdata : item) {
            filename=rdata.get("upload_file");
            if (!StringUtil.isNull(filename)) {
                FileUtil.delFileByName(StaticDefine.uploadPath+filename);
            }
        }
        UploadCaseDao.delUploadLogByUploadIdUserId(uploadId, userId);
    }

    /**
     * Each case-sheet row gives one output file, or one file per group value when list_group is 1
     * or 2. datamap is cleared after each row so its values do not carry into the next row.
     */
    public static String getZipFileByDownTempleFile(String userId,String exceTempFile,String extParam){
        String zipfile="";
         //取模板 EXCE
         String caseFile=StaticDefine.uploadCasePath+exceTempFile;
        //初始化caseExcel
        List<LinkedHashMap<String,String>>  caseLi=ExcelUtil.readExcel2(caseFile,0,"1-","1-");
        String map_source="";String list_source="";String file_name="";String group_json="";int list_group=0;
        // Files go into a folder named from the user id and the current timestamp, and the zip is
        // written beside it at the same path plus .zip.
        String uploadPath=StaticDefine.uploadPath+userId+"_"+DateUtil.getCurrentDate1();
        FileUtil.localMkdir(uploadPath);
        LinkedHashMap<String, String> extParamap=JsonUtil.parseJSON2Map(extParam);
        LinkedHashMap<String, String> datamap=new LinkedHashMap<String, String>();
        List<LinkedHashMap<String, String>> datali=null;
        for (LinkedHashMap<String, String> caseRow : caseLi) {
            //取GET数据
            map_source=caseRow.get("map_source");
            if (!StringUtil.isNull(map_source)){
                map_source=replaceExtParam(map_source,extParamap);
                datamap=DownloadDao.getDataMap(map_source);
            }
            //加入自定义参数
            datamap.putAll(extParamap);
            //取SET数据
            list_source=caseRow.get("list_source");
            //分组方式：0=不分组，1=自定义分组值，2=分组值取自数据库
            list_group=0;
            if(caseRow.containsKey("list_group") &&  !StringUtil.isNull(caseRow.get("list_group")))
                list_group=Integer.parseInt(caseRow.get("list_group"));
            if (!StringUtil.isNull(list_source)){
                list_source=replaceExtParam(list_source,extParamap);
            }
            //分组文件名获取
            file_name=caseRow.get("file_name");
            //数据处理拆分分解文件
            if (list_group!=0){
                //下拉数据 均取自group，取不到本字段
                group_json=caseRow.get("group_json");
                LinkedHashMap<String, String> groupnames=JsonUtil.parseJSON2Map(group_json);
                String gnamekey="";
                String gnameval="";
                List<String> glist=null;
                //只有一条，取其键值
                for (String kname : groupnames.keySet()) {
                    gnamekey=kname;
                    gnameval=groupnames.get(gnamekey);
                }
                //方案1 自定义 &1&2
                if (list_group==1){
                    glist= StringUtil.stoken(gnameval,",");
                    //方案2取数据库select distinct code,name from country
                }else if (list_group==2){
                    glist= DownloadDao.getColData(gnameval);
                }
                //按分组值逐条生成文件
                if (list_source.toLowerCase().indexOf(" where ")>-1){
                    list_source=list_source+" AND ";
                }else {
                    list_source=list_source+" WHERE ";
                }
                String groupsource="";
                for (String gv : glist){
                    groupsource=list_source+gnamekey+"='"+gv+"'";
                    datali=DownloadDao.getDataList(groupsource);
                    createDownTempFile(uploadPath,caseRow.get("file_template"),file_name+"_"+gv,datamap,datali);
                }
             }else{
                if (!StringUtil.isNull(list_source)){
                    datali=DownloadDao.getDataList(list_source);
                }
                createDownTempFile(uploadPath,caseRow.get("file_template"),file_name,datamap,datali);
            }
            datali=null;
            datamap.clear();
        }
        // The folder is deleted whether or not zipping succeeded, and an empty string is returned
        // when it failed.
        if (RarZipUtil.fileToZip(uploadPath,uploadPath+".zip")){
            zipfile=uploadPath+".zip";
        }
        //删除下载时候生成的文件夹
        FileUtil.delFilesByPath(uploadPath,1);
        return zipfile;
    }

    /**
     * Names the output from the cleaned fileName plus the template's extension, and reads the
     * template relative to appPath. xls and xlsx templates get both the header map and the rows,
     * while any other type is written as Word with the header map only.
     */
    private static void createDownTempFile(String uploadPath, String fileTemplate, String fileName,LinkedHashMap<String, String> datamap,List<LinkedHashMap<String, String>> datali){
        //空的不处理
        if (StringUtil.isNull(datamap) && StringUtil.isNull(datali))return ;
        fileName= StringUtil.delSpecialStr(fileName,null,"");
        String filetype=StringUtil.myEndSubstr(fileTemplate,".",1).toLowerCase();
        fileName=uploadPath+"/"+fileName+"."+filetype;
        fileTemplate=ReadProperties.appPath+"/"+fileTemplate;
        if(filetype.contains("xls")){
            ExcelUtil.writeExcelByTemplate(fileTemplate,fileName,datamap,datali);
        }else{
            //word
            PoiWordWrite.writeWordByTemplate(fileTemplate,fileName,datamap);
        }
        datali=null;
    }

    /**
     * Replaces each &name with its value, longest names first. With keys "a" and "ab", "&ab" must
     * take ab's value before "&a" could turn it into a's value followed by "b".
     */
    private static String replaceExtParam(String source,LinkedHashMap<String, String> extParamap){
        String substr=source;
        List<String> keys=new ArrayList<String>(extParamap.keySet());
        keys.sort((a,b)->b.length()-a.length());
        for (String param : keys) {
            substr=substr.replace("&"+param,extParamap.get(param));
         }
        return substr;
    }

    public static void main(String[] args) {
        // Sample run for user "1" with one template and no extra parameters.
        getZipFileByDownTempleFile("1","4315.xlsx",null);
    }


}
