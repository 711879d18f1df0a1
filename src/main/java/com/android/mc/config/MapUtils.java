/*
 * Map helpers that turn values or keys into arrays and lists by joining them with commas and
 * splitting the text again through StringUtils.split, plus finding the largest key and building
 * TreeMaps ordered by numeric string keys. Because everything passes through one comma-joined
 * string, a value containing a comma ends up as several elements. Entries whose value is null are
 * skipped in every join. Element order follows the source map's iteration order.
 */
package com.android.mc.config;

import com.android.mc.util.StringUtils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MapUtils {

    /**
     * Joins every non-null value with commas, then splits. An empty-string value at the start
     * leaves keys empty, so the next value starts the text without a leading comma. A null map
     * throws on entrySet.
     */
    public static String[] valuesToArray(Map<String, String> map) {
        String keys = new String();
        Set<Entry<String, String>> entrys = map.entrySet();
        if (entrys != null) {
            for (Entry<String, String> item : entrys) {
                if (item.getValue() != null) {
                    if (keys.equals("")) {
                        keys = item.getValue();
                    } else {
                        keys += "," + item.getValue();
                    }
                }
            }
        }
        return StringUtils.split(keys, ",");
    }

    /**
     * Same join-then-split as valuesToArray.
     */
    public static String[] valuesToStringArray(Map<String, String> map) {
        String keys = new String();
        Set<Entry<String, String>> entrys = map.entrySet();
        if (entrys != null) {
            for (Entry<String, String> item : entrys) {
                if (item.getValue() != null) {
                    if (keys.equals("")) {
                        keys = item.getValue();
                    } else {
                        keys += "," + item.getValue();
                    }
                }
            }
        }
        return StringUtils.split(keys, ",");
    }

    /**
     * Wraps the split array through ListUtils.asList, so the list has a fixed size.
     */
    public static List<Object> valuesToList(Map<String, String> map) {
        String keys = new String();
        Set<Entry<String, String>> entrys = map.entrySet();
        if (entrys != null) {
            for (Entry<String, String> item : entrys) {
                if (item.getValue() != null) {
                    if (keys.equals("")) {
                        keys = item.getValue();
                    } else {
                        keys += "," + item.getValue();
                    }
                }
            }
        }

        return ListUtils.asList(StringUtils.split(keys, ","));
    }

    /**
     * Uses each Type's toString, so a class turns into text such as "class java.lang.String"
     * rather than the Type itself; a parameterized type whose text contains a comma is split into
     * pieces.
     */
    public static List<Object> typesToList(Map<String, Type> map) {
        String keys = new String();
        Set<Entry<String, Type>> entrys = map.entrySet();
        if (entrys != null) {
            for (Entry<String, Type> item : entrys) {
                if (item.getValue() != null) {
                    if (keys.equals("")) {
                        keys = item.getValue().toString();
                    } else {
                        keys += "," + item.getValue().toString();
                    }
                }
            }
        }

        return ListUtils.asList(StringUtils.split(keys, ","));
    }

    /**
     * 获取map中最大的key
     *
     */
    public static Object maxKey(Map<Integer, Type> map) {
        // A null or empty map returns null.
        if (map == null || map.isEmpty())
            return null;
        // Keys are sorted in natural Integer order, so the last one is the largest; for keys {3,
        // 10, 7} the result is 10.
        Object[] obj = map.keySet().toArray();
        Arrays.sort(obj);
        return obj[obj.length - 1];
    }

    /**
     * Collects only keys whose value is non-null. A null map gives an empty array instead of
     * throwing, unlike the value helpers above.
     */
    public static String[] keysToArray(Map<String, String> map) {
        String keys = new String();
        String[] rets;
        if (map != null) {
            Set<Entry<String, String>> entrys = map.entrySet();
            if (entrys != null) {
                for (Entry<String, String> item : entrys) {
                    if (item.getValue() != null) {
                        if (keys.equals("")) {
                            keys = item.getKey();
                        } else {
                            keys += "," + item.getKey();
                        }
                    }
                }
            }
            rets = StringUtils.split(keys, ",");
        } else
            rets = new String[]{};
        return rets;
    }

    /**
     * Returns null, not an empty map, for null or empty input. Otherwise it returns a copy ordered
     * numerically, so key "10" follows "9" instead of coming before "2" as plain string order
     * would put it.
     */
    public static Map<String, Type> sortedTypeMap(Map<String, Type> paramsMap) {
        Map<String, Type> tmapValues = null;
        if (paramsMap != null && !paramsMap.isEmpty()) {
            tmapValues = new java.util.TreeMap<String, Type>(
                    new NumericKeyComparator());
            tmapValues.putAll(paramsMap);
        }
        return tmapValues;
    }

    /**
     * Same numeric ordering for String values; every key must parse as an int or putAll throws
     * NumberFormatException.
     */
    public static Map<String, String> sortedMap(Map<String, String> paramsMap) {
        Map<String, String> tmapValues = null;
        if (paramsMap != null && !paramsMap.isEmpty()) {
            tmapValues = new java.util.TreeMap<String, String>(
                    new NumericKeyComparator());
            tmapValues.putAll(paramsMap);
        }
        return tmapValues;
    }

    /**
     * Compares keys as ints, so "2" sorts before "10". Keys equal as numbers, such as "7" and
     * "07", count as one TreeMap key, and only one of their values is kept.
     */
    static class NumericKeyComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareNumeric((String) object1, (String) object2);
        }

        public int compareNumeric(String key1, String key2) {
            // Parse the keys to ints
            int num1 = Integer.parseInt(key1);
            int num2 = Integer.parseInt(key2);
            int result = num1 - num2;
            // Return result
            return result;
        }
    }
}
