/*
 * Static string helpers: null tests, a reversible ~hh/^hhhh text encoding, substring and padding
 * helpers, BigDecimal-based number formatting, CSV and list splitting, wildcard matching and
 * generation of hierarchical codes. Many methods give "" or an empty list for null input instead
 * of throwing. The CSV helpers work as a pair: delHalfComma first hides commas inside quoted
 * fields behind COMMA_HOLDER, then stoken2 splits on the separator and puts the commas back. The
 * number formatters use either the strict pattern, which leaves codes with leading zeros
 * untouched, or the lenient one for computed values.
 */
package cn.com.brisarex.string;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 字符串处理工具类
 */
public class StringUtil {

	// Default set for delSpecialStr: the special characters the callers strip from names,
	// plus '\' and ':' so that the result can also be used as a file name.
	private static final String SPECIAL_STR = "[\\s|\\#|\\%|\\$|\\&|\\'|\\@|\\+|\\*|\\?|\\(|\\)|\\[|\\]|<|>|/|\\\\|:|^|!|;|,|=|~|\"]";

	// A decimal number as the DB and Double.toString write it: no leading zeros, and an
	// exponent only after a fraction or with an explicit sign (so codes like "0012" or "2E10"
	// are not numbers here).
	private static final Pattern NUMB_PATTERN = Pattern
			.compile("-?(0|[1-9]\\d*)((\\.\\d+)([eE][+-]?\\d+)?|[eE][+-]\\d+)?");

	// Any text BigDecimal accepts after trimming (used where callers pass computed values).
	private static final Pattern NUMB_LENIENT = Pattern
			.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	// Thousands-separated number inside a quoted CSV field, e.g. "1,234.5".
	private static final Pattern CSV_NUMB = Pattern.compile("-?\\d{1,3}(,\\d{3})+(\\.\\d+)?");

	// Stands for a comma inside a quoted CSV field between delHalfComma and stoken2.
	private static final char COMMA_HOLDER = '\uE000';

	/**
	 * Lowercase digits for encode; decode accepts either case because it reads digits with
	 * Character.digit.
	 */
	private static final String HEX = "0123456789abcdef";

	private static final Random random = new Random();

	/**
	 * Collator for the China locale, so compareToPinYin uses the JDK's collation for that locale
	 * rather than char codes.
	 */
	private static final Collator pinYinCollator = Collator.getInstance(Locale.CHINA);

	public StringUtil() {
	}

	/* ---------------------------------------------------------------- 空值判断 */

	/** null, "", blank and the text "null" (from String.valueOf(null)) count as null. */
	public static boolean isNull(String str) {
		// Only the exact lowercase text "null" counts; "NULL" or " null " with spaces does not.
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	public static boolean isNull(List<?> li) {
		return li == null || li.isEmpty();
	}

	public static boolean isNull(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/* ---------------------------------------------------------------- 编码/解码 */

	/**
	 * 浏览器与服务器之间的文本编码：字母数字不变，其他ASCII字符为~hh，其他字符为^hhhh
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length() * 3);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else if (c < 0x80) {
				// An ASCII char becomes ~ plus two hex digits, e.g. space (0x20) gives ~20.
				sb.append('~').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
			} else {
				// Any other char takes four hex digits of its UTF-16 code unit, e.g. '中' (U+4E2D)
				// gives ^4e2d; a surrogate pair becomes two such groups.
				sb.append('^').append(HEX.charAt((c >> 12) & 0xf)).append(HEX.charAt((c >> 8) & 0xf))
						.append(HEX.charAt((c >> 4) & 0xf)).append(HEX.charAt(c & 0xf));
			}
		}
		return sb.toString();
	}

	/** encode applied level times. */
	public static String encode(String str, int level) {
		String s = str == null ? "" : str;
		for (int i = 0; i < level; i++) {
			// Each level encodes the previous output, and ~ is itself ASCII, so level 2 turns a
			// space into ~7e20.
			s = encode(s);
		}
		return s;
	}

	/**
	 * 解码：~hh 与 ^hhhh 还原为字符，其他文本原样保留（因此对未编码文本重复解码无影响）
	 */
	public static String decode(String str) {
		if (str == null) {
			return "";
		}
		// Text with neither marker cannot contain an escape, so it is returned at once.
		if (str.indexOf('~') < 0 && str.indexOf('^') < 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int len = str.length();
		int i = 0;
		while (i < len) {
			char c = str.charAt(i);
			// A marker without enough hex digits after it is copied literally, e.g. "~zz" and a
			// trailing "~2" stay unchanged.
			if (c == '~' && isHex(str, i + 1, 2)) {
				sb.append((char) Integer.parseInt(str.substring(i + 1, i + 3), 16));
				i += 3;
			} else if (c == '^' && isHex(str, i + 1, 4)) {
				sb.append((char) Integer.parseInt(str.substring(i + 1, i + 5), 16));
				i += 5;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/** decode applied level times. */
	public static String decode(String str, int level) {
		String s = str == null ? "" : str;
		for (int i = 0; i < level; i++) {
			// decode(s, 2) undoes encode(s, 2): ~7e20 first becomes ~20, then a space.
			s = decode(s);
		}
		return s;
	}

	private static boolean isHex(String str, int start, int n) {
		// The bounds check comes first, so a marker near the end never reads past the string.
		if (start + n > str.length()) {
			return false;
		}
		for (int i = start; i < start + n; i++) {
			if (Character.digit(str.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/* ---------------------------------------------------------------- 截取 */

	/**
	 * 取分隔符之前的部分
	 * @param last 0：第一个分隔符；1：最后一个分隔符
	 * @return 无分隔符时返回原串
	 */
	public static String myFrontSubstr(String str, String split, int last) {
		if (str == null) {
			return "";
		}
		if (split == null || split.length() == 0) {
			return str;
		}
		// Any value of last other than 1 means the first occurrence.
		int n = last == 1 ? str.lastIndexOf(split) : str.indexOf(split);
		if (n < 0) {
			return str;
		}
		// e.g. ("a.b.c", ".", 1) gives "a.b", and with 0 gives "a".
		return str.substring(0, n);
	}

	/**
	 * 取分隔符之后的部分
	 * @param last 0：第一个分隔符；1：最后一个分隔符
	 * @return 无分隔符时返回""
	 */
	public static String myEndSubstr(String str, String split, int last) {
		if (str == null || split == null || split.length() == 0) {
			return "";
		}
		int n = last == 1 ? str.lastIndexOf(split) : str.indexOf(split);
		if (n < 0) {
			return "";
		}
		// e.g. ("a.b.c", ".", 0) gives "b.c", and with 1 gives "c".
		return str.substring(n + split.length());
	}

	/** 去掉前front个字符和后end个字符 */
	public static String mySubstr(String str, int front, int end) {
		if (str == null) {
			return "";
		}
		// Negative counts are treated as 0; when the cuts overlap, e.g. ("abc", 2, 2), the result
		// is "" instead of an exception.
		int b = Math.max(front, 0);
		int e = str.length() - Math.max(end, 0);
		if (b >= e) {
			return "";
		}
		return str.substring(b, e);
	}

	/**
	 * 取中间字符，begin到end位置（含两端）
	 * @param direct 0：从前往后计位；1：从后往前计位
	 */
	public static String myMiddStr(String str, int direct, int begin, int end) {
		if (str == null) {
			return "";
		}
		int len = str.length();
		int b, e;
		if (direct == 1) {
			// Counting from the end, position 0 is the last char: ("abcdef", 1, 0, 1) gives
			// b=6-1-1=4 and e=6-0=6, so "ef".
			b = len - 1 - end;
			e = len - begin;
		} else {
			b = begin;
			e = end + 1;
		}
		// Clamping keeps only the part of the range that exists instead of throwing.
		b = Math.max(b, 0);
		e = Math.min(e, len);
		if (b >= e) {
			return "";
		}
		return str.substring(b, e);
	}

	/** 去掉最后n个字符 */
	public static String removeLastStr(String str, int n) {
		// e.g. ("abcd", 2) gives "ab"; an n beyond the length gives "".
		return mySubstr(str, 0, n);
	}

	/** 去掉尾部重复出现的指定串，如 ("3202810000","000") 得 "3202810" */
	public static String delStringEnd(String str, String end) {
		if (str == null) {
			return "";
		}
		if (end == null || end.length() == 0) {
			return str;
		}
		String s = str;
		// Every trailing repeat is removed, not just one; an empty end is rejected above because
		// this loop would never end.
		while (s.endsWith(end)) {
			s = s.substring(0, s.length() - end.length());
		}
		return s;
	}

	/** 从右往左第n位字符，不存在时返回"" */
	public static String getStrDigit(String str, int n) {
		if (str == null || n < 1 || n > str.length()) {
			return "";
		}
		// n=1 is the last char, e.g. ("12345", 2) gives "4".
		int i = str.length() - n;
		return str.substring(i, i + 1);
	}

	/* ---------------------------------------------------------------- 替换 */

	/**
	 * 剔除特殊字符
	 * @param regex 正则，为null时使用缺省特殊字符集
	 * @param rep 替换串
	 */
	public static String delSpecialStr(String str, String regex, String rep) {
		if (str == null) {
			return "";
		}
		if (regex == null) {
			regex = SPECIAL_STR;
		}
		if (rep == null) {
			rep = "";
		}
		// quoteReplacement keeps $ and \ in rep literal, so a rep of "$" is not read as a group
		// reference.
		return str.replaceAll(regex, Matcher.quoteReplacement(rep));
	}

	/** 普通文本替换（非正则） */
	public static String replace(String str, String sub, String rep) {
		if (str == null) {
			return "";
		}
		if (sub == null || sub.length() == 0) {
			return str;
		}
		// String.replace is literal, so regex characters in sub need no escaping.
		return str.replace(sub, rep == null ? "" : rep);
	}

	/* ---------------------------------------------------------------- 数值 */

	/** 数据库函数 TO_NUMBER (H2，见 sql/library.sql)：去掉首尾空白后转成数值，null 得 null */
	public static BigDecimal toNumber(String str) {
		// Unlike the other parsers this throws NumberFormatException for non-numeric text, blank
		// text included.
		return str == null ? null : new BigDecimal(str.trim());
	}

	public static double strToDouble(String str) {
		if (isNull(str)) {
			return 0;
		}
		try {
			// Thousands separators are removed first, so "1,234.5" gives 1234.5; any parse failure
			// gives 0, the same as blank input.
			return Double.parseDouble(str.trim().replace(",", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	public static int strToInt(String str) {
		if (isNull(str)) {
			return 0;
		}
		String s = str.trim();
		if (s.startsWith("+")) {
			s = s.substring(1);
		}
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			try {
				// Falls back to double and truncates toward zero: "12.9" gives 12, "-1.5" gives
				// -1, "1e3" gives 1000; values beyond int range are clamped by the cast.
				return (int) Double.parseDouble(s);
			} catch (Exception e1) {
				return 0;
			}
		}
	}

	public static boolean isInteger(String str) {
		// Only a sign and digits, with no range check, so a value that passes may still be too
		// large for an int.
		return str != null && str.trim().matches("[+-]?\\d+");
	}

	private static boolean isNumb(String str) {
		// No trimming here: getFormat and getFormat1 trim first, getNumbStr does not, so there "
		// 1.50" comes back unchanged.
		return str != null && NUMB_PATTERN.matcher(str).matches();
	}

	private static BigDecimal toLenientNumb(String str) {
		if (str == null) {
			return null;
		}
		String s = str.trim();
		// The pattern rejects text like "abc" or "1,000" without an exception; the catch turns any
		// remaining BigDecimal failure into null.
		if (!NUMB_LENIENT.matcher(s).matches()) {
			return null;
		}
		try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return null;
		}
	}

	// plain text without trailing zeros; "-0" becomes "0"
	private static String plainStr(BigDecimal bd) {
		// Zero of any scale, e.g. parsed from "-0.00", is returned as "0" directly.
		if (bd.signum() == 0) {
			return "0";
		}
		// toPlainString avoids exponents: 1200.00 strips to 1.2E+3 but prints "1200".
		return bd.stripTrailingZeros().toPlainString();
	}

	/**
	 * 保留n位小数（四舍五入），去掉末尾的0；非数字原样返回
	 */
	public static String getFormat(String str, int n) {
		if (str == null) {
			return "";
		}
		String s = str.trim();
		// Text that is not a strict number, such as "0012" or "1,000", is returned as given,
		// untrimmed.
		if (!isNumb(s)) {
			return str;
		}
		BigDecimal bd = new BigDecimal(s);
		if (n >= 0) {
			// HALF_UP rounds halves away from zero: ("2.345", 2) gives 2.35 and ("-2.345", 2)
			// gives -2.35. A negative n skips rounding.
			bd = bd.setScale(n, RoundingMode.HALF_UP);
		}
		return plainStr(bd);
	}

	/**
	 * 保留n位小数（四舍五入），补足n位，如 ("3",2) 得 "3.00"；非数字原样返回
	 */
	public static String getFormat0(String str, int n) {
		if (str == null) {
			return "";
		}
		BigDecimal bd = toLenientNumb(str);
		if (bd == null) {
			return str;
		}
		if (n < 0) {
			return plainStr(bd);
		}
		bd = bd.setScale(n, RoundingMode.HALF_UP);
		if (bd.signum() == 0) {
			bd = bd.abs();
		}
		// toPlainString keeps the zeros setScale added, e.g. ("2.5", 0) gives "3" and ("1.005", 2)
		// gives "1.01".
		return bd.toPlainString();
	}

	/**
	 * 数字转为普通小数文本（不用科学计数，去掉末尾的0，按double精度15位有效数字消除计算误差）；
	 * 非数字原样返回
	 */
	public static String getFormat1(String str) {
		if (str == null) {
			return "";
		}
		String s = str.trim();
		if (!isNumb(s)) {
			return str;
		}
		BigDecimal bd = new BigDecimal(s);
		// Integers are never rounded, even beyond 15 digits, so long codes keep every digit.
		if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			return s; // integers stay as they are
		}
		// Rounding to 15 significant digits clears binary float noise: "0.30000000000000004" (17
		// digits) becomes 0.300000000000000, which plainStr prints as "0.3".
		if (bd.precision() > 15) {
			bd = bd.round(new MathContext(15, RoundingMode.HALF_UP));
		}
		return plainStr(bd);
	}

	/**
	 * 保留scale位小数（四舍五入）
	 * @param delZero true：去掉末尾的0；false：补足scale位
	 */
	public static String getFormat1(String str, int scale, boolean delZero) {
		if (str == null) {
			return "";
		}
		if (delZero) {
			BigDecimal bd = toLenientNumb(str);
			if (bd == null) {
				return str;
			}
			if (scale >= 0) {
				bd = bd.setScale(scale, RoundingMode.HALF_UP);
			}
			return plainStr(bd);
		}
		// Padding mode is exactly getFormat0, which accepts the lenient number forms.
		return getFormat0(str, scale);
	}

	/**
	 * 数据库取值、计算结果的数字整理：只处理真正的小数（去掉末尾的0、科学计数转普通文本，
	 * dec&gt;=0时四舍五入到dec位）；整数、带前导0的编码及文本原样返回
	 */
	public static String getNumbStr(String str, int dec) {
		if (str == null) {
			return "";
		}
		if (!isNumb(str)) {
			return str;
		}
		// The text needs both the strict pattern and a dot or exponent: "0012" and "100" stay as
		// given, "1.50" gives "1.5" and "1.5E3" gives "1500".
		if (str.indexOf('.') < 0 && str.indexOf('e') < 0 && str.indexOf('E') < 0) {
			return str;
		}
		try {
			BigDecimal bd = new BigDecimal(str);
			if (dec >= 0) {
				bd = bd.setScale(dec, RoundingMode.HALF_UP);
			}
			return plainStr(bd);
		} catch (Exception e) {
			return str;
		}
	}

	/** 去掉小数点后末尾的0，如 "12.50" 得 "12.5"，"12.0" 得 "12" */
	public static String delPointEndZero(String str) {
		if (str == null) {
			return "";
		}
		String s = str.trim();
		// Only plain decimals with a dot qualify; exponents and leading zeros such as "01.50" are
		// returned as given.
		if (!s.matches("-?(0|[1-9]\\d*)\\.\\d+")) {
			return str;
		}
		int n = s.length();
		// The pattern guarantees a dot before the fraction, and the loop stops there at the
		// latest.
		while (s.charAt(n - 1) == '0') {
			n--;
		}
		if (s.charAt(n - 1) == '.') {
			n--;
		}
		s = s.substring(0, n);
		// e.g. "-0.00" trims to "-0", which is returned as "0".
		return s.equals("-0") ? "0" : s;
	}

	/* ---------------------------------------------------------------- 填充 */

	/** 左补足到len位，如 ("7","0",3) 得 "007" */
	public static String LFillStr(String str, String fill, int len) {
		String s = str == null ? "" : str;
		if (fill == null || fill.length() == 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		// Whole copies of fill are added while the text is short, and any overshoot is cut from
		// the padding: ("7", "ab", 4) builds "abab", cuts it to "aba" and gives "aba7".
		while (sb.length() + s.length() < len) {
			sb.append(fill);
		}
		// A str already len long or longer gets no padding and is never truncated.
		if (sb.length() + s.length() > len && sb.length() > 0) {
			sb.setLength(Math.max(len - s.length(), 0));
		}
		return sb.toString() + s;
	}

	/** 右补足到len位，如 ("9","9",3) 得 "999" */
	public static String RFillStr(String str, String fill, int len) {
		String s = str == null ? "" : str;
		if (fill == null || fill.length() == 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < len) {
			sb.append(fill);
		}
		// The text is cut back only when padding was added, so a str longer than len stays whole;
		// ("9", "ab", 4) gives "9aba".
		if (sb.length() > len && s.length() < len) {
			sb.setLength(len);
		}
		return sb.toString();
	}

	/** 重复n次，如 ("100",2) 得 "100100" */
	public static String fillStr(String str, int n) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// An n of 0 or less gives "".
		for (int i = 0; i < n; i++) {
			sb.append(str);
		}
		return sb.toString();
	}

	/* ---------------------------------------------------------------- 拆分 */

	/** 按分隔符拆分，忽略空项，返回可修改的列表 */
	public static List<String> stoken(String str, String split) {
		List<String> li = new ArrayList<String>();
		if (str == null || str.length() == 0) {
			return li;
		}
		if (split == null || split.length() == 0) {
			li.add(str);
			return li;
		}
		// Quoting makes a separator such as "." or "|" literal; empty items are dropped, so
		// ("a,,b,", ",") gives [a, b].
		for (String s : str.split(Pattern.quote(split), -1)) {
			if (s.length() > 0) {
				li.add(s);
			}
		}
		return li;
	}

	/** CSV行拆分，保留空项（含末尾空项），与 delHalfComma 配合使用 */
	public static List<String> stoken2(String str, String split) {
		List<String> li = new ArrayList<String>();
		if (str == null) {
			return li;
		}
		String[] arr = (split == null || split.length() == 0) ? new String[] { str }
				: str.split(Pattern.quote(split), -1);
		for (String s : arr) {
			// Restores the commas delHalfComma hid, only after the split, so they no longer act as
			// separators.
			li.add(s.replace(COMMA_HOLDER, ','));
		}
		return li;
	}

	/**
	 * 处理CSV行中双引号内的半角逗号：去掉引号（"" 还原为 "），千分位数字中的逗号删除，
	 * 其他逗号暂存为占位符，由 stoken2 拆分后还原
	 */
	public static String delHalfComma(String str) {
		if (str == null) {
			return "";
		}
		if (str.indexOf('"') < 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		StringBuilder field = null; // content of the open quoted part
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (field == null) {
				if (c == '"') {
					field = new StringBuilder();
				} else {
					sb.append(c);
				}
			} else {
				if (c == '"') {
					// A doubled quote inside a quoted part adds one literal quote and skips the
					// second.
					if (i + 1 < len && str.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						// The quote marks are dropped and only the processed content is written,
						// e.g. a,"1,234.5","x,y" becomes a,1234.5, followed by x and y joined by
						// COMMA_HOLDER.
						sb.append(quotedField(field.toString()));
						field = null;
					}
				} else {
					field.append(c);
				}
			}
		}
		if (field != null) {
			// unclosed quote (a field that goes on in the next line)
			sb.append(quotedField(field.toString()));
		}
		return sb.toString();
	}

	private static String quotedField(String s) {
		// The content is trimmed only for this test: " -12,345.6 " counts as a thousands number
		// and loses its commas, but "12,34" does not and keeps them as placeholders.
		if (CSV_NUMB.matcher(s.trim()).matches()) {
			return s.replace(",", "");
		}
		return s.replace(',', COMMA_HOLDER);
	}

	/** 写CSV的单项：含逗号、引号或换行时加双引号 */
	public static String getCsvStr(String str) {
		if (str == null) {
			return "";
		}
		if (str.indexOf(',') > -1 || str.indexOf('"') > -1 || str.indexOf('\n') > -1 || str.indexOf('\r') > -1) {
			// Inner quotes are doubled, which delHalfComma undoes: a"b,c becomes "a""b,c".
			return "\"" + str.replace("\"", "\"\"") + "\"";
		}
		return str;
	}

	/** 列号串转列表，如 "2,8-10" 得 [2,8,9,10] */
	public static List<Integer> getNumbli(String str) {
		List<Integer> li = new ArrayList<Integer>();
		if (isNull(str)) {
			return li;
		}
		for (String s : str.split(",")) {
			s = s.trim();
			if (s.length() == 0) {
				continue;
			}
			try {
				// The dash is searched from index 1 so a leading minus is a sign: "-3" gives -3.
				// An open end like "5-" gives just 5, and a reversed range like "10-8" adds
				// nothing.
				int n = s.indexOf('-', 1);
				if (n > 0) {
					int b = Integer.parseInt(s.substring(0, n).trim());
					String es = s.substring(n + 1).trim();
					int e = es.length() == 0 ? b : Integer.parseInt(es);
					for (int i = b; i <= e; i++) {
						li.add(i);
					}
				} else {
					li.add(Integer.parseInt(s));
				}
			} catch (NumberFormatException e) {
				// skip a part that is not a number
			}
		}
		return li;
	}

	/** 正则匹配次数 */
	public static int getSubStrNumb(String str, String regex) {
		if (str == null || regex == null || regex.length() == 0) {
			return 0;
		}
		Matcher m;
		try {
			m = Pattern.compile(regex).matcher(str);
		} catch (PatternSyntaxException e) {
			// A regex that does not compile is counted as literal text, so ("a(b(", "(") counts 2.
			m = Pattern.compile(Pattern.quote(regex)).matcher(str);
		}
		int n = 0;
		// find continues after each match, so matches never overlap: "aaaa" with "aa" counts 2.
		while (m.find()) {
			n++;
		}
		return n;
	}

	/** 字符串连接，quote为true时每项加单引号 */
	public static String ListToStr(List<String> li, String split, boolean quote) {
		if (li == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String s : li) {
			// The separator goes only between items, so an empty list gives "" and one item gives
			// no separator.
			if (i++ > 0) {
				sb.append(split);
			}
			if (quote) {
				sb.append('\'').append(s).append('\'');
			} else {
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * Spring风格拆分：delimiters中的每个字符都是分隔符
	 */
	public static String[] tokenizeToStringArray(String str, String delimiters, boolean trimTokens,
			boolean ignoreEmptyTokens) {
		if (str == null) {
			return new String[0];
		}
		// Each character of delimiters separates on its own: ", ;" splits on comma, space and
		// semicolon. StringTokenizer returns no empty tokens, so ignoreEmptyTokens matters only
		// for tokens that trimming empties.
		StringTokenizer st = new StringTokenizer(str, delimiters);
		List<String> tokens = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (trimTokens) {
				token = token.trim();
			}
			if (!ignoreEmptyTokens || token.length() > 0) {
				tokens.add(token);
			}
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * 文本转列表，第一行为键（去空格、转小写），缺少的列取""
	 */
	public static List<LinkedHashMap<String, String>> strToList1(String str, String rowSplit, String colSplit) {
		List<LinkedHashMap<String, String>> li = new ArrayList<LinkedHashMap<String, String>>();
		if (isNull(str) || rowSplit == null || colSplit == null) {
			return li;
		}
		// Without limit -1 trailing empty rows vanish, and blank rows are skipped below.
		String[] rows = str.split(Pattern.quote(rowSplit));
		String[] keys = null;
		for (String row : rows) {
			if (row.trim().length() == 0) {
				continue;
			}
			String[] cols = row.split(Pattern.quote(colSplit), -1);
			// The first non-blank row supplies the keys, e.g. " Name | AGE " split on "|" gives
			// name and age.
			if (keys == null) {
				keys = new String[cols.length];
				for (int i = 0; i < cols.length; i++) {
					keys[i] = cols[i].trim().toLowerCase();
				}
				continue;
			}
			LinkedHashMap<String, String> rmap = new LinkedHashMap<String, String>();
			for (int i = 0; i < keys.length; i++) {
				// Columns beyond the key count are ignored, and missing ones get "".
				rmap.put(keys[i], i < cols.length ? cols[i] : "");
			}
			li.add(rmap);
		}
		return li;
	}

	/**
	 * 解析 "k=v&amp;k2=v2" 形式的参数串；整串编码过时先解码，否则逐值解码
	 */
	public static LinkedHashMap<String, String> dealUrlParam(String str) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (isNull(str)) {
			return map;
		}
		// No '=' means the whole string was encoded ('=' as ~3d, '&' as ~26), so it is decoded
		// before splitting: "a~3d1~26b~3d2" becomes a=1&b=2.
		boolean whole = str.indexOf('=') < 0;
		String s = whole ? decode(str) : str;
		for (String item : s.split("&")) {
			if (item.length() == 0) {
				continue;
			}
			int n = item.indexOf('=');
			String key = n < 0 ? item : item.substring(0, n);
			String val = n < 0 ? "" : item.substring(n + 1);
			// Values are decoded after the split, so an encoded & or = inside a value cannot break
			// a pair; keys are only trimmed.
			if (!whole) {
				val = decode(val);
			}
			// A repeated key keeps its first position but takes the last value; an item without
			// '=' maps to "".
			map.put(key.trim(), val);
		}
		return map;
	}

	/* ---------------------------------------------------------------- 比较 */

	/**
	 * 相似比较：pattern含*或?时按通配符整串匹配，否则为包含；均不区分大小写；pattern为空时为true
	 */
	public static boolean compareDim(String str, String pattern) {
		if (isNull(pattern)) {
			return true;
		}
		if (str == null) {
			return false;
		}
		String s = str.toLowerCase();
		String p = pattern.toLowerCase();
		if (p.indexOf('*') < 0 && p.indexOf('?') < 0) {
			// Without wildcards this is a plain contains test, so ("Beijing", "JING") is true.
			return s.contains(p);
		}
		StringBuilder regex = new StringBuilder();
		StringBuilder lit = new StringBuilder();
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c == '*' || c == '?') {
				if (lit.length() > 0) {
					// Literal runs are quoted so '.' or '(' in the pattern match themselves; with
					// wildcards the whole string must match, so "a*c" matches "abc" but not
					// "abcd".
					regex.append(Pattern.quote(lit.toString()));
					lit.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			} else {
				lit.append(c);
			}
		}
		if (lit.length() > 0) {
			regex.append(Pattern.quote(lit.toString()));
		}
		// DOTALL lets * and ? match line breaks too.
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(s).matches();
	}

	/** 分隔的列表串中是否有某项，如 ("998,999", ",", "998") 为true */
	public static boolean strContain(String str, String split, String item) {
		if (str == null || item == null) {
			return false;
		}
		String[] arr = (split == null || split.length() == 0) ? new String[] { str }
				: str.split(Pattern.quote(split));
		for (String s : arr) {
			// Both sides are trimmed, so ("998, 999", ",", "999") is true.
			if (s.trim().equals(item.trim())) {
				return true;
			}
		}
		return false;
	}

	/** 是否包含子串（不区分大小写） */
	public static boolean strContain(String str, String sub) {
		if (str == null || sub == null) {
			return false;
		}
		return str.toLowerCase().contains(sub.toLowerCase());
	}

	public static boolean strArrContain(String[] arr, String str) {
		if (arr == null) {
			return false;
		}
		for (String s : arr) {
			// Null-aware equality, so a null element matches a null str.
			if (s == null ? str == null : s.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/** 按拼音顺序比较 */
	public static int compareToPinYin(String str1, String str2) {
		if (str1 == null) {
			// null sorts before any string, and two nulls compare equal.
			return str2 == null ? 0 : -1;
		}
		if (str2 == null) {
			return 1;
		}
		return pinYinCollator.compare(str1, str2);
	}

	/* ---------------------------------------------------------------- 其他 */

	/** n位随机数字 */
	public static String getRandom(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Digits are appended as text, so leading zeros such as "007" are kept; an n of 0 or
			// less gives "".
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 下级/同级编码
	 * @param id 上级编码
	 * @param len 下级编码长度
	 * @param first true：id的第一个下级，如 ("101",6,true) 得 "101001"
	 */
	public static String getRuleName(String id, int len, boolean first) {
		if (id == null) {
			id = "";
		}
		if (first) {
			int n = len - id.length();
			// The child part is 1 left-padded to the missing length, or to 3 digits when id
			// already reaches len: ("10", 6, true) gives "100001" and ("101001", 6, true) gives
			// "101001001".
			return id + LFillStr("1", "0", n > 0 ? n : 3);
		}
		return getRuleName(id, false);
	}

	/**
	 * @param max 同级最大编码
	 * @param first true：max的第一个下级（3位）；false：下一个同级编码，如 "101009" 得 "101010"
	 */
	public static String getRuleName(String max, boolean first) {
		if (isNull(max)) {
			return "";
		}
		String s = max.trim();
		if (first) {
			return s + "001";
		}
		int n = s.length();
		// Only the trailing digit run is increased, so a letter prefix survives: "A09" gives
		// "A10".
		while (n > 0 && Character.isDigit(s.charAt(n - 1))) {
			n--;
		}
		String digits = s.substring(n);
		if (digits.length() == 0) {
			// With no trailing digits "1" is appended, e.g. "AB" gives "AB1".
			return s + "1";
		}
		String next = new BigInteger(digits).add(BigInteger.ONE).toString();
		// Padding keeps the width, but a carry past it makes the code longer: "999" gives "1000".
		return s.substring(0, n) + LFillStr(next, "0", digits.length());
	}

	/**
	 * 地区/部门编码的 like 条件：去掉尾部的"000"组；短于len时后加%，否则取前len位
	 */
	public static String formatRegCD(String code, int len) {
		if (isNull(code)) {
			return "%";
		}
		// Only whole "000" groups are removed: "320281000000" gives "320281", while "3202810"
		// keeps its single 0.
		String s = delStringEnd(code.trim(), "000");
		// ("320281", 4) gives "3202" and ("3202", 6) gives "3202%"; a len of 0 or less always
		// gives the code followed by %.
		if (len > 0 && s.length() >= len) {
			return s.substring(0, len);
		}
		return s + "%";
	}

	/**
	 * 输出文件名：同目录下原名加时间及随机数，如 a/b.xls 得 a/b_20240101120000123.xls
	 */
	public static String getFileNewName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// A second-resolution timestamp plus getRandom(3), seventeen digits in all.
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + getRandom(3);
		String path = fileName.replace("\\", "/");
		String name = myEndSubstr(path, "/", 1);
		// With no slash myEndSubstr would give "", so the whole path is the name.
		if (path.indexOf('/') < 0) {
			name = path;
		}
		int n = name.lastIndexOf('.');
		// Only a dot in the name itself counts, not one in a folder: for "a.d/b" the stamp is
		// appended after "_".
		if (n < 0) {
			return fileName + "_" + stamp;
		}
		// p is the position of the name's last dot in fileName; path only swapped \ for /, so
		// lengths match and fileName keeps its own separators.
		int p = fileName.length() - name.length() + n;
		return fileName.substring(0, p) + "_" + stamp + fileName.substring(p);
	}
}
