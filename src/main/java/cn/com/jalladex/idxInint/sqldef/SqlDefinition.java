/*
 * Holds the SQL text used by the index deployment DAO, as constants. Statements with ? take bound
 * parameters. Statements with @1@-style markers must have those markers replaced in the SQL text
 * before they run.
 */
package cn.com.jalladex.idxInint.sqldef;

import cn.com.db.core.db.sql.AbstractSQLDef;

public class SqlDefinition extends AbstractSQLDef
{

  public static final String getDimGransByTabbleID = "SELECT DIM_ID,GRAN_ID,DIM_FIELD FROM INDEX_ST_DIM WHERE TABLE_ID = ?";

  /**
   * Finds storage tables whose dimensions match the index's dimension and granularity pairs
   * exactly. Only tables with FILL_FLAG 0 are considered. Example: an index with 3 pairs and a
   * table with those same 3 give EQDIMNUM 3 and TDIMNUM 3, which match when the second parameter
   * is 3. A table with 4 dimensions, 3 of them shared, fails EQDIMNUM = TDIMNUM.
   */
  public static final String getSimilerTableById = "SELECT EQT.TABLE_ID " + "FROM (SELECT TABLE_ID, COUNT (DIM_ID) EQDIMNUM "
      + "FROM (SELECT STD.TABLE_ID, STD.DIM_ID, STD.GRAN_ID "
      + "FROM INDEX_IDX_DIM IDX, INDEX_ST_DIM STD, INDEX_ST_TAB ST "
      + "WHERE IDX.DIM_ID = STD.DIM_ID AND IDX.GRAN_ID = STD.GRAN_ID AND STD.TABLE_ID = ST.TABLE_ID AND ST.FILL_FLAG = 0 AND IDX.INDEX_ID=?) "
      + "GROUP BY TABLE_ID ) EQT," + "(SELECT TABLE_ID,COUNT(TABLE_ID) TDIMNUM FROM INDEX_ST_DIM GROUP BY TABLE_ID) ACT "
      + "WHERE EQT.TABLE_ID = ACT.TABLE_ID AND EQT.EQDIMNUM = ACT.TDIMNUM AND EQT.EQDIMNUM=?";

  /**
   * Picks deployable indexes that were never deployed or were changed since deployment, lowest
   * IDX_LEVEL first.
   */
  public static final String initIdxSql = "SELECT * FROM INDEX_IDX_DEF WHERE DEPLOY_FLAG=1 AND TYPE_ID>0 "
      + "AND DATA_FLAG>0 AND (IDX_DEPLOY_DT is NULL OR CHANGED_DT>IDX_DEPLOY_DT) ORDER BY IDX_LEVEL";

  public static final String getIndexsInfoById = "SELECT * FROM INDEX_IDX_DEF WHERE USED_FLAG=0 AND INDEX_ID IN (@1@)";

  /**
   * IDX_PROC_NM is renamed PROCE_NM to match the key that deployment uses for procedure rows.
   */
  public static final String getProcNameById = "SELECT INDEX_ID,INDEX_NM,IDX_PROC_NM PROCE_NM FROM INDEX_IDX_DEF WHERE INDEX_ID = ?";

  public static final String clearIndexValsql = "UPDATE @1@ SET @2@ = 0";

  public static final String indexDimGranSql = "SELECT * FROM INDEX_IDX_DIM WHERE INDEX_ID = ? ORDER BY SEQ_NO";

  public static final String indexInfoByIdSql = "SELECT * FROM INDEX_IDX_DEF WHERE INDEX_ID = ?";

  public static final String indexDimByIdSql = "SELECT * FROM INDEX_DIM_DTL WHERE INDEX_ID = ?";

  public static final String regTableByNameSql = "SELECT * FROM INDEX_ST_TAB WHERE TABLE_NM = ?";

  public static final String regTableByIdSql = "SELECT * FROM INDEX_ST_TAB WHERE TABLE_ID = ?";

  public static final String regTableUpdateSql = "UPDATE INDEX_ST_TAB SET USED_FIELDS='@1@', UNUSED_FIELDS='@2@' WHERE TABLE_ID = @3@";

  public static final String clearIndexRegInfoSql = "UPDATE INDEX_IDX_DEF SET INDEX_TAB='',INDEX_FIELD='' WHERE INDEX_ID=@1@";

  /**
   * MAX on a name column compares text, not numbers.
   */
  public static final String getRegTableMaxNo = "SELECT MAX(TABLE_NM) AS TBNAME FROM INDEX_ST_TAB";

  /**
   * MAX(TABLE_ID)+1 is NULL when INDEX_ST_TAB is empty.
   */
  public static final String regTableNewNo = "SELECT MAX(TABLE_ID)+1 MAXID FROM INDEX_ST_TAB";

  public static final String addRegTableSql = "INSERT INTO INDEX_ST_TAB (TABLE_ID,TABLE_NM,TABLE_DESC,USED_FIELDS,UNUSED_FIELDS) VALUES (?,?,?,?,?)";

  public static final String addRegTabDimSql = "INSERT INTO INDEX_ST_DIM (TABLE_ID,DIM_ID,GRAN_ID,DIM_FIELD) VALUES (?,?,?,?)";

  public static final String updateRegTabSql = "UPDATE INDEX_ST_TAB SET USED_FIELDS = ?,UNUSED_FIELDS = ?,CHANGED_DT = ?,FILL_FLAG = ? WHERE TABLE_ID = ?";

  public static final String updateIdxDefSql = "UPDATE INDEX_IDX_DEF SET INDEX_TAB=?,INDEX_FIELD=?,CHANGED_DT=?,IDX_DEPLOY_DT=? WHERE INDEX_ID = ?";

  /**
   * Lists the other indexes stored in the same table.
   */
  public static final String relatIdxSql = "SELECT INDEX_ID,INDEX_FIELD,CALC_EXPR FROM INDEX_IDX_DEF WHERE INDEX_ID != ? AND INDEX_TAB=? ";

  public static final String calcIdxDimgranSql = "SELECT * FROM (SELECT DE.INDEX_ID, DE.INDEX_TAB, DE.INDEX_FIELD, DIM.DIM_ID IDX_DIM, DIM.GRAN_ID IDX_GRAN,DIM.DIM_FIELD,DIM.DIM_JOIN,DTL.DIM_ID,DTL.GRAN_ID,DTL.CD_FIELD,DTL.NM_FIELD "
      + " FROM INDEX_IDX_DEF DE, INDEX_IDX_DIM DIM,INDEX_DIM_DTL DTL" + " WHERE DE.INDEX_ID =? AND DE.INDEX_ID=DIM.INDEX_ID AND DIM.DIM_ID=DTL.DIM_ID ) T ORDER BY INDEX_ID,DIM_ID,GRAN_ID";

}
