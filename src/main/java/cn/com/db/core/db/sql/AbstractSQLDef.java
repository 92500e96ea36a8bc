/*
 * Holds shared SQL text constants and dealSql, which fills numbered @n@ placeholders with text
 * from a map.
 */
package cn.com.db.core.db.sql;

import java.util.Map;

/**
 * @Description: 数据库通用sql转换对象
 */

public abstract class AbstractSQLDef
{
    // 获取下一个auth id
    public static final String nextAuthId               = "SELECT SEQ_SYS_AUTHERIZE.NEXTVAL AS ID FROM DUAL";
    // 根据用户id获取用户名
    public static final String userNameById             = "SELECT NAME FROM SYS_USER WHERE USER_ID=?";
    // 判断用户是否有管理员权限
    public static final String userHaveAdminRole        = "SELECT * FROM SYS_USER_ROLE WHERE ROLE_ID = 0 AND USER_ID = ?";
    
    
    public static String dealSql(String strSql , Map<Integer,String> pmap)
    {
        String tmp = "";
        if( pmap != null )
        {
            // Keys must run from 1 to size without gaps. For {1:"A", 2:"B"}, "x=@1@ and y=@2@"
            // becomes "x=A and y=B". For {1:"A", 3:"C"}, get(2) returns null and replace throws
            // NullPointerException.
            for( int j = 1; j <= pmap.size(); j++ )
            {
                tmp = pmap.get(j);
                strSql = strSql.replace("@" + j + "@", tmp );
            }
            return strSql;
        }
        else
            return strSql;
    }

}
