/*
 * Home screen that hosts the menu list fragment and, in two-pane layouts, a detail container.
 * onCreate starts a consultant lookup and uses the "msg1" intent extra to choose the start page
 * and the checked menu row. It then shows the user's name and avatar and displays the page through
 * onItemSelected, which puts a new FirstPageFragment into the container. Static fields and local
 * broadcasts to HomeSecondPageFragment and FirstPageFragment keep the page state shared across
 * instances. The back key either sends the inner page back through a broadcast or clears the
 * cached lessons and finishes.
 */
package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageManager2;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * An activity showing the list of items and, in two-pane mode, the page of
 * the selected item beside it.
 * <p>
 * This activity implements the {@link ItemListFragment.Callbacks}
 * interface to listen for item selections.
 */
public class ItemListActivity extends FragmentActivity implements
		ItemListFragment.Callbacks {
	/**
	 * Whether or not the activity is in two-pane mode.
	 */
	private boolean mTwoPane;
	/**
	 * Log tag taken from the runtime class name.
	 */
	private final String TAG = getClass().getSimpleName();
	@ViewInject(R.id.ctv)
	private TextView textView;
	@ViewInject(R.id.civ)
	private ImageView imageView;
	/**
	 * Static, so the selected page carries over to later instances of this activity until the back
	 * key resets it to "1".
	 */
	private static  String currentPage = "1";//默认第一页课表
	/**
	 * checkWebIntent holds the "msg1" extra, itemListItemChecked is the menu row to highlight, and
	 * firstFragmentSelect is passed to the page as "msg2" (-1 when not set).
	 */
	private int checkWebIntent = 0,
  itemListItemChecked = 0,firstFragmentSelect=-1;
	public static ItemListFragment itemListFragment;
	public static int width;
	private HttpHelper myAsyncHttpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_item_twopane);
		ViewUtils.inject(this);
		// The helper is needed before client_servlet, which uses it straight away.
		myAsyncHttpClient = HttpHelper.getInstance();
		client_servlet();

		checkWebIntent = this.getIntent().getIntExtra("msg1", 0);

		// Example: msg1=10 with msg2=3 gives firstFragmentSelect 3, row 0 and page "1"; msg1=30
		// gives row 1 and page "3". Any other value keeps row 0 and whatever page the static field
		// already holds.
		switch (checkWebIntent) {
		case 10:
			firstFragmentSelect = this.getIntent().getIntExtra("msg2", 0);
			itemListItemChecked = 0;
			currentPage = "1";//更新 首页课表
			break;
		case 30:
			itemListItemChecked = 1;
			currentPage = "3";
			break;
		}

		// Looks the view up by id again, replacing the injected reference.
		textView = (TextView) findViewById(R.id.ctv);
		Log.e(TAG, "textView:" + textView);
		textView.setText(((MainApplication) getApplicationContext())
				.getUserName() + "");
		ImageManager2.from(ItemListActivity.this).displayImage(imageView,
				((MainApplication) getApplicationContext()).getUserImg(), 0,
				100, 100);
		// Two-pane mode is decided only by whether the loaded layout contains the detail
		// container.
		if (findViewById(R.id.item_detail_container) != null) {
			// If the detail container view is present, the activity is in
			// two-pane mode.
			mTwoPane = true;
			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			itemListFragment = (ItemListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.item_list);
					itemListFragment.setActivateOnItemClick(true);
			// Highlights the row that matches the page chosen from the intent.
			itemListFragment.getListView().setItemChecked(itemListItemChecked,
					true);
			itemListFragment.getListView().setDivider(null);
		}

		// Shows the starting page; in single-pane mode this only records the page id.
		onItemSelected(currentPage);
	}
	/**
	 * Callback method from {@link ItemListFragment.Callbacks} indicating that
	 * the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		if(!currentPage.equals(id)){
			currentPage =id;
 		}
		if (mTwoPane) {
			Log.e(TAG, "HomeSecondPageFragment.isFirstCreate:"+HomeSecondPageFragment.isFirstCreate);
			// Before the page is replaced, an open second-level page gets a
			// "HomeSecondPageFragment" broadcast with msg1 = -1.
			if(HomeSecondPageFragment.isFirstCreate){
				Intent intent = new Intent("HomeSecondPageFragment");
				intent.putExtra("msg1", -1);
				LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);
			}

			Bundle arguments = new Bundle();
			arguments.putString("page_id", id);
			arguments.putInt("msg2", firstFragmentSelect);

			// The container is published through a static field that onDestroy clears only when it
			// belongs to this activity.
			FirstPageFragment.detail_container2 = (FrameLayout) findViewById(R.id.item_detail_container);
			FirstPageFragment fragment = new FirstPageFragment();
			fragment.setArguments(arguments);
				// replace removes whatever fragment the container held, so exactly one page is
				// shown.
				getSupportFragmentManager().beginTransaction()
					.replace(R.id.item_detail_container, fragment).commit();
		}
	}
	@OnClick(R.id.civ)
	public void ll_infor(View v) {
		// An avatar tap opens page "6" without a "msg2" argument and leaves currentPage unchanged.
		Bundle arguments = new Bundle();
		arguments.putString("page_id", "6");
		FirstPageFragment fragment = new FirstPageFragment();
		fragment.setArguments(arguments);
		(getSupportFragmentManager()).beginTransaction().replace(R.id.item_detail_container, fragment).commit();
	}
	/**
	 * 查询当前学生的顾问信息
	 */
	private void client_servlet() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("v", "j");
		m.put("a", "r");
		// Example: a user id of 42 gives the filter string "studentId,eq,42".
		m.put("filters", "studentId,eq,"+getMyApplication().getUserId_2());

		myAsyncHttpClient.asyHttp_POST("http://www.tutoring-service.example:8080/mis/data/clients/ClientServlet?", null,
				m, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statuCode, Header[] arg1,
								  byte[] response) {
				String data = new String(response);
				Log.d(TAG, String.format(
						getString(R.string.tojson),
						statuCode, data));
				JsonMap<String, Object> mp = JsonParser
						.parse(data);
				List<JsonMap<String, Object>> data_list = mp
						.getList_JsonMap("rows");
				// Only the first returned row is used; no rows leaves the stored consultant name
				// unchanged.
				if (data_list != null&&data_list.size()>0) {
					String consultantRealName = data_list.get(0)
							.getStringNoNull(
							"consultantRealName");
				// Keeps just the first character, so a three-character name becomes one character;
				// an empty name stays empty.
				if (consultantRealName!=null&&consultantRealName.length()>0) {//取到真实姓名的第一个字
					consultantRealName=consultantRealName.substring(0, 1);
				}
					getMyApplication()
							.setConsultantRealName(
									consultantRealName);
				}
			}

			// A failed lookup is ignored, leaving the previous consultant name in place.
			@Override
			public void onFailure(int arg0, Header[] arg1,
								  byte[] arg2, Throwable arg3) {
			}
		});
	}
	private MainApplication getMyApplication() {
		return ((MainApplication) getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG,
				"onDestroy>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// Static references are cleared only when they belong to this instance, so a newer
		// activity's references survive this one's destruction.
		if (FirstPageFragment.detail_container2 != null
				&& FirstPageFragment.detail_container2.getContext() == this) {
			FirstPageFragment.detail_container2 = null;
		}
		if (itemListFragment != null && itemListFragment.getActivity() == this) {
			itemListFragment = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The list width is measured once the window has focus; 80 is used when no list fragment
		// exists.
		if (itemListFragment != null)
			width = itemListFragment.getListView().getMeasuredWidth();
		else
			width = 80;
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  Log.e(TAG, "KEYCODE_BACK4"+";keyCode:"+keyCode);
		  switch (keyCode) {
		   case KeyEvent.KEYCODE_BACK: {
			   // Back always resets the remembered page to "1".
			   currentPage ="1";
			   // With a second-level page open, back tells FirstPageFragment by broadcast, clears
			   // the flag and consumes the key. Otherwise it empties the cached lesson list,
			   // finishes and still passes the key on to super.
			   if (HomeSecondPageFragment.isFirstCreate) {
				   Intent intent = new Intent("FirstPageFragment");
				   LocalBroadcastManager.getInstance(this)
				   .sendBroadcast(intent);
				   HomeSecondPageFragment.isFirstCreate=false;
				   return true;
			   }else{
						((MainApplication) getApplicationContext())
								.setList_lesson(null);
				   super.finish();
			   }
		   }
		  }
		  return super.onKeyDown(keyCode, event);
	 }
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Each touch that reaches the activity broadcasts msg1 = -2 to HomeSecondPageFragment
		// before normal handling.
		Intent intent = new Intent("HomeSecondPageFragment");
		intent.putExtra("msg1", -2);
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);

		return super.onTouchEvent(e);
	}
}
