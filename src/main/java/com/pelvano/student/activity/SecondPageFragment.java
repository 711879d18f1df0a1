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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.libs.ucpaas.common.Constants;
import com.pelvano.libs.ucpaas.tools.LoginConfig;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ChatMsgViewAdapter;
import com.pelvano.student.mobile.adapter.HomePageMsgAdapter;
import com.pelvano.student.mobile.model.MsgDBHelper;
import com.pelvano.student.mobile.model.User;
import com.yzx.api.UCSCall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 * 
 */
@SuppressLint("NewApi")
public class SecondPageFragment extends Fragment{

	public static String CallerNumber = "";
	public static final int CHAT_PAGE=1;
	public static final int SIGN_PAGE=2;
	private static MsgDBHelper msgDBHelper;
	public static final String ARG_ITEM_ID = "item_id_second";
	public static final String CALLER_NUMBER = "caller_number";
	public static final String SECOND_FRAGMENT_ACTION = "com.yzxproject.resetList_second";
	public static final String SECOND_FRAGMENT_ACTION_MSG = "com.yzxproject.end_failed";
	public static final String NAME_CN = "name_cn";
	private String key;
	private ProgressDialog mProgressDialog;
	public String my_img_url;
	private int uid=-1;
	public static String name_cn;
	public static Fragment fragment;
	private SecondPageHandler secondPageHandler = new SecondPageHandler(this);
	private static  List<com.pelvano.student.mobile.model.Message> msgsList= new ArrayList<com.pelvano.student.mobile.model.Message>();
	public static String belong_CallerNumber;
	private static ListView listView;
	private static ChatMsgViewAdapter chatMsgViewAdapter;
	private EditText fragment_chat_editmessage;
	private InputMethodManager inputMethodManager;
	private boolean receiverRegistered = false;
	
	private void showProgressDialog(String text) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		} else {
			mProgressDialog.dismiss();
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		mProgressDialog.setMessage(text);
		mProgressDialog.show();
		
	}
	

	// 读取收到的流
	protected String readString(InputStream in) throws Exception {
		byte[] data = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while ((len = in.read(data)) != -1) {
			bout.write(data, 0, len);
		}
		return new String(bout.toByteArray(), "UTF-8");
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			getActivity().unregisterReceiver(br);
			receiverRegistered = false;
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=this;

			uid=PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("uid", -1);
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			key = getArguments().getString(ARG_ITEM_ID);//判断进入的是哪个聊天界面
			CallerNumber=getArguments().getString(CALLER_NUMBER);
			belong_CallerNumber=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("sel_clientName","");
			name_cn=getArguments().getString(NAME_CN);
			my_img_url=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("my_img","");
			msgDBHelper = MsgDBHelper.getInstance(getActivity());
			inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			IntentFilter ift = new IntentFilter(SECOND_FRAGMENT_ACTION);
			ift.addAction("com.yzx.send_file");
			ift.addAction("com.yzx.dial.state");
			ift.addAction(SECOND_FRAGMENT_ACTION_MSG);
			ift.addAction("com.yzx.callback");
			ift.addAction("com.yzx.answer");
			ift.addAction("com.yzx.call_time");
			getActivity().registerReceiver(br, ift);
			receiverRegistered = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView_msg=null;
		View signView = null;
		Button fragment_sign_btn;
		int currentPage=Integer.parseInt(key);
		switch (currentPage) {
		case CHAT_PAGE://进入的是聊天界面
		    rootView_msg = inflater.inflate(
					R.layout.fragment_home_page_seconds, container, false);
			listView = (ListView) rootView_msg.findViewById(R.id.fragment_home_page_second_listview);
			msgsList = msgDBHelper.getMessagebyCallerNumber(CallerNumber, belong_CallerNumber);
			chatMsgViewAdapter = new ChatMsgViewAdapter(getActivity(), msgsList, name_cn);
			listView.setAdapter(chatMsgViewAdapter);
			break;	
		case SIGN_PAGE://进入的是签到界面
			signView= inflater.inflate(R.layout.sign, container, false);
			//查询课时，金币信息
			final TextView minCoinView=(TextView)signView.findViewById(R.id.second_fragment_minCoin);
			final TextView classHourView=(TextView)signView.findViewById(R.id.second_fragment_classHour);
			fragment_sign_btn=(Button)signView.findViewById(R.id.fragment_sign_btn);
			fragment_sign_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
				}
			});
			showProgressDialog("正在查询,请稍等...");
			break;
		}
		return rootView_msg == null ? signView : rootView_msg;
	}

	private BroadcastReceiver br = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent intent) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (intent.getAction().equals(SECOND_FRAGMENT_ACTION)) {
				String msg = intent.getStringExtra("ucmsg");
				Log.d("uc", "msg onReceive msg:" + msg);
				if (msg != null) {
					Message message = new Message();
					message.what = 1;
					message.obj = msg;
					secondPageHandler.sendMessageDelayed(Message.obtain(message), 20);
				}

			} else if (intent.getAction().equals("com.yzx.send_file")) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			} else if (intent.getAction().equals(SECOND_FRAGMENT_ACTION_MSG)) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						int reason = intent.getIntExtra("reason", 0);
						String txt = "";
						switch (reason) {
						case 300227:
							txt = "文件不能大于100M";
							break;
						case 300228:
							txt = "发送文件超时";
							break;
						case 300229:
							txt = "发送文件成功但反回JSON错误";
							break;
						case 300231:
							txt = "消息接收者或者消息类型不能为空或接收者ID过长";
							break;
						case 300232:
							txt = "消息接收者只能为数字";
							break;
						case 300244:
							txt = "消息类型冲突或不存在(自定义类型在10-29之间)";
							break;
						case 300245:
							txt = "发送文件不存在或者文件不能为中文";
							break;
						case 300246:
							txt = "发送消息文本过长,不能大于500";
							break;
						default:
							txt="未知错误";
							break;
						}
						Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT)
								.show();

					}
				});

			} else if (intent.getAction().equals("com.yzx.dial.state")) {
				int code = intent.getIntExtra("state", 0);
				Toast.makeText(getActivity(),
						Constants.GET_ERROR_MAPS().get("" + code),
						Toast.LENGTH_SHORT).show();
				if (code == 300213 || code == 300225 || code == 300226) {
					LoginConfig.saveCurrentCall(getActivity(),
							false);
					getActivity().finish();
				}

			} else if (intent.getAction().equals("com.yzx.answer")) {
				UCSCall.stopCallRinging();
				UCSCall.setSpeakerphone(true);
				UCSCall.setMicMute(false);
				Toast.makeText(getActivity(), "已接通",
						Toast.LENGTH_SHORT).show();

			}
		}

	};

	static class SecondPageHandler extends Handler {

		WeakReference<Fragment> mFragment;

		SecondPageHandler(Fragment fragment) {
			mFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			Fragment theFragment = mFragment.get();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					String str = (String) msg.obj;
					if (str != null) {
						Log.d("uc", "ret msg : " + "\n" + str);
						try {
							JSONObject jsonObject = new JSONObject(str);
            	            String fromId = jsonObject.getString("fromuid");
            	            String msgString = jsonObject.getString("msg");
							List<User> users;
            	            if(fromId.equals(CallerNumber))
            	            {
								msgsList.clear();
            	            	msgsList=msgDBHelper.getMessagebyCallerNumber(CallerNumber, belong_CallerNumber);
            	            	chatMsgViewAdapter=new ChatMsgViewAdapter(theFragment.getActivity(),msgsList,name_cn);
            	            	listView.setAdapter(chatMsgViewAdapter);            	            	
            	            	users=msgDBHelper.getUserbybelong_CallerNumberAndCallerNumber(fromId, belong_CallerNumber);
            	            	if(users.size()>0)
            	            	{
            	            		User user=users.get(0);
            	            		user.setLastMsg(msgString);
            	            	    user.setLastSaveTime(new java.util.Date().getTime());
            	            	    msgDBHelper.updataUser(user);
            	            	    users=msgDBHelper.getUserbybelong_CallerNumber(belong_CallerNumber);
	            	            	HomePageMsgAdapter homePageMsgAdapter=new HomePageMsgAdapter(theFragment.getActivity(),users);
            	            	}

            	            }
            	            else
            	            {	
            	        		users = msgDBHelper.getUserbybelong_CallerNumberAndCallerNumber(fromId, belong_CallerNumber);
            	            	if(users!=null&&users.size()>0) 
            	            	{
            	            		User user=users.get(0);
            	            		int msgNo=user.getMsgNumber();
            	            		user.setMsgNumber(msgNo+1);
            	            		user.setLastMsg(msgString);
            	            		user.setLastSaveTime(new java.util.Date().getTime());
            	            		msgDBHelper.updataUser(user);
            	            		users=msgDBHelper.getUserbybelong_CallerNumber(belong_CallerNumber);
            	            		HomePageMsgAdapter homePageMsgAdapter=new HomePageMsgAdapter(theFragment.getActivity(),users);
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
