/*
 * Shows today's lessons in a list. onCreateView uses the lesson list cached in the application
 * object if it is non-empty; otherwise it fetches the lessons through
 * StudentWebQuery.getTodayCourse. The refresh button also fetches, and so does onResume when the
 * application reports page 1 and a pending reload. The query callbacks store the result in the
 * application and post a Message to handler, which rebuilds the adapter or shows the error on the
 * thread that created it. Tapping an item's go-to action checks the network and opens
 * TestStudentBlackboardActivity with the teacher's and lesson's details.
 */
package com.pelvano.student.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.StudentWebQuery;
import com.pelvano.libs.business.WebQueryError;
import com.pelvano.libs.business.models.StudentTodayCourse;
import com.android.mc.device.NetworkUtils;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.CurriculumAdapter;
import com.pelvano.student.mobile.utils.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 今日课程fragment
 *
 */
@SuppressLint("NewApi")
public class CurriculumFragment extends BaseFragment {
	 public static final String NAME_CN="name_cn";
	 public static String CallerNumber="";
	 public static String belong_CallerNumber;
	 public static String name_cn;
	@ViewInject(R.id.home_page_curriculum_listView)
	private ListView listView;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static Fragment fragment;
	private ProgressDialog mProgressDialog;
	public String my_img_url;
	/**
	 * Message codes that let handleMessage tell a finished fetch from a failed one.
	 */
	private static final int GET_TODAY_COURSE_SUCCESS = 1001;
	private static final int GET_TODAY_COURSE_FAILURE = 1002;
	private Context context;
	private List<StudentTodayCourse> data_list;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GET_TODAY_COURSE_SUCCESS) {
				dialogDismiss();
				// The adapter is built from the application's list rather than msg.obj; the
				// success callback stores the lessons there before posting, so the two hold the
				// same data.
				CurriculumAdapter adapter = new CurriculumAdapter(getActivity(),getMyApplication().getList_lesson(), callBack,0);
				listView.setAdapter(adapter);
				// An empty list still counts as success but shows the no-courseware toast instead.
				if (getMyApplication().getList_lesson().size() > 0) {
					MyToast.showToast(getActivity(), "课程获取成功！");
				} else {
					MyToast.showToast(getActivity(), "暂无课件！");
				}
			} else if (msg.what == GET_TODAY_COURSE_FAILURE) {
				dialogDismiss();
				// obj is either the query's error message or the fixed fallback text from the
				// catch block.
				MyToast.showToast(getActivity(), msg.obj.toString());
			}
		};
	};
	/**
	 * Passed to every adapter this fragment creates, so each row's go-to action lands here.
	 */
	private CurriculumAdapter.GoToClassroomCallBack callBack = new CurriculumAdapter.GoToClassroomCallBack() {
		@Override
		public void ClickGoTo(final int position,final StudentTodayCourse data) {
			// Without a network the classroom is not opened and only a toast is shown.
			if(!NetworkUtils.isNetworkAvailable()){//判断是否连接网络
				MyToast.showToast(getActivity(),"请检查是否连接网络");
				return;
			}

			// The extras carry, in order, the teacher's uc user name, the lesson id, the teacher
			// id and the teacher's nickname, with both ids turned into strings; inCall is always
			// false from here.
			Intent intent = new Intent(context, TestStudentBlackboardActivity.class);
			intent.putExtra("msg1",data.teacherUcUserName);
			intent.putExtra("msg2",data.lessonId+"");
			intent.putExtra("msg3",data.teacherId+"");
			intent.putExtra("msg4",data.teacherNickName);
			intent.putExtra("inCall",false);
			startActivity(intent);
		}
	};
	  @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		// Captured once here and used later for the adapter in onCreateView and for the classroom
		// Intent.
		context = getActivity();
	 }
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
        //使用view显示Fragment  
        View view = inflater.inflate(R.layout.fragment_curriculum, container,false);
		ViewUtils.inject(this, view);
		data_list =getMyApplication().getList_lesson();
		// Example: a cached list of three lessons is shown at once with no request; an empty list
		// starts a fetch instead.
		if (data_list.size()>0) {
		CurriculumAdapter	adapter = new CurriculumAdapter(context, data_list, callBack,0);
			listView.setAdapter(adapter);
		}else{
		showProgressDialog("正在获取今日课程。。。");
		get_today_lessons();
		}
        return view;  
    }

	@Override
	public void onResume() {
		super.onResume();
		
		//当前为课程页且需要重新加载时获取今日课程
		if (1 == getMyApplication().getCurrentPage()&&getMyApplication().isLoadLession()) {
			
			showProgressDialog("正在获取今日课程。。。");
			get_today_lessons();
		}
	}

	// 调用接口获取今日课程
	@OnClick(R.id.home_page_curriculum_title_bar_refresh)
	public void btn_refresh(View view) {
		showProgressDialog("正在获取今日课程。。。");
		get_today_lessons();
	}

	/**
	 * 网络获取今日课程数据
	 */
	private void get_today_lessons() {
		// This replaces the dialog each caller has just shown, dismissing it and showing it again
		// with this message.
		showProgressDialog("正在获取今日课程...");
		try {
			// The user id is stored as a string and parsed here. A non-numeric id throws
			// NumberFormatException, which the catch turns into the failure message, as it does
			// for any exception thrown synchronously by the query.
			StudentWebQuery.getTodayCourse(new Consumer<ArrayList<StudentTodayCourse>>() {   
				@Override
				public void accept(ArrayList<StudentTodayCourse> lessons) {
					// The lessons are cached before the message is posted, so the handler and
					// later onCreateView calls see the new list.
					getMyApplication().setList_lesson(lessons);
					setMessage(GET_TODAY_COURSE_SUCCESS, lessons);
				}
			}, new Consumer<WebQueryError>() {
				@Override
				public void accept(WebQueryError error) {
					setMessage(GET_TODAY_COURSE_FAILURE, error.message);
				}
			}, Integer.parseInt(getMyApplication().getUserId_2()));
		} catch (Exception e) {
			setMessage(GET_TODAY_COURSE_FAILURE, "获取今日课程失败！");
		}
	}
	/**
	 * 设置handler消息值
	 * 
	 * @param what
	 *            消息常量
	 * @param obj
	 *            消息内容
	 */
	private void setMessage(int what, Object obj) {
		// Message.obtain takes a message from the platform pool instead of allocating a new one.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	private void dialogDismiss() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示进度对话框
	 *
	 * @param msg
	 */
	private void showProgressDialog(String msg) {
		// The dialog is built once with the host activity and reused; an already shown one is
		// dismissed before it is shown again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		} else {
			mProgressDialog.dismiss();
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}
	/**
	 * Reads the stream in 1024-byte chunks until read returns -1 and decodes everything as UTF-8.
	 * For example, 2500 bytes are read as 1024, 1024 and 452. The stream is not closed here.
	 */
	protected String readString(InputStream is) throws Exception {
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		while ((len = is.read(bytes)) != -1) {
			baos.write(bytes, 0, len);
		}
		return new String(baos.toByteArray(), "UTF-8");
	}
}
