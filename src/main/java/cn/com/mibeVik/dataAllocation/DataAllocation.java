/*
 * Spends an amount across items in ratio order and buys only whole units at each item's price. The
 * unspent share of each item is carried into the next item, and the overall leftover is appended
 * as a final row named "RemainingSalary" with `numb` "1".
 */
package cn.com.mibeVik.dataAllocation;

import cn.com.brisarex.string.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据分配实现类
 */
public class DataAllocation {
	/** 按金额购进
	 * 各项按分配比例取得金额，向下取整购入数量，余额累加到下一项，最后一行为剩余金额
	 * @param amount  金额
	 * @param pmap   　各项单价
	 * @param wmap　 金额分配比例
	 * @return 分配结果表
	 */
    public static List<LinkedHashMap<String, String>> amountAllot(String amount, LinkedHashMap<String, String> pmap, Map<String, String> wmap) {
        List<LinkedHashMap<String, String>> dataLi = new ArrayList<LinkedHashMap<String, String>>();
        // Returns an empty list if any input is empty or if the price and ratio maps differ in
        // size. A zero amount also yields an empty list.
        if (StringUtil.isNull(amount) || StringUtil.isNull(pmap) || StringUtil.isNull(wmap) || pmap.size() != wmap.size()) {
            return dataLi;
        }
        LinkedHashMap<String, String> nmap = null;
        double total =  Double.parseDouble(amount);
        double initamount =  total;
        if (total == 0) {
            return dataLi;
        }
        double price = 0;
        double ratio = 0;
        int numb = 0;
        double itemAmount = 0;
        double itemRest = 0;
        String temprice = "";
        for(String item : pmap.keySet()) {
            nmap = new LinkedHashMap<String, String>();
            temprice = pmap.get(item);
            price = Double.parseDouble(temprice);
            // Every price key must also be a ratio key; otherwise `parseDouble` receives null and
            // throws.
            ratio =  Double.parseDouble(wmap.get(item));
            // Example: amount 100, item A at price 30 with ratio 0.5, item B at price 20 with
            // ratio 0.5. A gets 50, buys 1 unit and carries 20. B gets 50+20=70, buys 3 units and
            // carries 10. The total left is 100−30−60=10.
            itemAmount = initamount * ratio + itemRest;
            // The quotient is floored to a whole number of units. A zero price makes BigDecimal
            // division throw ArithmeticException.
            numb = BigDecimal.valueOf(itemAmount).divide(BigDecimal.valueOf(price), 0, RoundingMode.FLOOR).intValue();
            nmap.put("item", item);
            nmap.put("numb", String.valueOf(numb));
            nmap.put("price", temprice);
            dataLi.add(nmap);
            // `total` tracks the overall remainder for the last row, while `itemRest` only feeds
            // the next item.
            total -= numb * price;
            itemRest = itemAmount - numb * price;
        }

        LinkedHashMap<String, String> rmap = new LinkedHashMap<String, String>();
        rmap.put("item", "RemainingSalary");
        rmap.put("numb", "1");
        StringUtil str = new StringUtil();
        rmap.put("price", str.getFormat1(String.valueOf(total)));
        dataLi.add(rmap);

        return dataLi;
    }

    public static void main(String[] args) {

    }
}
