/*
 * Defines no behaviour of its own beyond one public static flag.
 */
package com.pelvano.student.activity;

import android.app.Activity;

/**
 * 首页网页: is_loadurl为true时表示下次显示要重新加载网页(课堂评价提交后置true).
 */
public class IndexWebActivity extends Activity {

	public static boolean is_loadurl = false;
}
