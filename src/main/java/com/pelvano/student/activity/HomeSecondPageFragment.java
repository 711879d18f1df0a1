/*
 * A fragment that shows one of three panels chosen by an int "msg1": a lesson consultation form, a
 * message list, or a complaint form. It reads "msg1" first from its arguments and later from a
 * local broadcast. Each form checks its input, shows a progress dialog and posts a formatted
 * message to a servlet through myAsyncHttpClient; on success it clears the fields and pops itself
 * off the back stack. A receiver br registered in onCreate hands incoming text messages to
 * SecondPageHandler, which reloads them from MsgDBHelper into listView and updates the sender's
 * stored User row. Both receivers are unregistered in onDestroyView.
 */
package com.pelvano.student.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.ucpaas.common.Constants;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.tools.LoginConfig;
import com.android.mc.device.NetworkUtils;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ChatMsgViewAdapter;
import com.pelvano.student.mobile.adapter.HomePageMsgAdapter;
import com.pelvano.student.mobile.model.MsgDBHelper;
import com.pelvano.student.mobile.model.User;
import com.pelvano.student.mobile.utils.MyToast;
import com.android.mc.config.AppInfo;
import com.yzx.api.UCSCall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页第二页
 *
 */
@SuppressLint("NewApi")
public class HomeSecondPageFragment extends BaseFragment {
	/**
	 * Tag for the log lines that dump each servlet response.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * These view fields are filled by ViewUtils.inject in onCreateView and are null before it, so
	 * changeView and hideSoftInputFromWindow must only run after injection.
	 */
	@ViewInject(R.id.fragment_home_page_second_txt_title)
	private TextView txt_title;

	@ViewInject(R.id.fragment_home_page_second_txt_name)
	private TextView txt_name;

	@ViewInject(R.id.fragment_home_page_second_txt_context)
	private TextView txt_context;

	@ViewInject(R.id.fragment_home_page_second_listview)
	private ListView listView;

	@ViewInject(R.id.fragment_home_page_second_ll_complaint)
	private LinearLayout ll_complaint;

	@ViewInject(R.id.fragment_home_page_second_ll_lession)
	private LinearLayout ll_lession;

	@ViewInject(R.id.fragment_home_page_second_scv)
	private LinearLayout scv_view;

	@ViewInject(R.id.fragment_home_page_second_edit_interested_teacher)
	private EditText edit_interested_teacher;

	@ViewInject(R.id.fragment_home_page_second_edit_interested_subject)
	private EditText edit_interested_subject;

	@ViewInject(R.id.fragment_home_page_second_edit_telephone_number)
	private EditText edit_telephone_number;

	@ViewInject(R.id.fragment_home_page_second_edit_complain_contxt)
	private EditText edit_complain_contxt;

	@ViewInject(R.id.fragment_home_page_second_edit_complain_phone)
	private EditText edit_complain_phone;

	/**
	 * Form values are copied here at click time so that add_consult and complaints can format them
	 * into the request message later.
	 */
	private String st_interested_teacher, st_interested_subject,
	st_telephone_number;// 感兴趣的教师、科目和电话
	private String st_complain_contxt, st_complain_phone;// 投诉内容和电话

	/**
	 * Read from the default shared preferences in onCreate; stays -1 when no "uid" key is stored.
	 */
	private int uid = -1;

	/**
	 * A null value makes changeView pick the "...1" string variants, which take no name argument.
	 */
	private String consultantRealName;// 咨询售前名字

	private InputMethodManager inputMethodManager;

	public static final int CHAT_PAGE = 1;

	public static final int SIGN_PAGE = 2;

	/**
	 * Static, so it can be read without an instance. It is set true in onCreate and false when
	 * leaving through goBack or the close broadcast.
	 */
	public static boolean isFirstCreate;

	/**
	 * Created lazily by showProgressDialog and reused afterwards; every dismiss path checks it for
	 * null.
	 */
	private ProgressDialog mProgressDialog;

	private InputMethodManager imm;

	/**
	 * Publishes this instance in the static fragment field and sets up imm and msgDBHelper before
	 * any view exists. It also registers br on the activity, which stays registered until
	 * onDestroyView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		uid = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getInt("uid", -1);
		isFirstCreate = true;
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		msgDBHelper = MsgDBHelper.getInstance(getActivity());
		IntentFilter ift = new IntentFilter(SECOND_FRAGMENT_ACTION);
		ift.addAction("com.yzx.send_file");
		ift.addAction(SECOND_FRAGMENT_ACTION_MSG);
		getActivity().registerReceiver(br, ift);
	}

	/**
	 * Injection has to come before changeView, because changeView touches the injected views.
	 * consultantRealName is read first so the named or unnamed text can be chosen. A missing
	 * "msg1" argument gives 0, the consultation panel.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page_seconds,
				container, false);
		ViewUtils.inject(this, view);
		consultantRealName = getMyApplication().getConsultantRealName();

		changeView(getArguments().getInt("msg1"));
		txt_name.setText(String.format(
				getString(R.string.home_page_second_txt_name),
				getMyApplication().getUserName()));
		// Both touch listeners return false, so the touch still reaches the children; their only
		// effect is to hide the keyboard.
		ll_complaint.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideSoftInputFromWindow();
				return false;
			}
		});
		ll_lession.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideSoftInputFromWindow();
				return false;
			}
		});
		return view;
	}

	/**
	 * 根據下標改變 布局
	 *
	 * @param position
	 */
	private void changeView(int position) {
		// Value 0 shows the consultation form, 1 the message list and 2 the complaint form; any
		// other value leaves the layout as it is. Only case 1 starts a request, and only when the
		// network is up. The dialog it opens is closed by the get_ymail callbacks.
		switch (position) {
		case 0:
			txt_title
			.setText(getString(R.string.home_page_lesson_about_consulting));
			if (consultantRealName == null) {
				txt_context
				.setText(getString(R.string.home_page_second_txt_context_teacher1));
			} else {
				txt_context.setText(String.format(getString(R.string.home_page_second_txt_context_teacher),
						consultantRealName));
			}
			listView.setVisibility(View.GONE);
			ll_complaint.setVisibility(View.GONE);
			ll_lession.setVisibility(View.VISIBLE);
			scv_view.setVisibility(View.VISIBLE);
			break;
		case 1:
			txt_title
			.setText(getString(R.string.home_page_yimi_messenger));
			listView.setVisibility(View.VISIBLE);
			scv_view.setVisibility(View.GONE);
			ll_complaint.setVisibility(View.GONE);
			ll_lession.setVisibility(View.GONE);
			if (!NetworkUtils.isNetworkAvailable()) {
				MyToast.showToast(getActivity(), "请检查是否连接网络");
			} else {
				showProgressDialog("正在获取消息");
				get_ymail();
			}
			break;
		case 2:
			txt_title
			.setText(getString(R.string.home_page_complaints_suggestions));
			listView.setVisibility(View.GONE);
			scv_view.setVisibility(View.VISIBLE);
			ll_complaint.setVisibility(View.VISIBLE);
			ll_lession.setVisibility(View.GONE);

			if (consultantRealName == null) {
				txt_context
				.setText(getString(R.string.home_page_second_txt_context_complain1));
			} else {
				txt_context.setText(String.format(
						getString(R.string.home_page_second_txt_context_complain),
						consultantRealName));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 咨询发送
	 *
	 * @param v
	 */
	@OnClick(R.id.fragment_home_page_second_btn_interested_send)
	public void btn_interested_send(View v) {
		// Checks run in order: network, teacher, subject, phone present, phone format. The first
		// failure shows a toast and stops. For example, filled fields with a phone that
		// AppInfo.isValidPhoneNumber rejects show register_toast_error_phone and send nothing.
		if (!NetworkUtils.isNetworkAvailable()) {
			MyToast.showToast(getActivity(), "请检查是否连接网络");
			return;
		}
		st_interested_teacher = edit_interested_teacher.getText().toString();
		st_interested_subject = edit_interested_subject.getText().toString();
		st_telephone_number = edit_telephone_number.getText().toString();
		if (isTextEmpty(st_interested_teacher)) {
			MyToast.showToast(getActivity(),
					getString(R.string.please_enter_the_teacher_you_are_interested_in));
			return;
		}
		if (isTextEmpty(st_interested_subject)) {
			MyToast.showToast(getActivity(),
					getString(R.string.please_enter_the_subject_you_are_interested_in));
			return;
		}

		if (isTextEmpty(st_telephone_number)) {
			MyToast.showToast(getActivity(),
					getString(R.string.please_enter_your_phone_number));
			return;
		}

		if (!AppInfo.isValidPhoneNumber(st_telephone_number)) {
			MyToast.showToast(getActivity(),
					getString(R.string.register_toast_error_phone));
			return;
		}
		showProgressDialog("正在提交。。。");
		add_consult();
	}

	/**
	 * 投诉发送
	 *
	 * @param v
	 */
	@OnClick(R.id.fragment_home_page_second_btn_complain_send)
	public void btn_complain_send(View v) {
		// Same order as the consultation form: network, content, phone present, phone format; the
		// first failure shows a toast and returns.
		if (!NetworkUtils.isNetworkAvailable()) {
			MyToast.showToast(getActivity(), "请检查是否连接网络");
			return;
		}
		st_complain_contxt = edit_complain_contxt.getText().toString();
		st_complain_phone = edit_complain_phone.getText().toString();
		if (isTextEmpty(st_complain_contxt)) {
			MyToast.showToast(getActivity(),
					getString(R.string.submit_the_content_cannot_be_empty));
			return;
		}
		if (isTextEmpty(st_complain_phone)) {
			MyToast.showToast(getActivity(),
					getString(R.string.please_enter_your_phone_number));
			return;
		}

		if (!AppInfo.isValidPhoneNumber(st_complain_phone)) {
			MyToast.showToast(getActivity(),
					getString(R.string.register_toast_error_phone));
			return;
		}
		showProgressDialog("正在提交。。。");
		complaints();
	}

	/**
	 * The success callbacks also call this with null, which works because v is never read. It
	 * notifies the first page through a local "FirstPageFragment" broadcast, pops the back stack,
	 * then hides the keyboard through the views this fragment still holds.
	 */
	@OnClick(R.id.fragment_home_page_second_btn_back)
	public void goBack(View v) {
		isFirstCreate = false;
		Intent intent = new Intent("FirstPageFragment");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		getFragmentManager().popBackStack();
		hideSoftInputFromWindow();
	}

	/**
	 * 提交约课咨询
	 */
	private void add_consult() {
		// The message is built from the three values stored by btn_interested_send, so this must
		// only be called after that method has validated and stored them.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getMyApplication().getUserId_2());
		params.put(
				"message",
				String.format(
						getString(R.string.home_page_second_be_interested_send_message),
						st_interested_teacher, st_interested_subject,
						st_telephone_number));
		myAsyncHttpClient
		.asyHttp_POST(
				"http://www.school.example:8080/mis/data/business/messages/BusinessMessagesServlet",
				"add_consult", params, new AsyncHttpResponseHandler() {

					// The dialog is dismissed before parsing, so it closes whatever the result.
					// The body is decoded with the platform default charset. When "success" is
					// false nothing is shown and the form keeps its text.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						String data = new String(responseBody);
						Log.d(TAG, String.format(getString(R.string.tojson),
								statusCode, data));
						JsonMap<String, Object> data_json = JsonParser
								.parse(data);
						if (data_json.getBoolean("success")) {
							edit_interested_teacher.setText(null);
							edit_interested_subject.setText(null);
							edit_telephone_number.setText(null);
							MyToast.showToast(getActivity(), "约课咨询提交成功！");
							goBack(null);
						}
					}

					// A failed request only closes the dialog; there is no message and no retry.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
					}
				});
	}

	/**
	 * 获取消息
	 */
	private void get_ymail() {
		// Only "userId" is sent. Each row's "message" value is bound to tv_chatcontent in the
		// left-bubble item layout.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getMyApplication().getUserId_2());
		myAsyncHttpClient
		.asyHttp_POST(
				"http://www.school.example:8080/mis/data/business/messages/BusinessMessagesServlet",
				"get_ymail", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						String data = new String(responseBody);
						Log.d(TAG, String.format(getString(R.string.tojson),
								statusCode, data));
						JsonMap<String, Object> data_json = JsonParser
								.parse(data);
						if (data_json.getBoolean("success")) {
							int total = data_json.getInt("total");
							// When total is 0 the adapter is not replaced, so the list keeps
							// whatever it showed before.
							if (total > 0) {
								List<JsonMap<String, Object>> data_list = data_json
										.getList_JsonMap("rows");

								SimpleAdapter adapter = new SimpleAdapter(
										getActivity(), data_list,
										R.layout.chatting_item_msg_text_left,
										new String[] { "message" },
										new int[] { R.id.tv_chatcontent });
								listView.setAdapter(adapter);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
					}
				});
	}

	/**
	 * 投诉建议发送
	 */
	private void complaints() {
		// The message is built from the content and phone stored by btn_complain_send.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getMyApplication().getUserId_2());
		params.put(
				"message",
				String.format(
						getString(R.string.home_page_second_complaints_message),
						st_complain_contxt, st_complain_phone));
		myAsyncHttpClient
		.asyHttp_POST(
				"http://www.school.example:8080/mis/data/business/messages/BusinessMessagesServlet",
				"add_complaints", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						String data = new String(responseBody);
						Log.d(TAG, String.format(getString(R.string.tojson),
								statusCode, data));
						JsonMap<String, Object> data_json = JsonParser
								.parse(data);
						// As with consultation, only a true "success" clears the fields, shows the
						// toast and leaves the page.
						if (data_json.getBoolean("success")) {
							edit_complain_contxt.setText(null);
							edit_complain_phone.setText(null);
							MyToast.showToast(getActivity(), "投诉建议提交成功！");
							goBack(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
					}
				});
	}

	/**
	 * Local receiver that lets other screens drive this fragment; it is registered in
	 * onActivityCreated.
	 */
	BroadcastReceiver mItemViewListClickReceiver;// 广播接收者

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// 实例化广播监听
		/** 局部广播管理者 **/
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// 设置接收广播的类型
		IntentFilter intentFilter = new IntentFilter();
		// The extra "msg1" selects the action: -1 closes the page, -2 only hides the keyboard, and
		// any other value switches the panel. For example, 2 shows the complaint form, and a
		// missing extra reads as 0, the consultation form. Exceptions thrown inside are caught and
		// ignored.
		intentFilter.addAction("HomeSecondPageFragment");
		// 动态注册：调用registerReceiver（）方法
		mItemViewListClickReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (-1 == intent.getIntExtra("msg1", 0)) {// 关闭模式
						isFirstCreate = false;
						hideSoftInputFromWindow();
						getFragmentManager().popBackStack();
					} else if (-2 == intent.getIntExtra("msg1", 0)) {

						hideSoftInputFromWindow();
					} else {
						hideSoftInputFromWindow();
						changeView(intent.getIntExtra("msg1", 0));
					}
				} catch (Exception e) {
				}
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 隐藏输入框
	 */
	private void hideSoftInputFromWindow() {
		// 隐藏输入框
		imm.hideSoftInputFromWindow(edit_interested_teacher.getWindowToken(),
				0);
		// A hide request is sent for each of the five fields, because any one of them may be
		// holding the keyboard.
		imm.hideSoftInputFromWindow(edit_interested_subject.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_telephone_number.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_complain_contxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_complain_phone.getWindowToken(), 0);
	}
	/**
	 * These fields are static and shared by every instance. msgDBHelper is assigned in onCreate
	 * and must be set before SecondPageHandler runs.
	 */
	private static ChatMsgViewAdapter chatMsgViewAdapter;
	private static List<com.pelvano.student.mobile.model.Message> msgsList = new ArrayList<com.pelvano.student.mobile.model.Message>();
	private static MsgDBHelper msgDBHelper;//数据库操作类
	/**
	 * SecondPageHandler compares each incoming message's sender against CallerNumber, and reads
	 * stored conversations keyed by belong_CallerNumber.
	 */
	public static String belong_CallerNumber;//当前登录的电话号码
	public static final String SECOND_FRAGMENT_ACTION = "com.yzxproject.resetList_second";
	public static final String SECOND_FRAGMENT_ACTION_MSG = "com.yzxproject.end_failed";
	/**
	 * Any received action first closes the progress dialog. For SECOND_FRAGMENT_ACTION, a non-null
	 * "ucmsg" extra is passed to secondPageHandler as what=1 with a 20 ms delay. Message.obtain
	 * copies it into a pooled Message.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			if(mProgressDialog!=null)
				mProgressDialog.dismiss();
			if (intent.getAction().equals(SECOND_FRAGMENT_ACTION)) {

				String msg = intent.getStringExtra("ucmsg");
				Log.d("uc", "msg onReceive msg:" + msg);
				if (msg != null) {
					Message msgMessage = new Message();
					msgMessage.what = 1;
					msgMessage.obj = msg;
					secondPageHandler.sendMessageDelayed(Message.obtain(msgMessage),20);

				}
			} else if (intent.getAction().equals("com.yzx.send_file")) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			} else if (intent.getAction().equals(SECOND_FRAGMENT_ACTION_MSG)) {
				// Reason codes listed below get specific texts; any other code, including a
				// missing extra (0), keeps the default text.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String msg = "未知错误";
						int reason = intent.getIntExtra("reason", 0);
						switch (reason) {
						case 300227:
							msg = "文件不能大于100M";
							break;
						case 300228:
							msg = "发送文件超时";
							break;
						case 300229:
							msg = "发送文件成功但反回JSON错误";
							break;
						case 300231:
							msg = "消息接收者或者消息类型不能为空或接收者ID过长";
							break;
						case 300232:
							msg = "消息接收者只能为数字";
							break;
						case 300244:
							msg = "消息类型冲突或不存在(自定义类型在10-29之间)";
							break;
						case 300245:
							msg = "发送文件不存在或者文件不能为中文";
							break;
						case 300246:
							msg = "发送消息文本过长,不能大于500";
							break;
						}

						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
						.show();
					}
				});
			} else if (intent.getAction().equals("com.yzx.dial.state")) {
				// The state is looked up as a string key in Constants.GET_ERROR_MAPS. Only 300213,
				// 300225 and 300226 clear the saved current-call flag and finish the activity.
				final int state = intent.getIntExtra("state", 0);
				Toast.makeText(getActivity(),
						(CharSequence) Constants.GET_ERROR_MAPS().get(state + ""),
						Toast.LENGTH_SHORT).show();

				if (state == 300213 || state == 300225 || state == 300226) {
					LoginConfig.saveCurrentCall(getActivity(), false);
					getActivity().finish();
				}
			} else if (intent.getAction().equals("com.yzx.answer")) {
				// When a call is answered, ringing stops, the speakerphone turns on and the
				// microphone is unmuted.
				UCSCall.stopCallRinging();
				UCSCall.setSpeakerphone(true);
				UCSCall.setMicMute(false);
				Toast.makeText(getActivity(), "已接通", Toast.LENGTH_SHORT).show();
			}
		}
	};
	public static String name_cn;
	/**
	 * 当前的客户电话
	 */
	public static String CallerNumber = "";
	private EditText fragment_chat_editmessage;
	public String my_img_url;
	public static Fragment fragment;

	private void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * One dialog is reused: it is dismissed before being set up again, so repeated calls don't
	 * stack dialogs. It can't be cancelled, so it stays up until a request callback or br
	 * dismisses it.
	 */
	private void showProgressDialog(String string) {
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(getActivity());
		else
			mProgressDialog.dismiss();
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);

		mProgressDialog.setMessage(string);
		mProgressDialog.show();
	}

	/**
	 * Both receivers are unregistered inside one try, and any exception there is ignored.
	 */
	@Override
	public void onDestroyView() {
		// 注销广播
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
			getActivity().unregisterReceiver(br);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs this
	 * fragment, so handleMessage runs on that thread.
	 */
	private SecondPageHandler secondPageHandler = new SecondPageHandler(this);
	/**
	 * Reads until end of stream in 1024-byte chunks and decodes once at the end, so a UTF-8
	 * character split across two chunks still decodes correctly. The stream is not closed here.
	 */
	protected String readString(InputStream in) throws Exception {
		byte[] data = new byte[1024];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (true) {
			int length = in.read(data);
			if (length == -1)
				break;
			bout.write(data, 0, length);
		}

		return new String(bout.toByteArray(), "UTF-8");
	}
	/**
	 * Holds the fragment through a WeakReference, so a pending delayed message does not keep the
	 * fragment alive. theFragment is used only to get the activity.
	 */
	class SecondPageHandler extends Handler {
		WeakReference<Fragment> mFragment;

		SecondPageHandler(Fragment activity) {
			mFragment = new WeakReference<Fragment>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			Fragment theFragment = mFragment.get();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					String str = (String) msg.obj;
					if (str != null) {
						Log.d("uc", "ret msg : \n" + str);

						// get infomation
						try {
							// The payload must be JSON with "fromuid" and "msg"; if either key is
							// missing, a JSONException is thrown, logged, and the message is
							// dropped.
							JSONObject jsonObject = new JSONObject(str);
							String fromId = jsonObject.getString("fromuid");
							String msgString = jsonObject.getString("msg");
							// For the open conversation, the full list is reloaded from the
							// database instead of appending msgString, so the database must
							// already hold the new message. The list view gets a new
							// ChatMsgViewAdapter, then the sender's last message and time are
							// updated.
							if (fromId.equals(CallerNumber)) {
								// 如果改条信息属于当前会话，直接添加
								msgsList.clear();
								msgsList = msgDBHelper.getMessagebyCallerNumber(CallerNumber, belong_CallerNumber);
								// 把当前客户和坐席的id信息和一些列消息封装成一
								chatMsgViewAdapter = new ChatMsgViewAdapter(theFragment.getActivity(), msgsList,name_cn);
								listView.setAdapter(chatMsgViewAdapter);
								// 更新左边栏列表
								List<User> users = msgDBHelper.getUserbybelong_CallerNumberAndCallerNumber(fromId,belong_CallerNumber);
								if (users.size() > 0) {
									User user = users.get(0);
									user.setLastMsg(msgString);
									user.setLastSaveTime(new Date().getTime());
									msgDBHelper.updataUser(user);
									// 更新lv数据
									List<User> users2 = msgDBHelper
											.getUserbybelong_CallerNumber(belong_CallerNumber);
									new HomePageMsgAdapter(theFragment.getActivity(), users2);

								}

							} else {
								// 如果当前不是该用户对话
								List<User> listUser = msgDBHelper
										.getUserbybelong_CallerNumberAndCallerNumber(
												fromId, belong_CallerNumber);

								// For another conversation, the sender's unread count is
								// incremented (for example 2 becomes 3) and the last message and
								// time are stored. A sender with no stored User row is skipped.
								if (listUser != null && listUser.size() > 0) {
									User user = listUser.get(0);
									int msgNo = user.getMsgNumber();
									user.setMsgNumber(msgNo + 1);
									user.setLastMsg(msgString);
									user.setLastSaveTime(new Date().getTime());
									msgDBHelper.updataUser(user);
									// 更新lv数据
									List<User> users = msgDBHelper
											.getUserbybelong_CallerNumber(belong_CallerNumber);
									new HomePageMsgAdapter(theFragment.getActivity(), users);

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				break;

			default:
				break;
			}
		}
	}

}
