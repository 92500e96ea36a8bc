/*
 * Service layer for analysis subjects and their element detail rows, built as static methods over
 * one shared EleConfigDao. Each method packs its arguments into a HashMap keyed by 1-based
 * position and hands it to a DAO call, so the key numbers carry the parameter order. Loading a
 * subject runs each row's stored JSON through dealDateFunct. That step rewrites brace-wrapped
 * relative-date expressions in conds and condsComm through SystemFunction.getRelativeDate, before
 * the list is serialized and optionally encoded. Deleting a subject first removes each element's
 * Excel template file under the application home, then the subject records.
 */
package cn.com.garredor.manage;

import cn.com.brisarex.PlatformPar;
import cn.com.brisarex.SystemFunction;
import cn.com.brisarex.file.FileUtil;
import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.garredor.dao.EleConfigDao;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <br>
 * 描述：分析项配置信息操作
 */
public class EleConfigMain {
    /**
     * Used by the methods that call instance DAO methods; the others call static EleConfigDao
     * methods directly.
     */
    private static EleConfigDao ecdao = new EleConfigDao();

    /**
     * 读取要素分析配置项信息+要素信息
     * 
     * @param subId
     * @param encodeType 0:不编码;其他:编码
     * @return String
     */
    public static String loadSubjectEles(String subId, int encodeType) {
        // Stays empty when subId is blank or when any step throws, because the catch block leaves
        // it untouched, so callers get "" in both cases.
        String jsonstr = "";
        List<LinkedHashMap<String, String>> dataLi;
        HashMap<Integer, String> pmap;
        try {
            if (!StringUtil.isNull(subId)) {
                pmap = new HashMap<Integer, String>();
                pmap.put(1, subId);
                dataLi = EleConfigDao.loadSubEles(pmap);
                // 将单独条件里的相对日期转换为实际日期串
                dealDateFunct(dataLi);
                // dealDateFunct has already changed the rows in place, so both the raw and the
                // encoded branch carry the resolved dates.
                if (encodeType == 0) {
                    jsonstr = JsonUtil.listToString(dataLi);
                } else {
                    jsonstr = StringUtil.encode(JsonUtil.listToString(dataLi));
                }
            }
        } catch (Exception e) {
        }
        return jsonstr;
    }

    /**
     * 1.新建分析配置项
     * 
     * @param subId
     * @param subType
     * @param subName
     * @return String 分析配置项编号
     */
    public static String addSubject(String subId, String subType, String subName) {

        // A blank subId takes the next id from the DAO, and a blank name defaults to "分析" plus
        // that id, e.g. id 1646 gives "分析1646"; the id returned is the one actually inserted.
        if (StringUtil.isNull(subId)) {
            subId = ecdao.getSubNextId();
        }
        // Keys 1 to 3 are the positional DAO parameters: id, name, type.
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, subId);
        if (StringUtil.isNull(subName)) {
            subName = "分析" + subId;
        }
        pmap.put(2, subName);
        pmap.put(3, subType);
        ecdao.insertSubject(pmap);
        return subId;
    }

    /**
     * 重命名分析配置项
     * 
     * @param subId
     * @param subName
     * @return String 1:成功;0失败
     */
    public static String reNameSubject(String subId, String subName) {

        // Starts as "1" and only an exception from the DAO turns it to "0", so a rename that
        // changes no row still reports 1.
        String flg = "1";
        try {
            HashMap<Integer, String> pmap = new HashMap<Integer, String>();
            // The new name goes in position 1 and the id in position 2, the reverse of the order
            // addSubject uses.
            pmap.put(1, subName);
            pmap.put(2, subId);
            ecdao.reNameSubject(pmap);
        } catch (Exception e) {
            flg = "0";
        }
        return flg;
    }

    /**
     * 保存分析配置项明细
     * 
     * @param subId
     * @param eleId
     * @param eleSetting
     * @param styleSetting
     * @return String
     */
    public static String saveSubjectDtl(String subId, String eleId, String eleSetting, String styleSetting) {

        int flg = 0;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, subId);
        pmap.put(2, eleId);
        pmap.put(3, eleSetting);
        pmap.put(4, styleSetting);
        // Returns the DAO's int result as text; nothing is caught here, so exceptions reach the
        // caller.
        flg = ecdao.insertSubjectDtl(pmap);
        return String.valueOf(flg);
    }

    /**
     * 1.删除分析配置
     * 
     * @param subId
     * @return String
     */
    public static String deleteSubject(String subId) {

        int flg = 0;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, subId);
        // 1.先删除该分析项所有模板文件
        List<String> ids = ecdao.getSubEleIds(pmap);
        // The element ids are read while the subject's records still exist, which is why the file
        // cleanup runs before the record deletion.
        for (String id : ids) {
            deleteExcelTemplate(id);
        }
        // 2.删除分析配置记录
        flg = ecdao.deleteSubject(pmap);
        return String.valueOf(flg);
    }

    /**
     * 删除表格模板文件
     * 
     * @param eleId
     */
    public static void deleteExcelTemplate(String eleId) {

        // For eleId 12 this resolves to appHome/exhibition/excelTemplate/SYS_12.xls.
        String filename = PlatformPar.appHome + "/" + "exhibition/excelTemplate/" + "SYS_" + eleId + ".xls";
        FileUtil.delFileByName(filename);
    }

    /**
     * 删除分析配置项明细
     * 
     * @param subId
     * @return String
     */
    public static String deleteSubjectDtlBysubId(String subId) {

        int flg = 0;
        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, subId);
        flg = ecdao.deleteSubjectDtl(pmap);
        return String.valueOf(flg);
    }

    /**
     * 读取要素部分配置信息
     * 
     * @param ele_id
     * @param item_id
     * @return Map<String,String>
     */
    public static Map<String, String> getEleSetting(String ele_id, String item_id) {

        // Returns an empty map, not null, when item_id is blank; otherwise the item's initial
        // settings are copied in.
        Map<String, String> rmap = new HashMap<String, String>();
        // 读取单独配置
        if (!StringUtil.isNull(item_id)) {
            Map<String, String> eleInitSetting = getEleInitSetting(item_id);
            rmap.putAll(eleInitSetting);
        }

        return rmap;
    }

    /**
     * 获取要素数据初始化配置项数据
     * 
     * @param item_id
     * @return Map<String, String>
     */
    private static Map<String, String> getEleInitSetting(String item_id) {

        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, item_id);
        return EleConfigDao.eleInitSetting(pmap);
    }

    /**
     * 获取要素除data数据以外的配置项数据
     * 
     * @param eleType
     * @return String
     */
    public static String getEleFieldSetting(String eleType) {

        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, eleType);
        String fieldSetting = EleConfigDao.eleFieldSetting(pmap);
        // The setting string is encoded before it is returned, as in getIdxRorportSource, while
        // getEleNote returns its DAO result unencoded.
        return StringUtil.encode(fieldSetting);
    }

    /**
     * 读取指标库参数reportid指标库所属表信息
     * 
     * @return String
     */
    public static String getIdxRorportSource(String reportid) {

        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, reportid);
        String reportSource = EleConfigDao.indexReportSource(pmap);
        return StringUtil.encode(reportSource);
    }

    /**
     * 获得要素说明
     * 
     * @param eleType
     *            要素类型；格式：“1,2,3”
     * @return String
     */
    public static String getEleNote(String eleType) {

        HashMap<Integer, String> pmap = new HashMap<Integer, String>();
        pmap.put(1, eleType);
        return EleConfigDao.eleNote(pmap);
    }

    /**
     * 处理读取配置项时如果存在日期相对函数，将相对日期转换为实际日期
     * 
     * @param dataLi
     */
    private static void dealDateFunct(List<LinkedHashMap<String, String>> dataLi) {

        String data = "";
        String conds = "";
        String condsComm = "";
        LinkedHashMap<String, Object> rmap = new LinkedHashMap<String, Object>();
        // Each row is rewritten in place: its data JSON is parsed, conds and condsComm are
        // replaced with resolved versions, and the map is serialized back under the same key, so
        // the caller's list sees the change.
        for (Map<String, String> row : dataLi) {
            data = row.get("data");
            rmap = JsonUtil.json2Map(data);
            // Keys missing from the JSON are left out rather than added.
            if (rmap.containsKey("conds")) {
                conds = getRealCondsDate((String) rmap.get("conds"));
                rmap.put("conds", conds);
            }
            if (rmap.containsKey("condsComm")) {
                condsComm = getRealCondsDate((String) rmap.get("condsComm"));
                rmap.put("condsComm", condsComm);
            }
            data = JsonUtil.mapToString(rmap);
            row.put("data", data);
        }
    }

    /**
     * 读取单独条件里的日期
     * 
     * @param conds
     * @return String
     */
    public static String getRealCondsDate(String conds) {

        // Null or blank input is returned untouched, skipping both the decode and the re-encode.
        if (StringUtil.isNull(conds))
            return conds;
        // Works on the decoded text and encodes again at the end, so input and output are both in
        // StringUtil's encoded form.
        conds = StringUtil.decode(conds);
        if (conds.indexOf("{") >= 0) {
            String pre = "";
            String suffix = "";
            String func = "";
            // Each pass replaces one brace group with what SystemFunction.getRelativeDate returns
            // for the text inside it, then rejoins the text before and after it. The loop ends
            // only when the rebuilt string holds no "{", so text with two groups keeps looping
            // until both are replaced.
            while (conds.contains("{")) {
                pre = "";
                suffix = "";
                func = "";
                pre = StringUtil.myFrontSubstr(conds, "{", 0);// {号之前部分
                suffix = StringUtil.myEndSubstr(conds, "}", 0);
                // func is the text between the braces: the part after "{" cut off at "}".
                func = StringUtil.myFrontSubstr(StringUtil.myEndSubstr(conds, "{", 0), "}", 0);
                func = SystemFunction.getRelativeDate(func);
                // 拼接转换后的日期
                conds = pre + func + suffix;
            }
        }
        return StringUtil.encode(conds);
    }

    /**
     * 根据fields的某一坐标数组coords获取该坐标对应的字段名称等属性
     * 
     * @param axis
     *            (x,y,z)
     * @param pmap
     * @return
     */
    public static Map<String, String> getFldMap(String axis, Map pmap) {

        Map<String, String> tmap = null;
        // 读取fields字符串
        String fields = (String) pmap.get("fields");
        // fields holds a JSON array of objects, and the loop stops at the first object whose
        // coords equals axis, for example "x".
        List fldLi = JsonUtil.parseJSON2List(fields);
        for (Object o : fldLi) {
            tmap = (Map) o;
            if (tmap.containsKey("coords")) {
                if (tmap.get("coords").equals(axis)) {
                    break;
                }
            }
        }
        return tmap;
    }

    /**
     * 测试
     * 
     * @param args
     */
    public static void main(String[] args) {

        // Manual test entry that loads subject 1646 unencoded and discards the result.
        loadSubjectEles("1646", 0);

    }
}
