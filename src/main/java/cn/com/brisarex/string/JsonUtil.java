package cn.com.brisarex.string;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * JSON 与 Map/List 互转工具 (基于 json-lib)。
 * <p>
 * Parsing is lenient as json-lib is: single-quoted or unquoted keys and values, '=' as a key
 * separator. Key order is kept (LinkedHashMap results). Text that is not JSON of the expected
 * kind throws net.sf.json.JSONException; null or blank text gives an empty result.
 */
public class JsonUtil {

	/**
	 * 对象转json数组串: a List gives [...], a Map or a bean gives [{...}] (json-lib JSONArray).
	 */
	public static String object2JSON(Object obj) {
		if (obj == null) {
			return "[]";
		}
		return JSONArray.fromObject(normalize(obj)).toString();
	}

	/**
	 * List转json串 [...]
	 */
	public static String listToString(List list) {
		if (list == null) {
			return "[]";
		}
		return JSONArray.fromObject(normalize(list)).toString();
	}

	/**
	 * Map转json串 {...}
	 */
	public static String mapToString(Map map) {
		if (map == null) {
			return "{}";
		}
		return JSONObject.fromObject(normalize(map)).toString();
	}

	/**
	 * Map转json串 {...}, same text as mapToString.
	 */
	public static String Map2JSON(Map map) {
		return mapToString(map);
	}

	/**
	 * json对象串转Map; every value comes back as text, nested objects/arrays as their JSON text.
	 */
	public static LinkedHashMap<String, String> parseJSON2Map(String jsonStr) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (isBlank(jsonStr)) {
			return map;
		}
		fillStrMap(JSONObject.fromObject(jsonStr.trim()), map);
		return map;
	}

	/**
	 * json对象串转Map, same as parseJSON2Map.
	 */
	public static Map<String, String> parseJSON2Map1(String jsonStr) {
		return parseJSON2Map(jsonStr);
	}

	/**
	 * json对象串转Map; nested objects become LinkedHashMap, arrays ArrayList, other values text.
	 */
	public static LinkedHashMap<String, Object> json2Map(String jsonStr) {
		if (isBlank(jsonStr)) {
			return new LinkedHashMap<String, Object>();
		}
		return toObjMap(JSONObject.fromObject(jsonStr.trim()));
	}

	/**
	 * json数组串转List; in each element nested arrays become lists (their objects maps, read the same
	 * way) and nested objects their JSON text, e.g. [{"qualifiers":[{"name":"id","value":{"value":1}}]}]
	 * gives qualifiers as a list of maps whose "value" is the text {"value":1}.
	 */
	public static List<LinkedHashMap<String, Object>> parseJSON2List(String jsonStr) {
		List<LinkedHashMap<String, Object>> li = new ArrayList<LinkedHashMap<String, Object>>();
		if (isBlank(jsonStr)) {
			return li;
		}
		JSONArray arr = JSONArray.fromObject(jsonStr.trim());
		for (Object o : arr) {
			li.add(toListMap(toJSONObject(o)));
		}
		return li;
	}

	/**
	 * json数组串转字符串List, e.g. ['a','b'] or [1,2]; nested values as JSON text.
	 */
	public static List<String> Json2List(String jsonStr) {
		List<String> li = new ArrayList<String>();
		if (isBlank(jsonStr)) {
			return li;
		}
		JSONArray arr = JSONArray.fromObject(jsonStr.trim());
		for (Object o : arr) {
			li.add(toText(o));
		}
		return li;
	}

	/**
	 * json对象数组串转List&lt;Map&gt;, values as in parseJSON2Map.
	 */
	public static List<Map<String, String>> Json2List0(String jsonStr) {
		List<Map<String, String>> li = new ArrayList<Map<String, String>>();
		li.addAll(Json2List1(jsonStr));
		return li;
	}

	/**
	 * json对象数组串转List&lt;LinkedHashMap&gt;, values as in parseJSON2Map. A JSON object (not an
	 * array) throws.
	 */
	public static List<LinkedHashMap<String, String>> Json2List1(String jsonStr) {
		List<LinkedHashMap<String, String>> li = new ArrayList<LinkedHashMap<String, String>>();
		if (isBlank(jsonStr)) {
			return li;
		}
		addStrMaps(JSONArray.fromObject(jsonStr.trim()), li);
		return li;
	}

	/**
	 * 二维json数组串转List, e.g. [[{...},{...}],[{...}]] (grid column rows).
	 */
	public static List<List<LinkedHashMap<String, String>>> Json2List3(String jsonStr) {
		List<List<LinkedHashMap<String, String>>> li = new ArrayList<List<LinkedHashMap<String, String>>>();
		if (isBlank(jsonStr)) {
			return li;
		}
		JSONArray arr = JSONArray.fromObject(jsonStr.trim());
		for (Object o : arr) {
			List<LinkedHashMap<String, String>> row = new ArrayList<LinkedHashMap<String, String>>();
			addStrMaps(o instanceof JSONArray ? (JSONArray) o : JSONArray.fromObject(toText(o)), row);
			li.add(row);
		}
		return li;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static void addStrMaps(JSONArray arr, List<LinkedHashMap<String, String>> li) {
		for (Object o : arr) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			fillStrMap(toJSONObject(o), map);
			li.add(map);
		}
	}

	private static JSONObject toJSONObject(Object o) {
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		// an element that is not an object throws here
		return JSONObject.fromObject(toText(o));
	}

	private static void fillStrMap(JSONObject jo, Map<String, String> map) {
		Iterator<?> it = jo.keys();
		while (it.hasNext()) {
			String key = String.valueOf(it.next());
			map.put(key, toText(jo.get(key)));
		}
	}

	private static LinkedHashMap<String, Object> toObjMap(JSONObject jo) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		Iterator<?> it = jo.keys();
		while (it.hasNext()) {
			String key = String.valueOf(it.next());
			map.put(key, toObj(jo.get(key)));
		}
		return map;
	}

	private static LinkedHashMap<String, Object> toListMap(JSONObject jo) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		Iterator<?> it = jo.keys();
		while (it.hasNext()) {
			String key = String.valueOf(it.next());
			Object v = jo.get(key);
			map.put(key, v instanceof JSONArray ? toMapList((JSONArray) v) : toText(v));
		}
		return map;
	}

	private static List<Object> toMapList(JSONArray arr) {
		List<Object> li = new ArrayList<Object>();
		for (Object o : arr) {
			li.add(o instanceof JSONObject ? toListMap((JSONObject) o) : o instanceof JSONArray ? toMapList((JSONArray) o) : toText(o));
		}
		return li;
	}

	private static Object toObj(Object v) {
		if (v instanceof JSONObject) {
			return toObjMap((JSONObject) v);
		}
		if (v instanceof JSONArray) {
			List<Object> li = new ArrayList<Object>();
			for (Object o : (JSONArray) v) {
				li.add(toObj(o));
			}
			return li;
		}
		return toText(v);
	}

	/** A parsed value as text: JSON null gives "", objects and arrays their JSON text. */
	private static String toText(Object v) {
		if (v == null || v instanceof JSONNull) {
			return "";
		}
		String s = v.toString();
		// json-lib keeps the string 'null' as "null" with its quotes
		if ("\"null\"".equals(s)) {
			return "null";
		}
		return s;
	}

	/** Map keys become strings (json-lib accepts only string keys), recursively. */
	private static Object normalize(Object obj) {
		if (obj instanceof JSONObject || obj instanceof JSONArray) {
			return obj;
		}
		if (obj instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Object e : ((Map<?, ?>) obj).entrySet()) {
				Map.Entry<?, ?> en = (Map.Entry<?, ?>) e;
				map.put(String.valueOf(en.getKey()), normalize(en.getValue()));
			}
			return map;
		}
		if (obj instanceof Collection) {
			List<Object> li = new ArrayList<Object>();
			for (Object o : (Collection<?>) obj) {
				li.add(normalize(o));
			}
			return li;
		}
		if (obj != null && obj.getClass().isArray() && !obj.getClass().getComponentType().isPrimitive()) {
			List<Object> li = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(obj); i++) {
				li.add(normalize(Array.get(obj, i)));
			}
			return li;
		}
		return obj;
	}
}
