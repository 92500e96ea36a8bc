/*
 * Static entry points that return the DBAccess singleton as a DBAccessInterface and the
 * DBSQLFactory instance as an AbstractDBSQL. If either lookup throws, the stack trace is printed
 * and null is returned, so callers must check for null.
 */
package cn.com.db.core.db.external;

import cn.com.db.branch.AbstractDBSQL;
import cn.com.db.branch.DBSQLFactory;
import cn.com.db.core.db.DBAccess;
import cn.com.db.core.db.DBAccessInterface;

import cn.com.brisarex.DateUtil;

import java.util.LinkedHashMap;

/**
 * @Description: 数据操作对外对外接口
 */

public class DBAUtil
{

    public static DBAccessInterface getDBA()
    {
        DBAccessInterface result = null;
        try
        {
            result = DBAccess.getInstance();
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        return result;
    }

    public static AbstractDBSQL getDBI()
    {
        AbstractDBSQL result = null;
        try
        {
            result = DBSQLFactory.getInstance();
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        return result;
    }

    public static void main(String[] args) {
        DBAccessInterface dba = getDBA();
        String insertSql = "insert into AA (TAB_ID,TEMP_CD,TEMP_NM,TEMP_ID) values (?,?,?,?)";
        String updateSql = "UPDATE AA SET TAB_ID=?,TEMP_CD=?,TEMP_NM=? where TEMP_ID=?";

        System.out.println(DateUtil.getCurrentDate());

        // Prints the ordered string map that getUserTableCol builds from a query over table AA.
        LinkedHashMap<String,String> hmap = dba.getUserTableCol("select * from AA");
        System.out.println(hmap);
    }
}
