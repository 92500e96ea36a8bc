/*
 * Pins down, by example, the rules the platform utilities follow. These cover token replacement in
 * SystemFunction.repSysFuncVal, DateUtil arithmetic and formats, the ListMapUtil helpers, the
 * SystemGlobalDef global list, ReadProperties and SortListForMapUtil. Tests of the current-time
 * tokens compute their expectations from the clock at run time. The other tests use fixed inputs,
 * many near a leap day or a year end.
 */
package cn.com.brisarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.brisarex.severlet.WebAppTestBase;
import cn.com.brisarex.string.SortListForMapUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** SystemFunction.repSysFuncVal, DateUtil, ListMapUtil and SortListForMapUtil: the rules the handlers rest on. */
public class UtilRulesTest extends WebAppTestBase {

	@Test
	public void systemFunctionsInText() {
		LocalDate now = LocalDate.now();
		// Each token is replaced in place: &userId by the first argument, &curM by this month as
		// yyyyMM, and &curM(-1,yyyy-MM) by last month in the given pattern. &curD(1) becomes
		// tomorrow as yyyyMMdd and &curY(-1) becomes last year, while &userName comes out as the
		// bare word userName.
		String text = SystemFunction.repSysFuncVal("u1", "u=&userId and m=&curM and p=&curM(-1,yyyy-MM) and d=&curD(1) and y=&curY(-1) and n=&userName");
		assertEquals("u=u1 and m=" + now.format(DateTimeFormatter.ofPattern("yyyyMM")) + " and p="
				+ now.minusMonths(1).format(DateTimeFormatter.ofPattern("yyyy-MM")) + " and d=" + now.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
				+ " and y=" + (now.getYear() - 1) + " and n=userName", text);
		assertEquals("", SystemFunction.repSysFuncVal("u1", ""));
	}

	@Test
	public void relativeHour() {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHH");
		// The hour is sampled before and after the call, so the test still passes when an hour
		// boundary falls during it.
		String before = java.time.LocalDateTime.now().minusHours(1).format(f);
		// A null user id is accepted when the text has no &userId token.
		String text = SystemFunction.repSysFuncVal(null, "h=&curH(-1)");
		String after = java.time.LocalDateTime.now().minusHours(1).format(f);
		assertTrue(text, text.equals("h=" + before) || text.equals("h=" + after));
	}

	@Test
	public void h2KeyValueMapWithNullValues() {
		cn.com.brisarex.sysdb.util.DBAH2Util h2 = cn.com.brisarex.sysdb.util.DBAH2Util.getInstance();
		// The first column becomes the key and the second the value. ' x ' is trimmed to x, a null
		// value becomes "", and the query order is kept.
		assertEquals("{a=x, b=}", h2.get_ColMap("select 'a' k, ' x ' v from dual union all select 'b', null from dual order by 1", null).toString());
	}

	@Test
	public void dates() {
		// Adding one month to the last day of January clamps to February's last day in a leap
		// year.
		assertEquals("20240229", DateUtil.getCurrentDate3("20240131", "yyyyMMdd", Calendar.MONTH, 1));
		assertEquals("2024-02-29", DateUtil.getLastOrFirstDayOfMonth1("20240210", "yyyy-MM-dd", Calendar.MONTH, 0, 0));
		// From these expectations, the fifth argument 0 gives the month's last day and 1 its first
		// day, after the month is shifted by the fourth argument.
		assertEquals("20240201", DateUtil.getLastOrFirstDayOfMonth1("20240310", "yyyyMMdd", Calendar.MONTH, -1, 1));
		assertEquals("20240229010000", DateUtil.dateTimeAdd("20240228230000", Calendar.HOUR, 2));
		assertEquals("202501", DateUtil.dateTimeAdd("202412", Calendar.MONTH, 1));
		assertEquals("2024-02-29", DateUtil.SignDateTimeAdd("2024-02-28", Calendar.DAY_OF_MONTH, 1));
		assertTrue(DateUtil.isDate("20240229"));
		// The day is checked against the month, so the 29th of February in a non-leap year is
		// rejected.
		assertFalse(DateUtil.isDate("20230229"));
		assertFalse(DateUtil.isDate("2024AB01"));
		assertEquals(29, DateUtil.dateSubtract2("20240301", "20240201", "yyyyMMdd"));
		assertEquals(-1, DateUtil.compareTo("2024-01-01 00:00:00", "2024-01-02 00:00:00"));
		assertEquals(3, DateUtil.getDayQuarter("20240815"));
		// The result is year times 100 plus week number. In the year-end case below, the last days
		// of December fall in week 1 of the next year.
		assertEquals(202402, DateUtil.getWeekInYear("20240108"));
		assertEquals("20231231", DateUtil.getLastQuarter("20240215", "yyyyMMdd"));
		// The result is copied into a TreeMap and printed in descending order, so "start" comes
		// before "end" whatever order the returned map uses.
		assertEquals("{start=202404, end=202406}", new java.util.TreeMap<String, String>(DateUtil.getPriorMonthInterval("202408", "1")).descendingMap().toString());
		// Each "a-b" range expands day by day, inclusive and across a month end, and commas
		// separate items. An empty input yields null rather than an empty list.
		assertEquals("[20240130, 20240131, 20240201, 20240202, 20240310]", DateUtil.getDateDayLi("20240130-20240202,20240310").toString());
		assertNull(DateUtil.getDateDayLi(""));
	}

	@Test
	public void quarterEndYearEndWeekAndTimeShift() {
		assertEquals("20240630", DateUtil.getLastQuarter("20240831", "yyyyMMdd"));
		assertEquals(202501, DateUtil.getWeekInYear("20241230"));
		// A time-only value wraps past midnight. A compact date input comes back in the dashed
		// form.
		assertEquals("00:30:00", DateUtil.SignDateTimeAdd("23:30:00", Calendar.HOUR_OF_DAY, 1));
		assertEquals("2024-02-29", DateUtil.SignDateTimeAdd("20240228", Calendar.DAY_OF_MONTH, 1));
	}

	@Test
	public void listsAndMaps() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("a", "");
		m.put("b", "1");
		// A key whose value is empty counts as absent.
		assertFalse(ListMapUtil.MapContainsKey("a", m));
		assertTrue(ListMapUtil.MapContainsKey("b", m));
		assertFalse(ListMapUtil.MapContainsKey("c", m));
		assertTrue(ListMapUtil.mapContains(java.util.Collections.singletonMap("b", "1"), m));
		assertFalse(ListMapUtil.mapContains(java.util.Collections.singletonMap("b", "2"), m));
		assertEquals("[b, c]", ListMapUtil.getCommuLi(Arrays.asList("a", "b", "c"), Arrays.asList("b", "c", "d")).toString());
		// getExclusiveLi returns the items of the second list that are missing from the first, not
		// the other way round.
		assertEquals("[d]", ListMapUtil.getExclusiveLi(Arrays.asList("a", "b", "c"), Arrays.asList("b", "c", "d")).toString());
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < 5; i++) {
			rows.add(Arrays.asList("" + i));
		}
		// The rows are cut into chunks of 2, and the last chunk holds the remainder.
		assertEquals("[[[0], [1]], [[2], [3]], [[4]]]", ListMapUtil.splitList(rows, 2).toString());
		LinkedHashMap<String, String> lm = new LinkedHashMap<String, String>();
		lm.put("k", "值");
		String f = APP + "/i19_map.ser";
		assertTrue(ListMapUtil.mapSerialize(f, lm));
		assertEquals(lm, ListMapUtil.mapDeSerialize(f));
		// convertLmap 给出的 HashMap 存后也读得回
		assertTrue(ListMapUtil.mapSerialize(f, ListMapUtil.convertLmap(lm)));
		assertEquals(lm, ListMapUtil.mapDeSerialize(f));
		// Deserialising a file that does not exist returns null.
		assertNull(ListMapUtil.mapDeSerialize(APP + "/i19_none.ser"));
	}

	/** Entries are added without waiting for a taker, and each is handed out once. */
	@Test(timeout = 10000)
	public void globalListAddAndTake() {
		// The duplicate "a" is kept once, and a take returns everything and empties the list. The
		// timeout fails the test if a take blocks.
		SystemGlobalDef.addGlobalLi("a");
		SystemGlobalDef.addGlobalLi("a");
		SystemGlobalDef.addGlobalLi("b");
		assertEquals("[a, b]", SystemGlobalDef.takeGlobalLi().toString());
		assertEquals("[]", SystemGlobalDef.takeGlobalLi().toString());
	}

	/** A key of another properties file is read from that file, after platform.properties is loaded. */
	@Test
	public void propertiesOfANamedFile() {
		// This first call loads platform.properties, which must happen before a named file such as
		// jdbcFile is read.
		ReadProperties.getPropertieVal("APP_DB_NAME");
		assertEquals("org.h2.Driver", ReadProperties.getPropertieVal("driverClassName", ReadProperties.jdbcFile));
	}

	@Test
	public void sortRowsByKey() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] r : new String[][] { { "甲", "10" }, { "乙", "9" }, { "丙", "100" }, { "丁", "9.5" } }) {
			Map<String, String> x = new LinkedHashMap<String, String>();
			x.put("name", r[0]);
			x.put("score", r[1]);
			rows.add(x);
		}
		// The "number" type compares values numerically, so 9.5 sorts between 9 and 10.
		assertEquals("[9, 9.5, 10, 100]", scores(SortListForMapUtil.heapSort(new ArrayList<Map<String, String>>(rows), "score", "number", "asc")));
		assertEquals("[100, 10, 9.5, 9]", scores(SortListForMapUtil.heapSort(new ArrayList<Map<String, String>>(rows), "score", "number", "desc")));
		// 字符串比较：按位
		assertEquals("[9.5, 9, 100, 10]", scores(SortListForMapUtil.heapSort(new ArrayList<Map<String, String>>(rows), "score", "string", "desc")));
	}

	@SuppressWarnings("rawtypes")
	private static String scores(List li) {
		List<String> s = new ArrayList<String>();
		for (Object o : li) {
			s.add(((Map) o).get("score").toString());
		}
		return s.toString();
	}
}
