/*
 * Fragment that shows the teachers of one teacherType in a grid, filtered by a subject radio
 * group, a learning-period radio group and a name search box. Subject buttons come from the
 * application cache, or else from a subject download that caches the list and then builds them.
 * Each filter change or search click goes through btn_search, which reads the name field and posts
 * a search whose rows replace the grid adapter. One ProgressDialog is shared by every request and
 * closed in both the success and the failure callbacks.
 */
package com.pelvano.student.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.MyGridAdapter;
import android.util.Log;
import com.pelvano.student.mobile.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 *  老师列表的显示
 */
@SuppressLint("ValidFragment")
public class MyTeacherPageFragment extends BaseFragment {
	private Context context;
	/**
	 * Sent as teacherType in every search; it stays 0 when the no-arg constructor is used, which
	 * is the one the system calls when it recreates the fragment.
	 */
	private int teacherType=0;
	@ViewInject(R.id.my_teacher_radiog_learning_period)
	private RadioGroup radiog_learning_period;
	@ViewInject(R.id.my_teacher_radiog_subject)
	private RadioGroup radiog_subject;
	@ViewInject(R.id.my_teacher_grid_view)
	private GridView grid_view;
	@ViewInject(R.id.my_teacher_edit_search)
	private EditText edit_search;
	
	/**
	 * Start at "0" in onCreateView; gradeType becomes the 1-based index of the checked period, and
	 * subjectId the id from the checked subject row.
	 */
	private String gradeType;
	private String subjectId;
	private String realName="";
	private List<JsonMap<String, Object>> list_subject_servlet;
	private List<JsonMap<String, Object>> list_learning_period;
	private ProgressDialog mProgressDialog;
	/**
	 * 
	 * @param teacherType 老师类型
	 */
	public MyTeacherPageFragment(int teacherType){
		this.teacherType=teacherType;		
	}
	public MyTeacherPageFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken here because onCreateView, which runs after onCreate, inflates the radio buttons
		// with this context.
		context=getActivity();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.my_teacher_first, container,false);
		ViewUtils.inject(this, view);
		// Reset on each view creation, so a rebuilt view searches with no subject or period
		// filter.
		gradeType="0";
		subjectId="0";
		list_subject_servlet = getMyApplication().getList_subject_servlet();//课程类别
		list_learning_period = Utils.getLearningPeriodList(context);
		// With cached subjects the buttons and the first search start at once; otherwise both wait
		// for conf_course_subject_servlet to finish.
		if(list_subject_servlet!=null){
			inistRadioButton();
		}else{
		    showProgressDialog("正在加载所有科目。。。");
			conf_course_subject_servlet();
		}
		
		radiog_subject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId doubles as the list index because inistRadioButton gave each button
				// the id i; checking the third button gives id 2 and list_subject_servlet.get(2).
				subjectId = list_subject_servlet.get(checkedId).getStringNoNull("subjectId");
				btn_search(null);
			}
		});
		
		// Period buttons also get ids 0 to n-1, which are read only by this group's own listener.
		for (int i = 0; i < list_learning_period.size(); i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.my_teacher_radiobutton, null);
			RadioButton radioButton = (RadioButton) v;
			JsonMap<String, Object> item = list_learning_period.get(i);
			radioButton.setId(i);
			radioButton.setText(item.getStringNoNull("subjectName"));
			radiog_learning_period.addView(radioButton);
		}
		
		radiog_learning_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids start at 0 while the sent grade type starts at 1, so the first
				// period, id 0, sends "1".
				gradeType=(checkedId+1)+"";
				btn_search(null);
			}
		});
		
		return view;
	}

	
	private void inistRadioButton() {
		
		for(int i=0;i<list_subject_servlet.size();i++){
			View v=LayoutInflater.from(context).inflate(R.layout.my_teacher_radiobutton, null);
			RadioButton radioButton=(RadioButton) v;
			JsonMap<String, Object> item = list_subject_servlet.get(i);
			radioButton.setId(i);
			radioButton.setText(item.getStringNoNull("subjectName"));
			radiog_subject.addView(radioButton);
		}
		// Runs the first search with the current filters once the subject buttons are in place.
		showProgressDialog("正在加载。。。");
		get_today_lessons();
	}
	
	private void setAdapter(List<JsonMap<String,Object>> data_list) {
		MyGridAdapter adapter =new MyGridAdapter(context, data_list,callBack);
		grid_view.setAdapter(adapter);
	}

	@OnClick(R.id.my_teacher_btn_search)
	public void btn_search(View v){	
		// The radio listeners pass null, so v is never read; the search text is read fresh for
		// every search.
		realName=edit_search.getText().toString()+"";
		showProgressDialog("正在加载。。。");
		get_today_lessons();
	}
	
	/**
	 * 按条件搜索老师
	 */
	private void get_today_lessons() {
		
		try{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("studentId", getMyApplication().getUserId_2());
			params.put("teacherType", teacherType);
			params.put("subjectId", subjectId);
			params.put("gradeType", gradeType);
			params.put("realName", realName);
			myAsyncHttpClient.asyHttp_POST("http://www.tutoring.example:8080/mis/data/business/lessons/BusinessLessonsServlet", "search_teachers_by_student", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] response) {
					dialogDismiss();
					String data = new String(response);
					Log.d(TAG, String.format(getString(R.string.tojson), i, data));

					JsonMap<String, Object> params = JsonParser.parse(data);
					// Only a successful response replaces the grid; otherwise the previous rows
					// stay and only the dialog is closed.
					if (params.getBoolean("success")) {
						List<JsonMap<String, Object>> data_list=params.getList_JsonMap("rows");
						setAdapter(data_list);
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					dialogDismiss();
					
				}
			});
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 获取科目列表
	 */
	private void conf_course_subject_servlet() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("v", "j");
		params.put("a", "r");
		// Limits the subject query to rows whose isPublic field equals 1.
		params.put("filters", "isPublic,eq,1");
		myAsyncHttpClient.asyHttp_POST("http://www.tutoring.example:8080/mis/data/conf/ConfCourseSubjectServlet?", null, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] response) {
				dialogDismiss();
				String data = new String(response);
				Log.d(TAG, String.format(getString(R.string.tojson), i, data));

				JsonMap<String, Object> params = JsonParser.parse(data);
				List<JsonMap<String, Object>> data_list=params.getList_JsonMap("rows");
				// Null rows leave the subject group empty, and no search is started.
				if (data_list!=null) {
					getMyApplication().setList_subject_servlet(data_list);//保存下载的科目列表
					list_subject_servlet=data_list;
					inistRadioButton();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dialogDismiss();
			}
		});
	}
	
	private MyGridAdapter.MyTeacherGridCallBack callBack=new MyGridAdapter.MyTeacherGridCallBack() {
		
	};
	/**
	 * 关闭进度对话框
	 */
	private void dialogDismiss() {
	if (mProgressDialog != null) {
		mProgressDialog.dismiss();
	}
	}
	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog(String message) {
	// Reuses one dialog: an existing one is dismissed and shown again with the new message, so
	// overlapping requests share a window that the first response closes.
	if (mProgressDialog == null) {
	mProgressDialog = new ProgressDialog(getActivity());
	} else {
	mProgressDialog.dismiss();
	}
	mProgressDialog.setIndeterminate(true);
	mProgressDialog.setCancelable(true);
	
	mProgressDialog.setMessage(message);
	mProgressDialog.show();
	}
	
}
