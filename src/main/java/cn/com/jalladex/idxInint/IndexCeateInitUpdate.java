/*
 * Deploys index definitions into storage tables and loads their data. The public entry points all
 * go through deployStIdxMinIndex, which reads definition rows through the DAO, frees each index's
 * old storage column and puts the index in a reused or new table. It builds a procedure for type
 * "2" indexes and can run those procedures to fill data. A run succeeds when it collects no
 * messages, and every public method reports this as "1", or "0" otherwise.
 */
package cn.com.jalladex.idxInint;

import cn.com.brisarex.string.StringUtil;
import cn.com.jalladex.StaticDefine;
import cn.com.jalladex.idxImpl.AbstractIndexSQL;
import cn.com.jalladex.idxImpl.IndexSQLFactory;
import cn.com.jalladex.idxInint.dao.IndexCeateInitUpdateDAO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexCeateInitUpdate
{

  IndexCeateInitUpdateDAO stIdxDao = new IndexCeateInitUpdateDAO();

  /**
   * Always asks for initial data, with no end date.
   */
  public String deployStIdxIndex(String indexIds, String startDt)
  {
    String str = "0";
    List<String> msgLi = deployStIdxMinIndex(indexIds, startDt, "", true);
    if (StringUtil.isNull(msgLi))
    {
      str = "1";
    }
    return str;
  }

  /**
   * Passes empty dates, so date limits are left to initStIndexData.
   */
  public String deployStIdxIndex(String indexIds, boolean initData)
  {
    String str = "0";
    List<String> msgLi = deployStIdxMinIndex(indexIds, "", "", initData);
    if (StringUtil.isNull(msgLi))
    {
      str = "1";
    }
    return str;
  }

  public String deployStIdxIndex(String indexIds, String startDt, boolean initData)
  {
    String str = "0";
    List<String> msgLi = deployStIdxMinIndex(indexIds, startDt, "", initData);
    if (StringUtil.isNull(msgLi))
    {
      str = "1";
    }
    return str;
  }

  public String deployStIdxIndex(String indexIds, String startDt, String endDt, boolean initData)
  {
    String str = "0";
    List<String> msgLi = deployStIdxMinIndex(indexIds, startDt, endDt, initData);
    if (StringUtil.isNull(msgLi))
    {
      str = "1";
    }
    return str;
  }

  /**
   * Reloads data for one already deployed index: the procedure row from getProcNameById has the
   * same index_id, index_nm and proce_nm shape as the rows deployment builds.
   */
  public String loadIndexData(String indexId, String startDt, String endDt)
  {
    String str = "0";
    List<LinkedHashMap<String, String>> procLi = stIdxDao.getProcNameById(indexId);

    List<String> msgli = stIdxDao.initStIndexData(startDt, endDt, procLi);
    if (StringUtil.isNull(msgli))
    {
      str = "1";
    }
    return str;
  }

  /**
   * Synchronized so that two deployments on one instance cannot pick the same storage table or
   * column at once. An empty indexIds deploys every row getAllIdxList returns. A failed index adds
   * a message and is skipped, but an exception stops all remaining indexes.
   */
  private synchronized List<String> deployStIdxMinIndex(String indexIds, String startDt, String endDt, boolean initData)
  {
    List<String> msgli = new ArrayList<String>();
    try
    {
      List<LinkedHashMap<String, String>> rows = null;
      AbstractIndexSQL sd = IndexSQLFactory.getInstance();
      if (StringUtil.isNull(indexIds))
      {
        rows = stIdxDao.getAllIdxList();
      }
      else
      {
        rows = stIdxDao.getIdxsListById(indexIds);
      }
      // Collects the procedures of type "2" indexes for the optional data load at the end.
      List<LinkedHashMap<String, String>> proli = new ArrayList<LinkedHashMap<String, String>>();
      String msgStr = "";

      List<LinkedHashMap<String, String>> defDimLi = null;

      for (Map<String, String> rmap : rows)
      {
        defDimLi = new ArrayList<LinkedHashMap<String, String>>();
        String indexId = rmap.get("index_id");
        String index_nm = rmap.get("index_nm");
        String index_table = rmap.get("index_tab").toUpperCase();
        String index_field = rmap.get("index_field").toUpperCase();
        String calc_expr = rmap.get("calc_expr").replaceAll(" ", "");
        String calc_cond = rmap.get("calc_cond");

        String sum_type = rmap.get("sum_type");

        String type_id = rmap.get("type_id");

        // Clears the index's current values before its storage is reassigned.
        stIdxDao.updateValueToZeroAndDelete(index_table, index_field);
        defDimLi = stIdxDao.getDefIdxDimLi(indexId);

        // Without dimensions there is nothing to match or build a table from.
        if (StringUtil.isNull(defDimLi))
        {
          msgStr = "指标：" + indexId + "=====" + index_nm + ": 的维度不能与定义表中的维度相关联!";
          msgli.add(msgStr);
          continue;
        }

        // An index that already has a column gives it back first. Blanking table and field then
        // sends it through table selection like a new index.
        if (!StringUtil.isNull(index_table))
        {
          if (!stIdxDao.updataExtTable(indexId))
          {
            msgStr = "指标：" + indexId + "=====" + index_nm + ": 领域变更，释放字段失败!";
            msgli.add(msgStr);
            continue;
          }
          index_table = "";
          index_field = "";
        }
        LinkedHashMap<String, String> stTableDimMap = new LinkedHashMap<String, String>();
        if (StringUtil.isNull(index_table))
        {
          // Reuses a table whose dimensions match; only when none fits is a new table named from
          // type_id and created.
          stTableDimMap = getSimilarTable(indexId, defDimLi);
          if (StringUtil.isNull(stTableDimMap))
          {
            index_table = stIdxDao.getNewTableName(type_id);
            index_field = stIdxDao.createNewIdxTable(indexId, index_table, index_nm, defDimLi);
            if (StringUtil.isNull(index_field))
            {
              msgStr = "指标：" + indexId + "=====" + index_nm + ": 新建存储表(" + index_table + ")失败!";
              msgli.add(msgStr);
              System.out.println(msgStr);
              continue;
            }
          }
          else
          {
            index_table = stTableDimMap.get("table_nm");
            index_field = stIdxDao.getStValueCol(indexId, index_nm, stTableDimMap, defDimLi);
            if (StringUtil.isNull(index_field))
            {
              msgStr = "指标：" + indexId + "=====" + index_nm + ": 往已有的存储表中(" + index_table + ")加维度和值的存储字段失败!";
              msgli.add(msgStr);
              System.out.println(msgStr);
              continue;
            }
          }
        }
        // Only type "2" gets a generated procedure and data load; other types end with storage
        // assigned.
        if (type_id.equals("2"))
        {
          LinkedHashMap<String, String> initDataMap = new LinkedHashMap<String, String>();
          String produceName = sd.createIdxProduce(indexId, index_table, index_field, calc_expr, calc_cond, defDimLi);
          if (produceName == null || produceName.equals(""))
          {
            msgStr = "指标：" + indexId + "=====" + index_nm + ": 新建存储过程失败!";
            msgli.add(msgStr);
            System.out.println(msgStr);
            continue;
          }
          initDataMap.put("index_id", indexId);
          initDataMap.put("index_nm", index_nm);
          initDataMap.put("proce_nm", produceName);
          proli.add(initDataMap);
        }
      }

      // The load runs once, after the loop, over all procedures built in this call, and its
      // messages join the deployment messages.
      if (initData)
      {
        if (!StringUtil.isNull(proli))
        {
          List<String> siMsgli = stIdxDao.initStIndexData(startDt, endDt, proli);
          msgli.addAll(siMsgli);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      msgli.add("指标部署异常: " + e.toString());
    }
    return msgli;
  }

  /**
   * Returns the info map of the first candidate table that still has room, or null. A table counts
   * as having room if it lists unused fields or has no used fields. If it has only used fields,
   * they are counted: "V1,V2,V3" gives 3. Below StaticDefine.idxMaxColNum it is returned;
   * otherwise it is marked full with flag "1" and the next candidate is tried. If every candidate
   * is full, stTableMap is null on exit.
   */
  private LinkedHashMap<String, String> getSimilarTable(String indexId, List<LinkedHashMap<String, String>> defDimInfoLi)
  {
    LinkedHashMap<String, String> stTableMap = null;
    int dimNum = defDimInfoLi.size();
    List<String> stExtTbIdLi = stIdxDao.getStIdxTableIdLi(indexId, String.valueOf(dimNum));
    String usedStr = "";
    String unUsedStr = "";
    String tableId = "";

    if (!StringUtil.isNull(stExtTbIdLi))
    {
      for (String id : stExtTbIdLi)
      {
        tableId = id;
        stTableMap = stIdxDao.getStTableInfo(tableId);
        unUsedStr = stTableMap.get("unused_fields");
        usedStr = stTableMap.get("used_fields");
        if (!StringUtil.isNull(usedStr) && StringUtil.isNull(unUsedStr))
        {
          // a table holding 500 or more value fields is flagged as full and skipped
          int num = usedStr.split(",").length;
          if (num >= StaticDefine.idxMaxColNum)
          {
            stIdxDao.updateStExtIdx(tableId, usedStr, unUsedStr, "1");
            stTableMap = null;
          }
          else
          {
            return stTableMap;
          }
        }
        else
        {
          return stTableMap;
        }
      }
    }


    return stTableMap;
  }


  /**
   * Deploys index "5" with its data, then runs its load again.
   */
  public static void main(String[] args)
  {
    IndexCeateInitUpdate idu = new IndexCeateInitUpdate();
    idu.deployStIdxIndex("5", true);
    idu.loadIndexData("5", "", "");
  }

}
