package com.pelvano.student.mobile.utils;

import android.content.Context;

import com.pelvano.libs.ucpaas.common.JsonMap;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/**
	 * 学段列表: 小学, 初中, 高中, each under "subjectName"; the server numbers them from 1 in list
	 * order.
	 */
	public static List<JsonMap<String, Object>> getLearningPeriodList(Context context) {
		String[] names = { "小学", "初中", "高中" };
		List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
		for (String name : names) {
			JsonMap<String, Object> item = new JsonMap<String, Object>();
			item.put("subjectName", name);
			list.add(item);
		}
		return list;
	}
}
