/*
 * Small list helpers: an in-place ascending bubble sort, page slicing where pageRange computes
 * [from, to) bounds that subList then copies out, null-safe emptiness checks, string joining, and
 * wrapping an array as a list.
 */
package com.android.mc.config;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    /**
     * 使用冒泡排序升序排列
     */
    public static List<Integer> sort(List<Integer> srcList) {
        // Sorts the given list in place and returns that same instance. Each outer pass bubbles
        // the largest remaining value to the end, so the inner bound shrinks by one; [3,1,2]
        // becomes [1,2,3] after the first pass. A null element makes compareTo throw.
        for (int i = 0; i < srcList.size() - 1; i++) {
            for (int j = 1; j < srcList.size() - i; j++) {
                if (srcList.get(j - 1).compareTo(srcList.get(j)) > 0) {
                    Integer temp = srcList.get(j - 1);
                    srcList.set(j - 1, srcList.get(j));
                    srcList.set(j, temp);
                }
            }
        }

        return srcList;
    }

    /**
     * 截取某段长度集合[fromIndex,toIndex)，源集合为空或长度不足时返回源集合
     *
     * @param srcList    源集合
     * @param fromIndex  起始位置,下标从0开始
     * @param toIndex    结束位置
     * @param <T>        集合中存储的数据类型
     */
    public static <T> List<T> subList(List<T> srcList, int fromIndex, int toIndex) {
        List<T> dest = new ArrayList<T>();

        // Only toIndex is compared with the size; a null source, or one too short, is returned
        // itself rather than a copy.
        if (srcList == null || srcList.size() < toIndex) {
            return srcList;
        }

        // In the normal case the result is a new list, so later changes to it leave srcList
        // untouched.
        for (int i = fromIndex; i < toIndex; i++) {
            dest.add(srcList.get(i));
        }
        return dest;
    }

    /**
     * 按每页多少条数据算出当前页截取集合的指定开始位置，结束位置
     * @param currentPage      当前页
     * @param everyPageDataCnt 每页多少条数据
     * @param totalPageCnt     总页数
     * @param srcListSize      数据总列表大小
     * @return 返回分别为开始位置，结束位置
     */
    public static Pair<Integer, Integer> pageRange(int currentPage, int everyPageDataCnt
            , int totalPageCnt, int srcListSize) {
        int fromIndex;
        int toIndex;
        // Pages are zero-based. With 10 per page, 3 pages and 25 items, page 2 is the last and
        // gives (20, 25), while page 1 gives (10, 20); only the last page is cut to srcListSize.
        if (currentPage == totalPageCnt - 1) {
            // 如果是最后一页
            fromIndex = currentPage * everyPageDataCnt;
            toIndex = srcListSize;
        } else {
            fromIndex = currentPage * everyPageDataCnt;
            toIndex = (currentPage + 1) * everyPageDataCnt;
        }
        return new Pair<Integer, Integer>(fromIndex, toIndex);
    }

    /**
     * 判断集合是否为空
     */
    public static <T> boolean isEmpty(List<T> list) {
        return (null == list || list.size() == 0);
    }

    /**
     * 判断集合不为空
     */
    public static <T> boolean isNotEmpty(List<T> list) {
        return !isEmpty(list);
    }

    /**
     * 将字符串集合连接成逗号分隔字符串
     */
    public static String join(List<String> list) {
        String result = "";
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                // The separator is the full-width comma, not ASCII; the trailing one is cut off
                // below, so ["a","b"] gives "a，b", and a null element is appended as "null".
                result += list.get(i) + "，";
            }
            if (result.length() != 0)
                result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 数组转成对象集合
     */
    public static List<Object> asList(Object[] arrays) {
        // Arrays.asList returns a fixed-size list backed by the array, so add or remove on the
        // result throws.
        return Arrays.asList(arrays);
    }
}
