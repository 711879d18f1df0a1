package com.pelvano.student.mobile;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;

/**
 * 所有Activity类，实现此基类
 */
public class MyActivity extends BaseActivity {

	private Button btn_fun;
	private ImageView btn_back;
	private TextView txt_title;
	/**
	 * Activity资源布局视图
	 */
	private View view;
	/**
	 * 回调：通用按钮标题监听器
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back button handler: it closes the current activity.
			finish();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared frame is inflated here, so subclasses must call setContentView only after
		// super.onCreate, since setActivityView reads this view.
		view = getLayoutInflater().inflate(R.layout.all_activity_view, null);
		ViewUtils.inject(this);
	}
	
	//初始化标题
	protected void initActivityTitle(String title) {
		// Passing 0 and null hides the function button.
		initActivityTitle(title, false, 0, null);
	}

	//初始化一个标题
	protected void initActivityTitle(int titleResId) {
		initActivityTitle(getString(titleResId));
	}

	/***
	 * 初始化一个标题
	 * @param title			标题内容
	 * @param isShowBack	是否显示返回按钮，true显示，false不显示
	 */
	protected void initActivityTitle(String title, boolean isShowBack) {
		initActivityTitle(title, isShowBack, 0, null);
	}

	/***
	 * 初始化一个标题
	 * @param titleResId	标题内容
	 * @param isShowBack	是否显示返回按钮，true显示，false不显示
	 */
	protected void initActivityTitle(int titleResId, boolean isShowBack) {
		initActivityTitle(getString(titleResId), isShowBack);
	}

	/***
	 * 初始化一个标题
	 * @param title				标题内容
	 * @param resid				按钮功能标题
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(String title, int resid, OnClickListener funOnClickListener) {
		initActivityTitle(title, false, resid, funOnClickListener);
	}

	/***
	 * 初始化一个标题
	 * @param titleResId		标题内容
	 * @param resid				按钮功能标题
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(int titleResId, int resid, OnClickListener funOnClickListener) {
		initActivityTitle(getString(titleResId), resid, funOnClickListener);
	}

	/***
	 * 初始化一个标题
	 * @param titleResId		标题内容
	 * @param resid				按钮功能标题
	 * @param btnResId			未使用
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(int titleResId, int resid, int btnResId, OnClickListener funOnClickListener) {
		// btnResId is ignored, so this behaves like the three-argument form.
		initActivityTitle(getString(titleResId), resid, funOnClickListener);
	}

	/***
	 * 初始化一个标题
	 * @param title			标题内容
	 * @param resid				按钮功能标题
	 * @param btnText			未使用
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(String title, int resid, String btnText, OnClickListener funOnClickListener) {
		initActivityTitle(title, resid, funOnClickListener);
	}

	/***
	 * 初始化一个标题
	 * @param titleResId		标题内容
	 * @param resid				按钮功能标题
	 * @param btnResId			未使用
	 * @param colorId			未使用
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(int titleResId, int resid, int btnResId, int colorId, OnClickListener funOnClickListener) {
		initActivityTitle(getString(titleResId), resid, funOnClickListener);
	}

	/***
	 * 初始化一个标题
	 * @param title			标题内容
	 * @param resid				按钮功能标题
	 * @param btnText			未使用
	 * @param colorId			未使用
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(String title, int resid, String btnText, int colorId, OnClickListener funOnClickListener) {
		initActivityTitle(title, resid, funOnClickListener);
	}

	/***
	 * 初始化一个标题
	 * @param title				标题内容
	 * @param isShowBack		显示返回按钮，true显示，false不显示
	 * @param resid				按钮功能标题
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(String title, boolean isShowBack, int resid, OnClickListener funOnClickListener) {
		// Views are looked up on every call, so this must run after setContentView; any of them
		// missing from the layout is skipped.
		btn_fun = (Button) findViewById(R.id.btn_fun);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		txt_title = (TextView) findViewById(R.id.tv_title);

		if (btn_back != null) {
			btn_back.setOnClickListener(clickListener);
			// INVISIBLE still keeps the button's space, so the title does not shift when back is
			// hidden.
			btn_back.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
		}

		if (txt_title != null && title != null) {
			txt_title.setText(title);
		}

		if (btn_fun != null) {
			btn_fun.setBackgroundColor(0);// 去背景色
			// The button shows only with both a positive string id and a listener. Otherwise it is
			// hidden and its listener cleared, so an earlier call's listener does not stay active.
			if (resid > 0 && funOnClickListener != null) {
				btn_fun.setVisibility(View.VISIBLE);
				btn_fun.setText(getString(resid));
				btn_fun.setOnClickListener(funOnClickListener);
			} else {
				btn_fun.setVisibility(View.INVISIBLE);
				btn_fun.setOnClickListener(null);
			}
		}
	}

	/***
	 * 初始化一个标题
	 * @param titleResId		标题内容
	 * @param isShowBack		显示返回按钮，true显示，false不显示
	 * @param resid				按钮功能标题
	 * @param funOnClickListener 功能按钮监听器
	 */
	protected void initActivityTitle(int titleResId, boolean isShowBack, int resid, OnClickListener funOnClickListener) {
		initActivityTitle(getString(titleResId), isShowBack, resid, funOnClickListener);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, null);
		setActivityView(view, null);
	}
	
	@Override
	public void setContentView(View view) {
		setActivityView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setActivityView(view, params);
	}
	
	private void setActivityView(View v, ViewGroup.LayoutParams params) {
		// The child goes into the center container of the shared frame. Each call adds one more
		// child, so calling setContentView twice stacks both views.
		LinearLayout layout = (LinearLayout)this.view.findViewById(R.id.center);

		// 加入视图
		if (params == null) {
			layout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			layout.addView(v, params);
		}

		// The activity's content is always the whole frame, with the child inside it.
		super.setContentView(this.view);// 更改视图
	}
}
