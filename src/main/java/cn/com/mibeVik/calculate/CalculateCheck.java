/*
 * Checks and normalises the parameters of an expression calculation in place: `expres` is decoded,
 * its spaced ` and ` / ` or ` become `&&` / `||`, an empty expression raises IOException, and both
 * `expres` and `pkCode` are stored back lowercased.
 */
package cn.com.mibeVik.calculate;

import cn.com.brisarex.string.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

public class CalculateCheck {
    /**
     * @param pmap 传入参数
     * <p>
     * 变量计算入参检查
     * </p>
     * @return 成功true，失败false
     * @throws IOException；
     */
    public static boolean checkParam(LinkedHashMap<String, String> pmap) throws IOException {
        boolean flg = true;
        String expres = StringUtil.decode(pmap.get("expres"));
        String pkCode = pmap.get("pkCode"); //主键字段
        // The match is case-sensitive and needs a space on both sides, so "a and b" becomes "a &&
        // b", but "a AND b" is left as is because lowercasing happens only afterwards.
        expres = expres.replaceAll(" and ", " && ");
        expres = expres.replaceAll(" or ", " || ");
        //表达式不能为空
        if (StringUtil.isNull(expres)) {
            flg = false;
            throw new IOException("表达式不能为空");
        }
        // Later column matching receives lowercase expressions and key names.
        pmap.put("expres", expres.toLowerCase());
        pmap.put("pkCode", pkCode.toLowerCase());
        return flg;
    }
}
