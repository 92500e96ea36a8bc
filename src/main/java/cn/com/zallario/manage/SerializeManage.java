/*
 * Passes serialization requests to SerializeDao as position-indexed parameter maps and returns the
 * DAO's string result. Saving parses a JSON object and places its fields at positions 1 to 16 in a
 * fixed order.
 */
package cn.com.zallario.manage;

import cn.com.brisarex.string.JsonUtil;
import cn.com.brisarex.string.StringUtil;
import cn.com.zallario.dao.SerializeDao;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 序列化
 */
public class SerializeManage {

    public static String getSerializeItem(String startNo,String endNo,String conds){
        return  SerializeDao.getSerializeCaseItem(startNo,endNo,conds);
    }

    public static String serializeNewId(){
        return SerializeDao.getSerializeNewId();
    }

    public static String serializeDel(String id){
        // The id to delete is the only parameter, at position 1.
        Map<Integer,String> pmap=new HashMap<Integer, String>();
        pmap.put(1,id);
        return  SerializeDao.delSerialize(pmap);
    }


    public static String serializeSave(String caseData){
        LinkedHashMap<String, String> pmap=JsonUtil.parseJSON2Map(caseData);
        Map<Integer,String> smap=new HashMap<Integer, String>();
        // id is passed as read, so it can be null. The other fields go through dealParam and
        // become empty strings when they are absent.
        smap.put(1,pmap.get("id"));
        smap.put(2,dealParam("data_desc",pmap));
        smap.put(3,dealParam("period_cd",pmap));
        smap.put(4,dealParam("source_tab",pmap));
        smap.put(5,dealParam("pk_cols",pmap));
        smap.put(6,dealParam("mid_tab",pmap));
        smap.put(7,dealParam("mid_pk_col",pmap));
        smap.put(8,dealParam("aim_tab",pmap));
        smap.put(9,dealParam("config_set",pmap));
        smap.put(10,dealParam("calcu_type",pmap));
        smap.put(11,dealParam("class_cd",pmap));
        smap.put(12,dealParam("param_set",pmap));
        smap.put(13,dealParam("del_flag",pmap));
        smap.put(14,dealParam("del_subcond",pmap));
        smap.put(15,dealParam("seq_no",pmap));
        String data_flag = dealParam("data_flag", pmap);
        // A missing or empty data_flag is saved as "1".
        if (StringUtil.isNull(data_flag)) data_flag="1";
        smap.put(16, data_flag);
        return  SerializeDao.saveSerialize(smap);
    }

    /**
     * Returns "" when the key is absent or its value is empty per StringUtil.isNull, and otherwise
     * returns the value.
     */
    private static String dealParam(String key,LinkedHashMap<String, String> pmap){
        String value="";
        if (pmap.containsKey(key)){
            value=pmap.get(key);
            if (StringUtil.isNull(value)){
                value="";
            }
        }
        return value;
    }


    public static void main(String[] args) {

    }
}
