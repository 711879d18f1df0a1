/*
 * Shows a student's lessons in a pull-to-refresh list that loads page by page from
 * /lesson/getStuLesson, filtered by a status popup, a date-range popup, a subject popup, the
 * search box, or filters returned from another screen. Each of these writes fields such as
 * queryStatus, beforeStatus, startTime, endTime, subjectID and searchKeyword; initMap then turns
 * them into mHashMap, and ApiRequester sends it, with the reply arriving in DataReceived or
 * DataReceivedFailed under a callback tag. DataReceived parses rows into mShceduleDate and binds
 * them to ScheduleAdapter. On the first rows it starts a thread that counts each row's remaining
 * seconds down and redraws through the handler. Side requests store the goodPingList reply in
 * preferences, start media caching for the first lesson and set the homework icon.
 */
package com.pelvano.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mc.config.AppInfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.avplayer.utils.CacheDownloadView;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.libs.business.models.RoomSettings;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.activity.CourseDetailsActivity;
import com.pelvano.student.activity.GuideLessionActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.activity.WebCommonActivity;
import com.pelvano.student.activity.homework.HomeWorkListActivity;
import com.pelvano.student.bean.SearchImageInfo;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ScheduleAdapter;
import com.pelvano.student.mobile.utils.PreferenceStore;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.network.ApiRequester;
import com.pelvano.student.popupwindow.ChangeSubjectsPopupWindow;
import com.pelvano.student.popupwindow.ChangeTimePopupWindow;
import com.pelvano.student.popupwindow.CourseStatePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表界面
 * 
 */
public class ScheduleFragment extends BaseFragment implements View.OnClickListener,
		ChangeSubjectsPopupWindow.OnChangeSubjectsListener,
		ChangeTimePopupWindow.OnChangeTimeListener,
		CourseStatePopupWindow.CourseStateListener {
	/**
	 * Gets the raw reply whenever DataReceived sees the getRecordedList tag; it may stay null, and
	 * DataReceived checks for that.
	 */
	private OnRecordedClickListener mOnRecordedItemClickLitener;
	// 删除，筛选布局
	private LinearLayout mDeleteLinear, mLinearScreen;
	// 修改时间，修改课件状态,改变科目,
	private TextView mTextChangeTime, mTextChangeSubject, mTextCoursewareState;
	// 筛选的图片
	private ImageView mImageCoursewareState, mImageChangeTime, mImageToTop,
			mImageChangeSubject;
	private LinearLayout mLinearCoursewareState, mLinearChangeTime,
			mLinearChangeSubject, mFindLinear;
	// 无课表信息
	private LinearLayout mUninformedLinear;
	/**
	 * Icon of the empty/error panel, switched between the no-lessons image and the network-error
	 * image.
	 */
	private ImageView mCourseWareStateImage;
	/**
	 * The label of mFindTeacherText also decides what its button does in onClick: reload_text
	 * means reload, anything else opens the web page.
	 */
	private TextView mUninformedText, mFindTeacherText;
	// 是否展开布局
	private boolean isShowCoursePopupWindow = false, isShowTimePopupWindow = false,
			isShowSubjectsPopupWindow = false;
	// 搜索
	private EditText mSearchEdit;
	/**
	 * Rewritten on every text change; only its length is used, to show or hide the clear button.
	 */
	private String keywordString;
	// The trimmed text of the search in force, or null when there is none. initMap adds it to
	// every page and refresh until initDatas clears it.
	private String searchKeyword;
	// 课表信息
	private PullToRefreshListView mPullToRefreshList;
	/**
	 * Rows shown by the adapter. The countdown thread decrements them while the main thread clears
	 * and refills them. A new filter clears it at once, while a pull-down waits for the reply
	 * before clearing.
	 */
	private List<RoomSettings> mShceduleDate;
	private ScheduleAdapter mScheduleAdapter;
	/**
	 * Built on the main thread; any message, whatever its what value, just redraws the list, so
	 * the countdown thread can post to it.
	 */
	private Handler handler;
	/**
	 * Created once per view but started only in DataReceived, once rows first arrive.
	 */
	private CountdownThread mTimeChangeThread;
	/**
	 * Request parameters for getStuLesson. initMap clears and refills it, and onActivityResult
	 * swaps in a new map built straight from extras.
	 */
	private HashMap<String, String> mHashMap;

	// 课程状态及筛选类型
	private static final String ALL_COURSE = "-1", WALK_COURSE = "0",
			COMPLETE_COURSE = "1", LEAVE_COURSE = "2", TRUANCY_COURSE = "4", TIME_SELECT = "time",
			SUBJECTSELECT = "subject";
	/**
	 * Default mode: initMap sends the TODAY period and no status key.
	 */
	private static final String TOADY_COURSE = "today";

	/**
	 * queryStatus picks the initMap branch. lessonStatus is empty until a status is picked from
	 * the popup. beforeStatus holds the queryStatus saved just before a time or subject pick, and
	 * it is set by getTimeClick and onSelectClick before initMap reads it.
	 */
	private String queryStatus = TOADY_COURSE, lessonStatus = "", startTime = "",
			endTime = "",beforeStatus;
	/**
	 * -1 stands for all subjects; otherwise it is the id parsed in onSelectClick, sent as
	 * querySubject.
	 */
	private int subjectID = -1;
	// 当前科目名称
	private String subjectName = "";
	/**
	 * Subjects for the subject popup, fetched through getLessonFilter only while this list is
	 * empty, then reused.
	 */
	private List<SearchImageInfo> mSearchImageInfo;
	/**
	 * One-based page sent as pageIndex. Pull-up raises it, and it steps back when a later page
	 * comes back empty or fails.
	 */
	private int mCurrentPage = 1;
	// 是否下拉刷新
	private boolean isRefresh = false;
	// 右更多筛选
	private static final int REQUESTCODE = 0x1111;
	// 首次进入课表，显示引导页
	private final String FIRST_KEBIAO = "is_first_kebiao";
	// 隐藏或者显示修改时间popupWindow
	private ChangeTimePopupWindow mChangeTimePopupWindow;
	// 隐藏或者显示修改科目popupWindow
	private ChangeSubjectsPopupWindow mChangeSubjectsPopupWindow;
	// 是否联网出错
	private boolean isNetError = false;
	// 无课表提示信息
	private String mUninformedInfo;
	// 修改课件状态，记录选中状态
	private int isSelectCourseware = 0;
	/**
	 * The screenInfo store that resetShareP rewrites to its no-selection values.
	 */
	private PreferenceStore mSharedPreferences;
	// 当前是否处于筛选状态
	private boolean isScreening = false;
	// 主页activity
	private MainFragmentActivity mMainFragment;
	/**
	 * Static; passed as the lessonId extra when onResume opens linkUrl.
	 */
	public static String currentLessonId;
	private List<MediaList> mediaLists;
	/**
	 * Static; onResume opens it only when it is non-empty.
	 */
	public static String linkUrl = "";
	/**
	 * Static id of the user whose schedule was last loaded, "0" with no user; onResume reloads
	 * when the current user's id differs.
	 */
	private static String userId = "";
	/**
	 * Query suffix built in onCreateView from getIdFrom and appended to the web page opened by
	 * onClick.
	 */
	public String bookUrl = "";
	boolean isPaused = false;
	private String cacheLessonId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainFragmentActivity) {
			mMainFragment = (MainFragmentActivity) activity;
		}
	}

	/**
	 * Lets DataReceived fetch the media list once. A first page with no rows returns early and
	 * leaves the flag set, so the next reply gets the chance.
	 */
	private boolean isGetMediaList = true;
	/**
	 * Static and so shared by every instance: isTimeRun keeps the countdown loop alive, isTab
	 * picks the layout, and isLeave picks the idfrom source.
	 */
	public static boolean isTimeRun = true, isTab = true, isLeave = false;
	private CourseStatePopupWindow mCourseStatePopupWindow;
	private ImageView mHomeWorkImage;
	private LinearLayout mHomeWorkLinear;
	private TextView mHomeWorkText;

	/**
	 * Measured height of one row, in pixels; 0 until DataReceived measures the first row, and used
	 * to count rows per screen.
	 */
	private int itemHeight;
	private LinearLayout mFindTeacherLinear;

	/**
	 * 外部页面引用接口
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setOnRecordedClickLitener(OnRecordedClickListener listener) {
		this.mOnRecordedItemClickLitener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		// isTab picks the layout with the homework entry. The other layout has no homework views,
		// so the mHomeWork fields stay null, and getUnReadHomeWork runs only under isTab.
		if (isTab) {
			view = getActivity().getLayoutInflater().inflate(
					R.layout.schedule_fragment_orange, container, false);
			mHomeWorkLinear = (LinearLayout) view
					.findViewById(R.id.id_homework_linear);
			mHomeWorkImage = (ImageView) view
					.findViewById(R.id.id_homework_image);
			mHomeWorkText = (TextView) view.findViewById(R.id.id_homework_text);
			mHomeWorkLinear.setOnClickListener(this);
			bookUrl = "?idfrom=" + getIdFrom("main");
			// AppInfo.debugMode chooses between the two homework labels.
			if (AppInfo.debugMode)
				mHomeWorkText.setText("孩子作业");
			else
				mHomeWorkText.setText("我的作业");
		} else {
			view = getActivity().getLayoutInflater().inflate(
					R.layout.schedule_fragment, container, false);
			// Outside the tab, isLeave picks the leave source code; otherwise the my source code
			// is used.
			if (isLeave)
				bookUrl = "?idfrom=" + getIdFrom("leave");
			else
				bookUrl = "?idfrom=" + getIdFrom("my");
		}
		initView(view);
		initEdit();
		mTimeChangeThread = new CountdownThread();
		mHashMap = new HashMap<String, String>();
		initDatas();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mScheduleAdapter.notifyDataSetChanged();
			}
		};

		initGuide();

		// Records the user so onResume can tell when another one has signed in.
		userId = UserInfo.getUser() != null ? UserInfo.getUser().getId() + ""
				: "0";
		if (isTab)
			getUnReadHomeWork();
		return view;
	}

	/**
	 * 初始化数据
	 */
	public void initDatas() {
		// Returns the fragment to the default today view: clears status, dates, subject, search
		// and rows, resets the filter labels and arrows, and requests page 1. The IP list request
		// also goes out on each call.
		initIpList();
		isSelectCourseware = 0;
		queryStatus = TOADY_COURSE;
		lessonStatus = "";
		startTime = "";
		endTime = "";
		subjectID = -1;
		mImageCoursewareState.setImageResource(R.drawable.dropdownnor);
		mTextCoursewareState.setTextColor(Color.BLACK);
		mTextCoursewareState.setText(R.string.curriculum_course_state);
		mImageChangeTime.setImageResource(R.drawable.dropdownnor);
		mTextChangeTime.setTextColor(Color.BLACK);
		mTextChangeTime.setText(R.string.change_time);
		mImageChangeSubject.setImageResource(R.drawable.dropdownnor);
		mTextChangeSubject.setTextColor(Color.BLACK);
		mTextChangeSubject.setText(R.string.change_subject);
		// Emptying the box fires the TextWatcher, which hides the clear button.
		mSearchEdit.setText("");
		searchKeyword = null;
		mCurrentPage = 1;
		// The old rows go at once here, unlike a pull-down, which clears them when the reply
		// arrives.
		mShceduleDate.clear();
		initMap();
		new ApiRequester(this, "getSchedule").requestForFragment(
				"/lesson/getStuLesson", mHashMap);
	}

	/**
	 * 获取ip列表
	 */
	private void initIpList() {
		// Posts userType STU through submitReview. On a reply whose result is success, it stores
		// the data field under goodPingList in the PingNetInfo preferences. Errors and bad JSON
		// are only logged.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userType", "STU");
		LessonApi lessonApi = new LessonApi(getActivity());
		lessonApi.submitReview(hashMap, new Callback<String>() {
			@Override
			public void onSuccess(String object) {
				Logger.d("initIpList", "data==" + object);
				try {
					JSONObject jsonObject = new JSONObject(object);
					if (jsonObject.getString("result").equals("success")) {
						SharedPreferences.Editor editor = getActivity()
								.getSharedPreferences("PingNetInfo", 0).edit();
						editor.putString("goodPingList",
								jsonObject.getString("data"));
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, String message) {
				Logger.d("initIpList", "message==" + message);
			}
		});
	}

	/**
	 * 加载接口数据
	 */
	private void initMap() {
		// Builds mHashMap from the current fields and has one side effect: the time and subject
		// branches rewrite queryStatus. Example: after picking leave ("2") and then a range,
		// beforeStatus is "2". The map gets the dates, ALL and queryStatus "2", and queryStatus
		// becomes "2". The next pull-up then takes the LEAVE branch, and the dates still come from
		// the checks at the end.
		Logger.log("SSSS", "queryStatus==" + queryStatus);
		// Cleared first so keys from an earlier filter, such as keywords or queryStatus, do not
		// carry into this request.
		mHashMap.clear();
		mHashMap.put("userId", UserInfo.getUser() != null ? UserInfo.getUser()
				.getId() + "" : "0");
		// 加载第几页数据
		mHashMap.put("pageIndex", mCurrentPage + "");
		// 根据科目搜索,如果为字符串"-1",默认为全部科目
		mHashMap.put("querySubject", subjectID + "");

		// lessonStatus 默认为空,根据时间段做筛选的时候为记录用户原来选择的筛选状态
		// queryStatus 筛选条件
		switch (queryStatus) {
		case TOADY_COURSE:
			Logger.log("SSSS", "TOADY_COURSE==" + TOADY_COURSE);
			mHashMap.put("queryPeriod", "TODAY");
			break;
		// The five status codes (-1, 0, 1, 2, 4) all send themselves as queryStatus, over the ALL
		// period.
		case ALL_COURSE:
			Logger.log("SSSS", "ALL_COURSE==" + ALL_COURSE);
			mHashMap.put("queryStatus", queryStatus);
			mHashMap.put("queryPeriod", "ALL");
			break;
		case WALK_COURSE:
			Logger.log("SSSS", "WALK_COURSE==" + WALK_COURSE);
			mHashMap.put("queryStatus", queryStatus);
			mHashMap.put("queryPeriod", "ALL");
			break;
		case COMPLETE_COURSE:
			Logger.log("SSSS", "COMPLETE_COURSE==" + COMPLETE_COURSE);
			mHashMap.put("queryStatus", queryStatus);
			mHashMap.put("queryPeriod", "ALL");
			break;
		case LEAVE_COURSE:
			Logger.log("SSSS", "LEAVE_COURSE==" + LEAVE_COURSE);
			mHashMap.put("queryStatus", queryStatus);
			mHashMap.put("queryPeriod", "ALL");
			break;
		case TRUANCY_COURSE:
			Logger.log("SSSS", "TRUANCY_COURSE==" + TRUANCY_COURSE);
			mHashMap.put("queryStatus", queryStatus);
			mHashMap.put("queryPeriod", "ALL");
			break;
		case TIME_SELECT:
			mHashMap.put("queryStartDate", startTime);
			mHashMap.put("queryEndDate", endTime);
			mHashMap.put("queryPeriod", "ALL");
			// lessonStatus is non-empty only after a status pick since the last initDatas, so the
			// status is sent only then. Without one, beforeStatus is today and no status key goes
			// out.
			if (!lessonStatus.equals("")) {
				// 已选状态筛选状态的情况下根据时间段
				mHashMap.put("queryStatus", beforeStatus);
			}
			// The status saved in beforeStatus is restored once the request map is built. Later
			// pages and refreshes then go through that earlier status branch instead of
			// TIME_SELECT again, and the dates still reach the request through the checks below.
			// The default today view comes back as all lessons, as the range covers all periods.
			queryStatus=beforeStatus.equals(TOADY_COURSE) ? ALL_COURSE : beforeStatus;
			break;
		case SUBJECTSELECT:
			mHashMap.put("querySubject", subjectID + "");
			mHashMap.put("queryPeriod", "ALL");
			if (!lessonStatus.equals("")) {
				// 已选状态筛选状态的情况下根据科目
				mHashMap.put("queryStatus", beforeStatus);
			}
			// Same restore as the time branch: the next initMap call uses the status chosen before
			// the subject pick (all lessons for the default today view), and the subject still
			// travels through querySubject above.
			queryStatus=beforeStatus.equals(TOADY_COURSE) ? ALL_COURSE : beforeStatus;
			break;
		default:
			break;
		}
		// A search runs over all periods, on its first page and on every later one.
		if (searchKeyword != null) {
			mHashMap.put("queryPeriod", "ALL");
			mHashMap.put("keywords", searchKeyword);
		}
		// A range set earlier is added whatever the branch, so a later status or subject pick
		// still filters by those dates until initDatas empties them.
		if (!startTime.equals("")) {
			mHashMap.put("queryStartDate", startTime);
		}
		if (!endTime.equals("")) {
			mHashMap.put("queryEndDate", endTime);
		}

		// Logs each parameter sent.
		for (Object key : mHashMap.keySet()) {
			Object val = mHashMap.get(key);
			Logger.log("SSSS", "key = " + key + " val = " + val);
		}

	}

	@Override
	public void onResume() {
		// AppContext.loggingEnabled acts as a one-shot flag here. When set, it is cleared, the web
		// page is opened if AppContext.token equals "10" and linkUrl is non-empty, and the
		// schedule reloads.
		Logger.d("avCache", "onResume");
		if(isPaused){
			isPaused = false;
		}
		Logger.d("isEndClass", "isEndClass==" + AppContext.loggingEnabled);
		Logger.d("isEndClass", "lessonType==" + AppContext.token);
		if (AppContext.loggingEnabled) {
			AppContext.loggingEnabled = false;
			Logger.d("isEndClass", "fragment==" + linkUrl);
			if (AppContext.token.equals("10") && !linkUrl.equals("")) {
				startActivity(new Intent(getActivity(), WebCommonActivity.class)
						.putExtra("url", linkUrl)
						.putExtra("lessonId", currentLessonId));
			}
			initDatas();
		}
		// A different signed-in user gets a fresh load, and the new id is then recorded.
		if (UserInfo.getUser() != null
				&& !((UserInfo.getUser().getId() + "").equals(userId))) {
			initDatas();
			userId = UserInfo.getUser().getId() + "";
		}
		// The statistics event fires only when AppInfo.deviceId is "1".
		if (AppInfo.deviceId != null && AppInfo.deviceId.equals("1"))
			StatisticsManager.getInstance().onEvent(getActivity(),
					"stu_kb_2");
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops the media caching begun by getMediaList whenever the fragment leaves the screen.
		CacheDownloadView.getInstance(getActivity()).shutdown();
		isPaused = true;
		Logger.d("avCache","onPause");
		super.onPause();
	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// The store must exist before resetShareP, which writes into it.
		mSharedPreferences = new PreferenceStore(getActivity(), "screenInfo");
		resetShareP();
		// The countdown thread walks the rows while the main thread clears and refills them.
		mShceduleDate = new CopyOnWriteArrayList<RoomSettings>();
		mSearchImageInfo = new ArrayList<>();
		mSearchEdit = (EditText) view.findViewById(R.id.search_schedule);
		mDeleteLinear = (LinearLayout) view
				.findViewById(R.id.linear_delete_text);
		mLinearScreen = (LinearLayout) view.findViewById(R.id.linear_screen);
		mLinearCoursewareState = (LinearLayout) view
				.findViewById(R.id.linear_courseware_state);
		mTextCoursewareState = (TextView) view
				.findViewById(R.id.text_courseware_state);
		mImageCoursewareState = (ImageView) view
				.findViewById(R.id.image_courseware_icon);
		mLinearChangeTime = (LinearLayout) view
				.findViewById(R.id.linear_change_time);
		mTextChangeTime = (TextView) view.findViewById(R.id.text_change_time);
		mImageChangeTime = (ImageView) view.findViewById(R.id.image_time_icon);
		mLinearChangeSubject = (LinearLayout) view
				.findViewById(R.id.linear_change_subject);
		mTextChangeSubject = (TextView) view
				.findViewById(R.id.text_change_subject);
		mImageChangeSubject = (ImageView) view
				.findViewById(R.id.image_subject_icon);
		mImageToTop = (ImageView) view.findViewById(R.id.image_backtotop);
		mFindLinear = (LinearLayout) view.findViewById(R.id.linear_find_teacher);
		mFindTeacherText = (TextView) view.findViewById(R.id.text_courseware_state_info);

		// 未找到老师
		mUninformedLinear = (LinearLayout) view
				.findViewById(R.id.linear_uninformed);
		mCourseWareStateImage = (ImageView) view
				.findViewById(R.id.image_courseware_state);
		mUninformedText = (TextView) view.findViewById(R.id.uninformed_state);
		mFindTeacherLinear = (LinearLayout) view.findViewById(R.id.linear_find_teacher);

		// Default text for the empty panel; onActivityResult swaps it for the filtered wording.
		mUninformedInfo = getResources()
				.getString(R.string.schedule_uninformed1);
		mDeleteLinear.setOnClickListener(this);
		mImageToTop.setOnClickListener(this);
		mLinearCoursewareState.setOnClickListener(this);
		mLinearChangeTime.setOnClickListener(this);
		mLinearChangeSubject.setOnClickListener(this);
		mLinearChangeSubject.setOnClickListener(this);

		mPullToRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// BOTH turns on pull-down to reload page 1 and pull-up to load the next page.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		// Header labels (pull-down), then footer labels (pull-up).
		ILoadingLayout mProxyStart = mPullToRefreshList
				.getLoadingLayoutProxy(true, false);
		mProxyStart.setPullLabel("向下拉刷新...");
		mProxyStart.setRefreshingLabel("正在刷新...");
		mProxyStart.setReleaseLabel("松开更新...");
		ILoadingLayout mProxyEnd = mPullToRefreshList
				.getLoadingLayoutProxy(false, true);
		mProxyEnd.setPullLabel("向上拉加载...");
		mProxyEnd.setRefreshingLabel("正在加载...");
		mProxyEnd.setReleaseLabel("松开加载...");
		mPullToRefreshList.getLoadingLayoutProxy(true, false);
		
		mFindLinear.setOnClickListener(this);
		mPullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// isRefresh makes DataReceived clear the old rows only when the new page 1
						// arrives, so they stay visible while loading. The filters in force are
						// kept.
						Logger.log("SSSS", "onPullDownToRefresh");
						isRefresh = true;
						mCurrentPage = 1;
						initMap();
						new ApiRequester(ScheduleFragment.this, "getSchedule")
						.requestForFragment("/lesson/getStuLesson",
								mHashMap);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.log("SSSS", "onPullUpToRefresh");
						try {
							// The page is advanced before initMap reads it; it is stepped back
							// here on an exception, in DataReceived on an empty page, or in
							// DataReceivedFailed.
							mCurrentPage = mCurrentPage + 1;
							Logger.log("SSSS", "mCurrentPage==" + mCurrentPage);
							initMap();
							new ApiRequester(ScheduleFragment.this,
									"getSchedule").requestForFragment(
											"/lesson/getStuLesson", mHashMap);
						} catch (Exception e) {
							Toast.makeText(getActivity(), "加载失败...",
									Toast.LENGTH_SHORT).show();
							mCurrentPage = mCurrentPage - 1;
						}

					}
				});
		mPullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {

				// Rows per screen, then the back-to-top button shows once the list idles (state 0)
				// past two screens. Example: a 1920 px screen with 160 px rows gives 12 rows, so
				// the button shows when the first visible position exceeds 25.
				int screenHeight = AppContext
						.getScreenHeight(getActivity());
				int screenNumber = screenHeight / itemHeight;
				
				if (scrollState == 0) {

					// 滚动超过两屏时显示置顶按钮
					if (mPullToRefreshList.getRefreshableView()
							.getFirstVisiblePosition() > screenNumber * 2 + 1) {
						mImageToTop.setVisibility(View.VISIBLE);
					} else {
						mImageToTop.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		mPullToRefreshList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Logger.log("SSSS", "setOnItemClickListener==" + position);
						Intent intent = new Intent(getActivity(),
								CourseDetailsActivity.class);
						// The refreshable list counts its header as position 0, so the first
						// schedule row arrives as position 1. The row is read from the list, which
						// still shows it while a new load has already cleared mShceduleDate.
						intent.putExtra("lessonId", ((RoomSettings) parent
								.getItemAtPosition(position))
								.getLessonId());
						startActivity(intent);
					}
				});
		// The status popup starts with selection 0; onClick passes the current one each time it
		// opens.
		mCourseStatePopupWindow = new CourseStatePopupWindow(getActivity(),
				isSelectCourseware);
		mCourseStatePopupWindow.setListener(this);
		mChangeTimePopupWindow = new ChangeTimePopupWindow(getActivity());
		mChangeTimePopupWindow.setOnChangeTimeListener(this);
		mChangeSubjectsPopupWindow = new ChangeSubjectsPopupWindow(getActivity());
		mChangeSubjectsPopupWindow.setOnChangeSubjectsListener(this);
	}

	/**
	 * 初始化引导页面
	 */
	private void initGuide() {
		// The flag defaults to true, so the guide opens on the first display; false is committed
		// right after, so later displays skip it.
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (sharedPreferences.getBoolean(FIRST_KEBIAO, true)) {
			Intent intent = new Intent(getActivity(), GuideLessionActivity.class);
			startActivity(intent);
			editor.putBoolean(FIRST_KEBIAO, false);
			editor.commit();
		}

	}

	/**
	 * 监听搜索框
	 */
	private void initEdit() {
		// The watcher only toggles the clear button: invisible for empty text, visible otherwise.
		TextWatcher t_w = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				keywordString = mSearchEdit.getText() + "";
				int length = keywordString.length();
				if (length == 0) {
					mDeleteLinear.setVisibility(View.INVISIBLE);
				} else if (length > 0) {
					mDeleteLinear.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		mSearchEdit.addTextChangedListener(t_w);
		mSearchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search key of the soft keyboard starts a search; other actions
						// fall through.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							Logger.log("SSSS", "搜索");
							((InputMethodManager) mSearchEdit.getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(getActivity()
											.getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							String s = mSearchEdit.getText() + "";
							// A search drops the rows, restarts at page 1 and resets the saved
							// screen prefs. Non-empty text searches with its trimmed keyword over
							// the current filters. Empty text goes back to the defaults through
							// initDatas.
							mShceduleDate.clear();
							mCurrentPage = 1;
							resetShareP();
							if (!s.equals("")) {
								searchKeyword = s.trim();
								// initMap adds the keyword and the period of all lessons, and
								// pageIndex is restated after it.
								initMap();
								mHashMap.put("pageIndex", mCurrentPage + "");
								new ApiRequester(ScheduleFragment.this,
										"getSchedule").requestForFragment(
												"/lesson/getStuLesson", mHashMap);
							} else {
								initDatas();
							}
							// Set for both branches, so a first page with no rows shows the
							// no_results text.
							isScreening = true;
						}

						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				});

		mSearchEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							StatisticsManager.getInstance().onEvent(getActivity(),
									"stu_kb_3");
						}
					}
				});

	}

	// 获取当前时间
	private String getDate() {
		// Formats the current time as an abbreviated date and time in the device locale.
		return DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when both the request and result codes equal REQUESTCODE. It then builds the
		// request from the extras alone, without initMap, so the filter fields stay as they were
		// and later pages go back through initMap.
		Logger.log("SSSS", "Fragment.resultCode==" + resultCode);
		switch (requestCode) {
		case REQUESTCODE:
			if (resultCode == REQUESTCODE) {
				String querySubject = data.getStringExtra("querySubject") + "";
				String status = data.getStringExtra("queryStatus") + "";
				String queryDate = data.getStringExtra("queryDate") + "";
				String keywords = data.getStringExtra("keywords") + "";

				// 清空集合
				mShceduleDate.clear();
				mCurrentPage = 1;

				// A new map replaces the old one; queryDate is sent only from here, not from
				// initMap.
				mHashMap = new HashMap<String, String>();
				mHashMap.put("userId", "" + UserInfo.getUser().getId());
				mHashMap.put("querySubject", querySubject + "");
				mHashMap.put("queryStatus", status + "");
				mHashMap.put("queryDate", queryDate);
				mHashMap.put("keywords", keywords.trim());
				mHashMap.put("pageIndex", mCurrentPage + "");

				// 是否符合筛选条件，如果符合，更改标题信息
				if (querySubject.equals("") && status.equals("") && queryDate.equals("")
						&& keywords.equals("")) {
					mUninformedInfo = "" + getResources()
							.getString(R.string.schedule_uninformed1);
				} else {
					mUninformedInfo = "" + getResources()
							.getString(R.string.schedule_uninformed2);
				}

				mUninformedText.setText(mUninformedInfo);
				new ApiRequester(this, "getSchedule").requestForFragment(
						"/lesson/getStuLesson", mHashMap);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 獲得所有使用過音頻以及視頻文件列表
	 * 
	 * @param userId
	 */
	private void getMediaList(String userId, String lessonId) {
		// Posts userId, lessonId and type STU, then turns each data item into a MediaList. Note
		// the renames: docId feeds setLessonId, pageNo feeds setPageId and docFid feeds setDocId.
		// mediaLists is replaced on each call.
		mediaLists = new ArrayList<>();
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", userId);
		map.put("lessonId", lessonId);
		map.put("type", "STU");
		LessonApi api = new LessonApi(AppContext.context);
		api.getMediaList(map, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "onSuccess==" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("result").equals("success")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							MediaList mediaList = new MediaList();
							mediaList.setDocName(object.getString("docName"));
							mediaList.setLessonId(object.getString("docId"));
							mediaList.setPageId(object.getString("pageNo"));
							mediaList.setDocId(object.getString("docFid"));
							mediaList.setFileUrl(object.getString("fileUrl"));
							mediaList.setMediaType(object
									.getString("mediaType"));
							mediaList.setFileType(object.getString("fileType"));
							mediaLists.add(mediaList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after the try, so caching starts with whatever items were parsed, including
				// none when the result is not success.
				CacheDownloadView.getInstance(getActivity()).startCaching(
						mediaLists);
				Logger.d("avCache", "mediaLists = " + mediaLists.size());
			}

			@Override
			public void onError(String error, String message) {
				Logger.log("SSSS", "message==" + message);
			}
		});
	}

	// 获取待办作业
	private void getUnReadHomeWork() {
		// Sends an empty map; a data count above 0 picks the first icon, anything else the second.
		LessonApi api = new LessonApi(AppContext.context);
		HashMap<String, String> map = new HashMap<>();
		api.hasUnreadHomework(map, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "onSuccess==" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("data") > 0)
						mHomeWorkImage.setImageResource(R.drawable.nav_icon_default);
					else
						mHomeWorkImage.setImageResource(R.drawable.nav_mywork_defult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, String message) {
			}
		});
	}
	/**
	 * 重置课表搜索状态/科目信息,sharedPreferences
	 */

	private void resetShareP() {
		// Writes -1 indices and empty texts for the subject, state and time keys of the screenInfo
		// store.
		mSharedPreferences.putInt("subjectIndex", -1);
		mSharedPreferences.putInt("stateIndex", -1);
		mSharedPreferences.putString("startText", "");
		mSharedPreferences.putString("endText", "");
		mSharedPreferences.putString("subjectString", "");
		mSharedPreferences.putString("stateString", "");
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the reload/web button, homework, search clear, the three filter
		// toggles and back-to-top.
		switch (v.getId()) {
		case R.id.linear_find_teacher:
			// The same button reloads the schedule while it shows the reload label, which is set
			// after a failed load. Otherwise it opens the web page with bookUrl appended. The
			// reload starts again from the first page, whose rows replace those kept from before.
			if ((mFindTeacherText.getText() + "").equals(getResources()
					.getString(R.string.reload_text))) {
				mCurrentPage = 1;
				isRefresh = true;
				initMap();
				new ApiRequester(this, "getSchedule").requestForFragment(
						"/lesson/getStuLesson", mHashMap);
				isNetError = false;
				break;
			}

			// Otherwise it opens WebCommonActivity on the page address with bookUrl appended,
			// which carries the idfrom code.
			startActivity(new Intent(getActivity(), WebCommonActivity.class)
					.putExtra("url", "http://h5.lessons.example/audition" + bookUrl));
			break;
		case R.id.id_homework_linear:
			StatisticsManager.getInstance().onEvent(getActivity(),
					"stu_kb_4");
			startActivity(new Intent(getActivity(), HomeWorkListActivity.class));
			break;
		// 清空输入框
		case R.id.linear_delete_text:
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
			initDatas();
			break;
		// 课件状态筛选
		case R.id.linear_courseware_state:
			StatisticsManager.getInstance().onEvent(getActivity(),
					"stu_kb_5");
			// Opening or closing the status popup resets the time flag, so the next time tap opens
			// that popup rather than closing it.
			isShowTimePopupWindow = false;
			if (isShowCoursePopupWindow) {
				mCourseStatePopupWindow.dismiss();
				setCoursewareState();
				isShowCoursePopupWindow = false;
			} else {
				// Passes the saved selection so the popup highlights the status last picked.
				mCourseStatePopupWindow.setState(isSelectCourseware);
				mCourseStatePopupWindow.showAsDropDown(mLinearScreen);

				// 切换筛选
				if ((mTextCoursewareState.getText() + "").equals(getActivity()
						.getResources().getString(R.string.curriculum_course_state)))
					mImageCoursewareState.setImageResource(R.drawable.dropupnor);
				else
					mImageCoursewareState.setImageResource(R.drawable.dropupchosen);

				isShowCoursePopupWindow = true;
			}
			break;
		case R.id.linear_change_time:
			Logger.log("SSSS", "isShowTimePopupWindow==" + isShowTimePopupWindow);
			StatisticsManager.getInstance().onEvent(getActivity(),
					"stu_kb_6");
			isShowCoursePopupWindow = false;
			if (isShowTimePopupWindow) {
				setChangeTimeState();
				mChangeTimePopupWindow.dismiss();
				isShowTimePopupWindow = false;
			} else {
				mChangeTimePopupWindow.setTimeRange(startTime, endTime);
				mChangeTimePopupWindow.showAsDropDown(mLinearScreen);

				// The arrow icon shows as chosen when either date is set.
				if (startTime.equals("") && endTime.equals("")) {
					mImageChangeTime.setImageResource(R.drawable.dropupnor);
				} else {
					mImageChangeTime.setImageResource(R.drawable.dropupchosen);
				}

				isShowTimePopupWindow = true;
			}
			break;
		// 修改科目
		case R.id.linear_change_subject:
			StatisticsManager.getInstance().onEvent(getActivity(),
					"stu_kb_7");
			if (isShowSubjectsPopupWindow) {
				isShowSubjectsPopupWindow = false;
				setChangeSubjectState();
				mChangeSubjectsPopupWindow.dismiss();
			} else {
				isShowSubjectsPopupWindow = true;
				if (subjectID == -1) {
					mImageChangeSubject.setImageResource(R.drawable.dropupnor);
				} else {
					mImageChangeSubject.setImageResource(R.drawable.dropupchosen);
				}

				// Subjects are fetched once; the popup then opens from DataReceived when
				// getSearchFactor replies, and from the cached list after that.
				if (mSearchImageInfo.size() == 0) {
					HashMap<String, String> hash = new HashMap<>();
					hash.put("apiVersion", "2.4");
					hash.put("userId", "" + UserInfo.getUser().getId());
					new ApiRequester(this, "getSearchFactor")
							.requestForFragment("/lesson/getLessonFilter",
									hash);
				} else {
					mChangeSubjectsPopupWindow.setSubjects(mSearchImageInfo,
							subjectID);
					mChangeSubjectsPopupWindow.showAsDropDown(mLinearScreen);
				}
			}
			break;
		case R.id.image_backtotop:
			// Jumps to the first row and hides the button until scrolling passes two screens
			// again.
			mPullToRefreshList.getRefreshableView().setSelection(0);
			mImageToTop.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 全部课程
	 */
	@Override
	public void onAllClick(int select) {
		// Each status callback below sets the label and both queryStatus and lessonStatus to its
		// code, then initCoursePopup reloads page 1.
		mTextCoursewareState.setText(getResources().getString(R.string.all_course));
		queryStatus = ALL_COURSE;
		lessonStatus = ALL_COURSE;
		initCoursePopup(select);
	}

	/**
	 * 已上完
	 */
	@Override
	public void onWalkthroughClick(int select) {
		mTextCoursewareState.setText(getResources().getString(R.string.walkthrough_course));
		queryStatus = WALK_COURSE;
		lessonStatus = WALK_COURSE;
		initCoursePopup(select);
	}

	/**
	 * 未上
	 */
	@Override
	public void onCompleteClick(int select) {
		mTextCoursewareState.setText(getResources().getString(R.string.complete_course));
		queryStatus = COMPLETE_COURSE;
		lessonStatus = COMPLETE_COURSE;
		initCoursePopup(select);
	}

	/**
	 * 已请假
	 */
	@Override
	public void onLeaveClick(int select) {
		mTextCoursewareState.setText(getResources().getString(R.string.leave_course));
		queryStatus = LEAVE_COURSE;
		lessonStatus = LEAVE_COURSE;
		initCoursePopup(select);
	}

	/**
	 * 旷课未上
	 */
	@Override
	public void onTruancyClick(int select) {
		mTextCoursewareState.setText(getResources().getString(R.string.truancy_course));
		queryStatus = TRUANCY_COURSE;
		lessonStatus = TRUANCY_COURSE;
		initCoursePopup(select);
	}

	/**
	 * 课程筛选状态
	 */
	private void initCoursePopup(int select) {
		// Stores the picked index for the next opening, scrolls to the top, drops the rows, and
		// marks a filter so an empty reply shows no_results.
		isSelectCourseware = select;
		isShowCoursePopupWindow = false;
		mCurrentPage = 1;
		initMap();
		mPullToRefreshList.getRefreshableView().setSelection(0);
		mShceduleDate.clear();
		isScreening = true;
		new ApiRequester(this, "getSchedule").requestForFragment(
				"/lesson/getStuLesson", mHashMap);
		setCoursewareState();
	}

	@Override
	public void onDismissClick() {
		// Closing without a pick only restores the arrow and label styling.
		isShowCoursePopupWindow = false;
		setCoursewareState();
		if (mCourseStatePopupWindow != null) {
			mCourseStatePopupWindow.dismiss();
		}

	}

	/**
	 * 时间选择
	 */
	@Override
	public void getTimeClick(String startT, String endT) {
		// Saves the current mode in beforeStatus before switching to TIME_SELECT, and initMap
		// restores it. Example: from the default today view, beforeStatus is today, and after
		// initMap queryStatus is "-1", so later pages cover all lessons in the range.
		startTime = startT + "";
		endTime = endT + "";
		setChangeTimeState();
		isShowTimePopupWindow = false;
		if (mChangeTimePopupWindow != null) {
			mChangeTimePopupWindow.dismiss();
		}
		mShceduleDate.clear();
		mCurrentPage = 1;
		beforeStatus=queryStatus;
		queryStatus = TIME_SELECT;
		initMap();
		mPullToRefreshList.getRefreshableView().setSelection(0);
		isScreening = true;
		new ApiRequester(this, "getSchedule").requestForFragment(
				"/lesson/getStuLesson", mHashMap);
	}

	/**
	 * 时间筛选弹窗，消失时
	 */
	@Override
	public void onTimePopupWindowDismiss() {

		if (mChangeTimePopupWindow != null) {
			mChangeTimePopupWindow.dismiss();
		}
		isShowTimePopupWindow = false;
		setChangeTimeState();
		Logger.log("SSSS", "isShowTimePopupWindow==" + isShowTimePopupWindow);
	}

	/**
	 * 科目选择页面
	 */
	@Override
	public void onSelectClick(String subjectId, String selectedName) {
		// subjectId must be a decimal integer; Integer.parseInt throws NumberFormatException
		// otherwise, before any state changes.
		subjectID = Integer.parseInt(subjectId);
		subjectName = selectedName;
		setChangeSubjectState();
		if (mChangeSubjectsPopupWindow != null) {
			mChangeSubjectsPopupWindow.dismiss();
		}
		isShowSubjectsPopupWindow = false;
		isScreening = true;
		mShceduleDate.clear();
		mCurrentPage = 1;
		// Same save and restore as the time pick, with the subject carried by querySubject.
		beforeStatus=queryStatus;
		queryStatus = SUBJECTSELECT;
		initMap();
		mPullToRefreshList.getRefreshableView().setSelection(0);
		new ApiRequester(this, "getSchedule").requestForFragment(
				"/lesson/getStuLesson", mHashMap);
	}
	
	/**
	 * 刷新课表
	 */
	public void refreshDatas() {
		// Reloads page 1 with the filters kept; unlike pull-down, it drops the rows at once rather
		// than on the reply.
		mCurrentPage = 1;
		initMap();
		mPullToRefreshList.getRefreshableView().setSelection(0);
		mShceduleDate.clear();
		new ApiRequester(this, "getSchedule").requestForFragment(
				"/lesson/getStuLesson", mHashMap);
	}

	/**
	 * 科目筛选页面消失时
	 * 
	 */
	@Override
	public void onChangeSubjectsDismissClick() {
		// Closing without a pick restores the subject label and arrow.
		setChangeSubjectState();
		if (mChangeSubjectsPopupWindow != null) {
			mChangeSubjectsPopupWindow.dismiss();
		}
		isShowSubjectsPopupWindow = false;

	}

	/**
	 * 改变课件状态
	 */
	private void setCoursewareState() {
		// 切换筛选
		if ((mTextCoursewareState.getText() + "").equals(getActivity()
				.getResources().getString(R.string.curriculum_course_state)))
			mImageCoursewareState.setImageResource(R.drawable.dropdownnor);
		else {
			// Only the chosen case recolors the label; the default case leaves the color as it is,
			// black after initDatas.
			mImageCoursewareState
					.setImageResource(R.drawable.dropdownchosen);
			mTextCoursewareState.setTextColor(getResources().getColor(
					R.color.screen_sure_button));
		}
	}

	/**
	 * 改变时间筛选状态
	 */
	private void setChangeTimeState() {
		// With no dates set the label reads select_time in black; with any date set it reads
		// selected_time in the highlight color.
		if (startTime.equals("") && endTime.equals("")) {
			mImageChangeTime.setImageResource(R.drawable.dropdownnor);
			mTextChangeTime.setTextColor(Color.BLACK);
			mTextChangeTime.setText(R.string.select_time);
		} else {
			mImageChangeTime.setImageResource(R.drawable.dropdownchosen);
			mTextChangeTime.setTextColor(getResources().getColor(
					R.color.screen_sure_button));
			mTextChangeTime.setText(R.string.selected_time);
		}
	}

	/**
	 * 改变科目筛选状态
	 */
	private void setChangeSubjectState() {
		// -1 shows the default label; any other id shows the picked subject name.
		if (subjectID == -1) {
			mImageChangeSubject.setImageResource(R.drawable.dropdownnor);
			mTextChangeSubject.setTextColor(Color.BLACK);
			mTextChangeSubject.setText(R.string.change_subject);
		} else {
			mImageChangeSubject.setImageResource(R.drawable.dropdownchosen);
			mTextChangeSubject.setTextColor(getResources().getColor(
					R.color.screen_sure_button));
			mTextChangeSubject.setText(subjectName);
		}

	}

	/**
	 * 网络数据回调
	 */
	@Override
	public void DataReceived(String dataReceived, String callbackTag) {
		// Dispatches on the callback tag: getSchedule fills the list, getRecordedList is
		// forwarded, and getSearchFactor fills the subject popup.
		super.DataReceived(dataReceived, callbackTag);
		if (callbackTag.equals("getSchedule")) {
			// The list comes back into view at the start of each schedule reply; the empty and
			// error paths hide it again.
			mUninformedLinear.setVisibility(View.GONE);
			mPullToRefreshList.setVisibility(View.VISIBLE);
			isNetError = false;
			try {
				Logger.log("SSSS", "dataReceived==" + dataReceived);
				JSONObject jsonObject = new JSONObject(dataReceived);
				JSONArray jsonArray = jsonObject.getJSONObject("data")
						.getJSONArray("items");
				// No rows: on page 1 the panel shows with the free_class button label, so onClick
				// opens the web page rather than reloading. The text is no_results after a filter,
				// which also clears isScreening, or the default wording otherwise. On a later page
				// a toast shows, the counter steps back and the rows shown stay.
				if (jsonArray.length() == 0) {
					if (mScheduleAdapter != null) {
						mScheduleAdapter.notifyDataSetChanged();
					}

					if (mCurrentPage == 1) {
						mUninformedLinear.setVisibility(View.VISIBLE);
						mPullToRefreshList.setVisibility(View.GONE);
						mCourseWareStateImage
								.setImageResource(R.drawable.uninformed_icon);
						mFindTeacherText.setText(R.string.free_class);
						if (isScreening) {
							isScreening = false;
							mUninformedText.setText(R.string.no_results);
						} else {
							mUninformedText.setText(R.string.schedule_uninformed1);
						}
						return;
					} else {
						ToastUtil.show(getActivity(), "已加载全部数据");
						mPullToRefreshList.onRefreshComplete();
						mCurrentPage = mCurrentPage - 1;
						return;
					}
				}
				// A pull-down or reload keeps the old rows until this point, then swaps them for
				// page 1.
				if (isRefresh) {
					mShceduleDate.clear();
					isRefresh = false;
				}
				// remaining feeds the countdown, lessonType goes to setLeaveState, and keywords to
				// setContent. getString and getInt throw JSONException on a missing key, which
				// ends the loop and keeps the rows added so far. homeworkStatus and courseHours
				// are optional.
				for (int i = 0; i < jsonArray.length(); i++) {
					RoomSettings item = new RoomSettings();
					JSONObject js = jsonArray.getJSONObject(i);
					item.setStatus(js.getString("lessonStatus"));
					item.setLeaveState(js.getString("lessonType"));
					item.setGradeName(js.getString("gradeName"));
					item.setStartTime(js.getString("startTime"));
					item.setTeacherName(js.getString("teacherName"));
					item.setContent(js.getString("keywords"));
					item.setLessonId(js.getString("lessonId"));
					item.setInviteFlag(js.getString("isShare"));
					item.setCoursewareState(js.getString("hasDoc"));
					item.setRecordedFlag(js.getString("hasRecord"));
					item.setEndTime(js.getString("endTime"));
					item.setTheme(js.getString("title"));
					item.setSubjectName(js.getString("subjectName"));
					item.setLessonSecondCount(js.getInt("remaining"));
					item.setStartSeconds(js.getInt("beforeSecond"));
					item.setCanEnterSeconds(js.getInt("afterSecond"));
					item.setEndSeconds(js.getInt("lessonSecondCount"));
					if (js.has("homeworkStatus"))
						item.setHomeworkState(js.getString("homeworkStatus"));
					if (js.has("courseHours"))
						item.setClassHours(js.getString("courseHours"));
					mShceduleDate.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is built on the first response that gets past the empty check, and again
			// for a list view that onCreateView built anew (a return from the back stack).
			if (mPullToRefreshList.getRefreshableView().getAdapter() == null) {
				mScheduleAdapter = new ScheduleAdapter(getActivity(),
						mShceduleDate, this);
				mPullToRefreshList.setAdapter(mScheduleAdapter);
			} else {
				// The existing adapter gets the same list and is redrawn.
				mScheduleAdapter.setItems(mShceduleDate);
				mScheduleAdapter.notifyDataSetChanged();
			}
			// The row height is measured and the countdown thread started on the first response
			// that brings rows, which can come after the adapter was built on a reply without rows.
			// They happen once, because a Thread object can be started once.
			if (itemHeight == 0 && mShceduleDate.size() > 0) {
				// 测量单个条目高度，用于计算置顶按钮的显示时机
				View itemView = mScheduleAdapter.getView(0, null,
						mPullToRefreshList);
				itemView.measure(0, 0);
				itemHeight = itemView.getMeasuredHeight();
				mTimeChangeThread.start();
			}
			// Ends the pull-down or pull-up spinner.
			mPullToRefreshList.onRefreshComplete();
			Logger.log("SSSS", "mShceduleDate.size()==" + mShceduleDate.size());
			// 获取缓存列表
			if (isGetMediaList) {
				// The flag is cleared before the size check, so a reply that leaves the list empty
				// uses up the single attempt.
				isGetMediaList = false;
				if (mShceduleDate.size() != 0) {
					cacheLessonId = mShceduleDate.get(0).getLessonId();
					getMediaList(UserInfo.getUser().getId() + "", cacheLessonId);
				}

			}
		} else if (callbackTag.equals("getRecordedList")) {
			// Hands the raw reply to the listener, if one is set.
			if (mOnRecordedItemClickLitener != null)
				mOnRecordedItemClickLitener.onRecordedListReceived(dataReceived);
		} else if (callbackTag.equals("getSearchFactor")) {
			try {
				Logger.log("SSSS", "dataReceived==" + dataReceived);
				JSONObject jsonObject = new JSONObject(dataReceived);
				// Reads the params array of the first data element: id, value1 as the normal
				// image, value2 as the selected image, and name. On bad JSON the popup still opens
				// with whatever was added.
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				JSONArray factor = jsonArray.getJSONObject(0).getJSONArray(
						"params");
				for (int i = 0; i < factor.length(); i++) {
					SearchImageInfo imageInfo = new SearchImageInfo();
					JSONObject j = factor.getJSONObject(i);
					imageInfo.setId(j.getString("id"));
					imageInfo.setNorImage(j.getString("value1"));
					imageInfo.setSelectImage(j.getString("value2"));
					imageInfo.setSubjectName(j.getString("name"));
					mSearchImageInfo.add(imageInfo);
				}

				mChangeSubjectsPopupWindow.setSubjects(mSearchImageInfo,
						subjectID);
				mChangeSubjectsPopupWindow.showAsDropDown(mLinearScreen);
			} catch (JSONException e) {
				e.printStackTrace();
				mChangeSubjectsPopupWindow.setSubjects(mSearchImageInfo,
						subjectID);
				mChangeSubjectsPopupWindow.showAsDropDown(mLinearScreen);
			}
		}
	}

	/**
	 * 网络数据失败回调
	 */
	@Override
	public void DataReceivedFailed(String callbackTag) {
		// Only schedule failures change the screen; other tags are just logged.
		Logger.log("SSSS", "callbackTag==" + callbackTag);
		if (callbackTag.equals("getSchedule")) {
			// 课表信息
			// Only a failed later page steps the counter back; a failed first page stays page 1.
			if (mCurrentPage > 1) {
				mCurrentPage = mCurrentPage - 1;
			}
			mPullToRefreshList.onRefreshComplete();
			// Hides the list and shows the network error panel; the reload_text label makes its
			// button reload in onClick.
			mPullToRefreshList.setVisibility(View.GONE);
			mUninformedLinear.setVisibility(View.VISIBLE);
			isNetError = true;
			mCourseWareStateImage.setImageResource(R.drawable.network_null_connection);
			mUninformedText.setText(R.string.net_error_info);
			mFindTeacherText.setText(R.string.reload_text);
		}

	}

	/**
	 * 设置监听器接口
	 * 
	 */
	public interface OnRecordedClickListener {
		/**
		 * Receives the raw getRecordedList reply.
		 */
		void onRecordedListReceived(String dataReceived);
	}

	/**
	 * 每秒更新课程倒计时并刷新列表
	 */
	class CountdownThread extends Thread {

		/**
		 * Loops while the static isTimeRun holds: each second it lowers every row's remaining
		 * seconds by one and posts to the handler, which redraws on the main thread. The list's
		 * iterator walks a snapshot, so a concurrent clear or refill does not break the loop. An
		 * interrupt is only logged, and clearing isTimeRun stops the thread within about a second.
		 */
		@Override
		public void run() {

			while (isTimeRun) {
				try {
					Thread.sleep(1000);
					if (mShceduleDate != null && mShceduleDate.size() != 0) {
						for (RoomSettings item : mShceduleDate) {
							int index = item.getLessonSecondCount() - 1;
							item.setLessonSecondCount(index);
						}
					}
					handler.sendEmptyMessage(REQUESTCODE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns the idfrom code for bookUrl. For main, and for anything other than leave, the code
	 * depends on AppInfo.isPrimaryApp; leave gets one fixed code.
	 */
	private String getIdFrom(String from) {
		if (from.equals("main")) {
			return AppInfo.isPrimaryApp(getActivity()) ? "50005" : "46002";
		} else if (from.equals("leave")) {
			return "46007";
		} else {
			return AppInfo.isPrimaryApp(getActivity()) ? "50002" : "46007";
		}
	}
}
