/*
 * Builds the right-hand detail pane for whichever left-column entry the fragment's arguments name,
 * inflating one of six layouts (home messages, my teachers, schedule, Q&A, settings, personal
 * center) in onCreateView. Network results for the schedule page arrive through StudentWebQuery
 * callbacks, which post Message codes to the handler field; the handler then rebinds the course
 * lists. A global broadcast receiver registered in onCreate handles call, file-send and MyDialog
 * picker events, and a local receiver registered in onActivityCreated clears the home message
 * selection. Layout widths derive from the window width minus ItemListActivity.width, which the
 * teacher tab indicator uses for its position. The application object shared through
 * getMyApplication() caches the lesson list, the subject list, the teacher fragments and the
 * current page.
 */
package com.pelvano.student.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.StudentWebQuery;
import com.pelvano.libs.business.WebQueryError;
import com.pelvano.libs.business.models.StudentTodayCourse;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.libs.ucpaas.tools.LoginConfig;
import com.android.mc.device.NetworkUtils;
import com.pelvano.student.activity.personal.PersonalAccountActivity;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.CurriculumAdapter;
import com.pelvano.student.mobile.adapter.FragmentAdapter;
import com.pelvano.student.mobile.adapter.HomeMessageAdapter;
import com.pelvano.student.mobile.adapter.HomePageMsgAdapter;
import com.pelvano.student.mobile.adapter.MyTeacherAdapter;
import com.pelvano.student.mobile.dummy.DummyContent;
import com.pelvano.student.mobile.dummy.MessageListContent;
import com.pelvano.camera.DisplayUtils;
import android.util.Log;
import com.pelvano.student.mobile.utils.MyToast;
import com.pelvano.libs.ucpaas.utils.StringUtils;
import com.pelvano.student.mobile.widget.ListViewForScrollView;
import com.yzx.api.UCSCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 左栏右边的详细信息要显示的fragment
 */
@SuppressLint("NewApi")
public class FirstPageFragment extends BaseFragment {
	
	/**
	 * Argument key whose string value is looked up in DummyContent.ITEM_MAP; the resulting item's
	 * id is parsed and matched against the page constants below in onCreateView.
	 */
	public static final String PAGE_ID = "page_id";
	public static final int MAIN_PAGE = 1;
	public static final int MY_TEACHER = 2;
	public static final int SCHEDULE = 3;
	public static final int ANSWER_QUESTION = 4;
	public static final int SETTING = 5;
	public static final int PERSONAL_CENTER = 6;
	
	private final String TAG = getClass().getSimpleName();
	/**
	 * Static, so every instance shares one pool; onDestroy releases it and sets it to null, and
	 * the next onCreate builds a fresh one.
	 */
	private static SoundPool sp;//声明一个SoundPool  
	private static int music;//定义一个int用来存放音频文件 
	
	@ViewInject(R.id.home_page_iv_right_lessin)
	private ImageView iv_right_lessin;
	@ViewInject(R.id.home_page_txt_lessin)
	private TextView txt_lessin;
	@ViewInject(R.id.home_page_rl_lessin)
	private RelativeLayout rl_lessin;
	@ViewInject(R.id.home_page_iv_right_yimi_messenger)
	private ImageView iv_right_yimi_messenger;
	@ViewInject(R.id.home_page_txt_yimi_messenger)
	private TextView txt_yimi_messenger;
	@ViewInject(R.id.home_page_rl_yimi_messenger)
	private RelativeLayout rl_yimi_messenger;
	@ViewInject(R.id.home_page_iv_right_complaints_suggestion)
	private ImageView iv_right_complaints_suggestion;
	@ViewInject(R.id.home_page_txt_complaints_suggestion)
	private TextView txt_complaints_suggestion;
	@ViewInject(R.id.home_page_rl_complaints_suggestion)
	private RelativeLayout rl_complaints_suggestion;
	
	private FrameLayout.LayoutParams FramelayoutParams;

	private ArrayList<StudentTodayCourse> studentTodayCourses;
	// 坐标宽度，最大小值
	private Integer viewPagerItemW = 0, textVieW_width = 0;
	private Button button_item_current, button_item_all;
	private ListView listView_message;
	public static FrameLayout detail_container2;
	private TextView textView_tab;
	private int beginYear = -1, endYear = -1, gradeId = 1000, subjectId = -1;
	private int beginMonth, endMonth, beginDay, endDay;
	private boolean useBegin = false;
	private boolean useENd = false;
	private DummyContent.DummyItem mItem;
	private static String sel_clientName = "";

	private int moveI;
	private double scale;
	private MyTeacherAdapter itemAdapter;
	ListViewForScrollView listnosc_today, listnosc_search;
	private int windowWidth;
	private int thisWidth;
	private int Five_width;
	private RelativeLayout.LayoutParams layoutParams;
	private ViewPager viewPagerItem;
	private Context context;

	private HttpHelper myAsyncHttpClient;

	private CurriculumFragment curriculumFragment;

	/**
	 * Index of the home message row last sent to HomeSecondPageFragment; -1 means none yet, so the
	 * first click always passes the change check.
	 */
	private int select_message = -1;

	/**
	 * Holds one of the page constants after onCreateView; onResume uses it to reload lessons only
	 * on the schedule page.
	 */
	private int currentPage = 0;

	BroadcastReceiver mItemViewListClickReceiver;
	HomeMessageAdapter adapter;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes sent to the handler by the web query callbacks; each pair is success or
	 * failure for the today query and the search query.
	 */
	private static final int GET_TODAY_COURSE_SUCCESS = 1001;
	private static final int GET_TODAY_COURSE_FAILURE = 1002;
	private static final int SEARCH_TODAY_COURSE_SUCCESS = 1003;
	private static final int SEARCH_TODAY_COURSE_FAILURE = 1004;
	
	/**
	 * Filter ids chosen in MyDialog and returned through firstPageBroadcastReceiver; both are
	 * reset to "-1" each time the schedule page is built.
	 */
	private String st_course_subjectId; //科目Id
	private String st_course_stateId; //课程状态
	private TextView txt_course_state;
	private TextView txt_course_subject;
	private TextView txt_course_search;
	
	
	public HomePageMsgAdapter homePageMsgAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Up to 10 simultaneous streams on the system stream; the returned sound id is kept in the
		// static music field.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
		music = sp.load(this.getActivity(), R.raw.msg, 1); //把你的音频文件装入流中 
		context = getActivity();
		myAsyncHttpClient = HttpHelper.getInstance();
		myAsyncHttpClient.init(getActivity());
		
		WindowManager wm = (WindowManager) this.getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		// Width left for this pane beside the left column; for example a 1280 px window with a 280
		// px column gives thisWidth 1000.
		thisWidth = windowWidth - ItemListActivity.width;
		Five_width = DisplayUtils.dpToPx(getActivity(), 500);
		textVieW_width = DisplayUtils.dpToPx(getActivity(), 100);
		scale = (double) thisWidth / (double) thisWidth;
		// The global receiver listens for call-state, file-send and MyDialog broadcasts whatever
		// page is shown, which is why its handlers null-check views that only the schedule page
		// creates.
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("com.yzxproject.resetList_second");
		msgFilter.addAction("com.yzx.send_file");
		msgFilter.addAction("com.yzx.dial.state");
		msgFilter.addAction("com.yzxproject.end_failed");
		msgFilter.addAction("com.yzx.callback");
		msgFilter.addAction("com.yzx.answer");
		msgFilter.addAction("com.yzx.call_time");
		msgFilter.addAction("com.linkedshell.privatetutor.activity.MyDialog");
		getActivity().registerReceiver(firstPageBroadcastReceiver, msgFilter);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.getActivity());
		sel_clientName = sharedPreferences.getString("sel_clientName", "");
		// getArguments() must not be null here; with no PAGE_ID key mItem stays null and
		// onCreateView falls back to the personal center page.
		if (getArguments().containsKey(PAGE_ID)) {
			mItem = DummyContent.ITEM_MAP.get(getArguments().getString(PAGE_ID));
		}
		// Optional "msg2" argument preselects a home message row once the list is built; -1 means
		// no preselection.
		if (getArguments().containsKey("msg2")){
			firstFragmentSelect = getArguments().getInt("msg2", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		currentPage = 0;
		// A non-numeric item id makes parseInt throw, and an id outside 1 to 6 matches no case, so
		// view stays null and null is returned.
		if (mItem == null) {
			currentPage = PERSONAL_CENTER;
		} else {
			currentPage = Integer.parseInt(mItem.id);
		}
		
		switch (currentPage) {
		case MAIN_PAGE:
			//首页初始化mainpage
			initMainPage();
			
			view = inflater.inflate(R.layout.fragment_item_home_page_message,
					container, false);
			// Binds the @ViewInject fields and @OnClick methods of this class to views in the home
			// layout; the other pages never call it, so those fields stay null there.
			ViewUtils.inject(this, view);
			
			listView_message = (ListView) view
					.findViewById(R.id.home_page_message_listView);
			adapter = new HomeMessageAdapter(context,
					MessageListContent.ITEMS);
			this.adapter.setSelectItem(-1);
			listView_message.setAdapter(adapter);
			listView_message
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							changeMessageSelectItem(position);
						}
					});
			// Called directly so the curriculum pane is shown at once, not only when the row is
			// clicked.
			rl_lessin(view);
			if (-1 != firstFragmentSelect) {
				changeMessageSelectItem(firstFragmentSelect);
			}
			break;
		case MY_TEACHER:
			// 发送广播使我的老师fragment释放
			Intent myTeacherPageIntent = new Intent("MyTeacherPageFragment");
			myTeacherPageIntent.putExtra("msg1", -1);
			LocalBroadcastManager.getInstance(this.getActivity())
					.sendBroadcast(myTeacherPageIntent);
			Log.e(TAG, "textView_tab>>>>>>>" + textView_tab);
			view = initSecondPage(inflater, container,
					R.layout.fragment_item_my_teacher);
			textView_tab = (TextView) view.findViewById(R.id.textView_tiao);
			layoutParams = (android.widget.RelativeLayout.LayoutParams) textView_tab
					.getLayoutParams();
			button_item_current = (Button) view
					.findViewById(R.id.my_teacher_btn_teacher_current);
			button_item_all = (Button) view
					.findViewById(R.id.my_teacher_btn_teacher_all);
			// Page 0 (current teachers) starts selected, matching the colours onPageSelected sets
			// for position 0.
			button_item_current.setTextColor(Color.BLACK);
			// 初始化 topbutton监听
			topButtonClick();
			// 初始化viewpager
			initViewPager(view);
			// Must run after textView_tab and layoutParams are assigned above, since it writes the
			// indicator width and starting margin into them.
			onWindowFocus();
			break;
		case SCHEDULE:
			view = initSecondPage(inflater, container,
					R.layout.fragment_item_schedule);
			initPageWidth(view);
			st_course_subjectId = "-1";
			st_course_stateId = "-1";
			txt_course_state = (TextView) view.findViewById(R.id.fragment_item_txt_course_state);
			txt_course_subject = (TextView) view.findViewById(R.id.fragment_item_txt_course_subject);
			txt_course_search= (TextView) view.findViewById(R.id.fragment_item_txt_course_search);
			
			txt_course_search.setOnClickListener(onClickListener);
			txt_course_state.setOnClickListener(onClickListener);
			txt_course_subject.setOnClickListener(onClickListener);
			
			listnosc_today = (ListViewForScrollView) view
					.findViewById(R.id.fragment_item_listviewforscroolview);
			
			listnosc_search = (ListViewForScrollView) view
					.findViewById(R.id.fragment_item_listviewforscroolview_search);
			
			// Lessons already cached in the application are bound straight away; an empty cache
			// triggers a network fetch whose result reaches listnosc_today through the handler.
			List<StudentTodayCourse> data_list = getMyApplication().getList_lesson();
			if (data_list.size() > 0) {
				CurriculumAdapter other_adapter = new CurriculumAdapter(
						context, data_list, callBack, 0);
				listnosc_today.setAdapter(other_adapter);
			}else{
				showProgressDialog("正在获取今日课程。。。");
				get_today_lessons();
			}
			break;
		case ANSWER_QUESTION:
			view = initSecondPage(inflater, container,
					R.layout.fragment_item_qa);
			initPageWidth(view);
			break;
		case SETTING:
			view = initSecondPage(inflater, container,
					R.layout.fragment_item_setting);
			initPageWidth(view);
			break;
		case PERSONAL_CENTER:
			// Highlights entry 5 of the left list, as this page is also the fallback when no item
			// was given.
			ItemListActivity.itemListFragment.setActivatedPosition(5);
			view = initSecondPage(inflater, container,
					R.layout.fragment_item_personal_center);
			LinearLayout ll_account_setting = (LinearLayout) view
					.findViewById(R.id.personal_center_ll_account_setting);
			LinearLayout ll_change_password = (LinearLayout) view
					.findViewById(R.id.personal_center_ll_change_password);
			Button btn_exit_account = (Button) view
					.findViewById(R.id.personal_center_btn_exit_account);
			ll_account_setting.setOnClickListener(onClickListener);
			ll_change_password.setOnClickListener(onClickListener);
			btn_exit_account.setOnClickListener(onClickListener);

			break;
		}
		// Records the chosen page in the application even when the switch matched nothing.
		this.getMyApplication().setCurrentPage(currentPage);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The application flag asks for a fresh lesson fetch, for example after returning from
		// another screen while the schedule is open.
		if (SCHEDULE == currentPage && getMyApplication().isLoadLession()){
			showProgressDialog("正在获取今日课程。。。");
			get_today_lessons();
		}
		// Subject list is fetched once per process; a failed fetch leaves it null, so the next
		// onResume tries again.
		if (null == getMyApplication().getList_subject_servlet()){
			conf_course_subject_servlet();
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LocalBroadcastManager lbmItemViewListClickReceiver = LocalBroadcastManager
				.getInstance(this.getActivity());
		IntentFilter intentFilter = new IntentFilter();
		// The action string is this class's simple name, so only broadcasts sent with that name
		// reach this receiver.
		intentFilter.addAction(TAG);
		mItemViewListClickReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// adapter exists only on the home page; the catch absorbs the NullPointerException
				// when another page is shown.
				try {
					FirstPageFragment.this.adapter.setSelectItem(-1);
					FirstPageFragment.this.adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		};
		lbmItemViewListClickReceiver.registerReceiver(
				mItemViewListClickReceiver, intentFilter);
		super.onActivityCreated(savedInstanceState);
	}

	// 初始化Page的宽度
	private void initPageWidth(View view) {
		// Assumes the inflated root carries FrameLayout.LayoutParams, then forces its width to
		// thisWidth.
		FramelayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		FramelayoutParams.width = thisWidth;
		view.setLayoutParams(FramelayoutParams);
	}

	// 首页初始化main page
	private void initMainPage() {
		// Clears the caller number shared through SecondPageFragment before the curriculum pane
		// replaces the second container.
		SecondPageFragment.CallerNumber = "";
		curriculumFragment = new CurriculumFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.item_detail_container2, curriculumFragment)
				.commit();
	}

	@Override
	public void onDestroyView() {
		// Both unregister calls sit in one try, so if the first throws (for example a receiver not
		// registered) the second is skipped.
		try {
			getActivity().unregisterReceiver(firstPageBroadcastReceiver);
			// 该接收器通过LocalBroadcastManager注册
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releasing the static pool here also affects any other instance still using it, since sp
		// is shared.
		if (sp != null) {
			sp.release();
			sp = null;
		}
		super.onDestroy();
	}

	// 列表点击Item时，改变item背景,显示信息
	private void changeMessageSelectItem(int position) {
		// Highlights the row first so the list updates even when no broadcast or transaction
		// follows.
		adapter.setSelectItem(position);
		adapter.notifyDataSetChanged();
		Log.e(TAG, "select_message=" + select_message + ";arg2=" + position);
		// If a HomeSecondPageFragment already exists it is told the new position by local
		// broadcast, and only when the position changed; otherwise a new one is created with that
		// position and added to the back stack.
		if (HomeSecondPageFragment.isFirstCreate) {
			if (select_message != position) {
				select_message = position;
				Intent intent = new Intent("HomeSecondPageFragment");
				intent.putExtra("msg1", position);
				LocalBroadcastManager.getInstance(this.getActivity())
						.sendBroadcast(intent);
			}
		} else {
			select_message = position;
			Bundle arguments = new Bundle();
			arguments.putInt("msg1", select_message);
			HomeSecondPageFragment fragmentaa;
			fragmentaa = new HomeSecondPageFragment();
			fragmentaa.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.replace(R.id.item_detail_container2, fragmentaa)
					.addToBackStack(null).commit();
		}
	}

	private View initSecondPage(LayoutInflater inflater,
			ViewGroup container, int layoutid) {
		// Hides any SecondPageFragment left over from another page and clears its shared caller
		// number before inflating the requested layout.
		if (SecondPageFragment.fragment != null) {
			getChildFragmentManager().beginTransaction()
					.hide(SecondPageFragment.fragment).commit();
			SecondPageFragment.CallerNumber = "";
		}

		View view = inflater.inflate(layoutid, container, false);
		return view;
	}

	// 初始化 viewPager
	private void initViewPager(View view) {
		List<Fragment> list = new ArrayList<Fragment>();
		// Constructor argument 1 builds the current-teachers page and 0 the all-teachers page;
		// their list order fixes page 0 and page 1.
		MyTeacherPageFragment myTeacherCurrentFragment = new MyTeacherPageFragment(
				1);
		MyTeacherPageFragment myTeacherAllFragment = new MyTeacherPageFragment(
				0);
		list.add(myTeacherCurrentFragment);
		list.add(myTeacherAllFragment);
		// The adapter uses the activity's support FragmentManager, not the child manager, so the
		// teacher pages belong to the host activity.
		FragmentManager manager = this.getActivity()
				.getSupportFragmentManager();
		// Stores the two pages in the application so other code can reach them.
		getMyApplication().setList_fragment(list);
		// 创建一个列表适配器
		itemAdapter = new MyTeacherAdapter(this.getActivity());
		// 初始化viewpager
		viewPagerItem = (ViewPager) view
				.findViewById(R.id.viewpager_person_reality_survey_item);
		// 获得frageadapter对象
		viewPagerItem.setAdapter(new FragmentAdapter(manager, list));
		viewPagerItem.setPageMargin(20);
		viewPagerItem.setPageMarginDrawable(R.drawable.shape_line);

		viewPagerItem.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					button_item_current.setTextColor(Color.BLACK);
					button_item_all.setTextColor(0xffbababa);
					break;
				case 1:
					button_item_current.setTextColor(0xffbababa);
					button_item_all.setTextColor(Color.BLACK);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// tab跟随移动
				tabMove(position, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Results come back through StudentWebQuery callbacks, and both are routed through setMessage
	 * so that list and toast updates run in handleMessage, which skips them once the fragment is
	 * detached.
	 */
	private void get_today_lessons() {
		showProgressDialog("正在获取今日课程...");
		try {
			StudentWebQuery.getTodayCourse(new Consumer<ArrayList<StudentTodayCourse>>() {
				
				@Override
				public void accept(ArrayList<StudentTodayCourse> data) {
					// Caches the lessons in the application before signalling, because the handler
					// reads them back from there and not from msg.obj.
					getMyApplication().setList_lesson(data);
					setMessage(GET_TODAY_COURSE_SUCCESS, data);
				}
			}, new Consumer<WebQueryError>() {
				
				@Override
				public void accept(WebQueryError data) {
					setMessage(GET_TODAY_COURSE_FAILURE, data.message);
				}
			}, Integer.parseInt(getMyApplication().getUserId_2()));
		} catch (Exception e) {
			
		}
	}
	
	private void setMessage(int what,Object o) {
		// Message.obtain reuses pooled Message objects; what carries one of the course codes and
		// obj the payload.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = o;
		handler.sendMessage(msg);
	}

	private void search_lessons_by_student() {
		try {
			// Request window runs from getDateOffset(-15) to getDateOffset(15), the same bounds
			// the search button passes to StudentWebQuery.
			String startTime = StringUtils.getDateOffset(-15);
			String endTime = StringUtils.getDateOffset(15);
			
			showProgressDialog("正在获取课程。。。");
			
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("studentId", getMyApplication().getUserId_2());
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("subjectId", st_course_subjectId);//default -1
			params.put("lessonStatus",st_course_stateId);//default -1 
			params.put("title", "");

			myAsyncHttpClient
					.asyHttp_POST(
							"http://www.tutor-service.example:8080/mis/data/business/lessons/BusinessLessonsServlet",
							"search_lessons_by_student", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// The reply body is only formatted with the tojson string and
									// logged; nothing is bound to a list here.
									dialogDismiss();
									String data = new String(responseBody);
									String msg = String.format(
											getString(R.string.tojson),
											statusCode, data);
									Log.d(TAG, msg);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									dialogDismiss();
								}
							});

		} catch (Exception e) {

		}
	}

	// tab跟随移动
	private void tabMove(int position, double positionOffsetPixels) {
		// Left margin = tab width times page index, plus the fraction of a page scrolled times tab
		// width, plus the centring offset; with tab width 200 and thisWidth 1000 the offset is
		// 300, giving 300 at page 0, 400 halfway and 500 at page 1.
		moveI = (int) (textVieW_width * position + positionOffsetPixels
				/ thisWidth * textVieW_width)
				+ (thisWidth - textVieW_width * 2) / 2;
		layoutParams.leftMargin = moveI;
		textView_tab.setLayoutParams(layoutParams);
	}

	public void onWindowFocus() {

		// Centres the two tabs: with thisWidth 1000 and tab width 200 the bar starts at (1000 -
		// 400) / 2 = 300, the same value tabMove gives at page 0 with no offset.
		layoutParams.width = textVieW_width;
		layoutParams.leftMargin = (thisWidth - textVieW_width * 2) / 2;

		textView_tab.setLayoutParams(layoutParams);
	}

	/**
	 * 头部当前老师、全部老师两个按钮点击事件
	 */
	private void topButtonClick() {

		// Buttons only change the pager page; the text colours are updated by onPageSelected,
		// which runs for both clicks and swipes.
		button_item_current.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPagerItem.setCurrentItem(0);
			}
		});
		button_item_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPagerItem.setCurrentItem(1);
			}
		});

	}

	private void conf_course_subject_servlet() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Request parameters ask for the subject rows matching the isPublic filter; the "rows"
		// array of the reply is what gets cached.
		params.put("v", "j");
		params.put("a", "r");
		params.put("filters", "isPublic,eq,1");
		myAsyncHttpClient
				.asyHttp_POST(
						"http://www.tutor-service.example:8080/mis/data/conf/ConfCourseSubjectServlet?",
						null, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String data = new String(responseBody);
								String msg = String.format(
										getString(R.string.tojson), statusCode,
										data);
								Log.d(TAG, msg);
								List<JsonMap<String, Object>> data_list = JsonParser
										.parse(data).getList_JsonMap(
												"rows");
								// A reply without "rows" leaves the cached list null, so onResume
								// will ask again.
								if (data_list != null) {
									getMyApplication().setList_subject_servlet(data_list);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
							}
						});

	}

	/**
	 * Takes the substring starting at index 11, ending at 16 when the string is longer than 16
	 * characters, otherwise at its end; a null or shorter string throws inside the try and the
	 * default is returned.
	 */
	private String getTime(String pushTime) {
		String rtn = "08：00";
		try {
			if (16 < pushTime.length())
				rtn = pushTime.substring(11, 16);
			else
				rtn = pushTime.substring(11, pushTime.length());
		} catch (Exception e) {
		}
		return rtn;
	}

	@OnClick(R.id.home_page_rl_lessin)
	public void rl_lessin(View v) {
		// Needs curriculumFragment from initMainPage; it is wired both by the @OnClick annotation
		// and by the direct call in onCreateView.
		getFragmentManager().beginTransaction().replace(R.id.item_detail_container2, curriculumFragment).commit();
	}

	@OnClick(R.id.home_page_rl_yimi_messenger)
	public void rl_yimi_messenger(View v) {
		
	}
	
	@OnClick(R.id.home_page_rl_complaints_suggestion)
	public void rl_complaints_suggestion(View v) {
		Bundle arguments = new Bundle();
		arguments.putString("item_id_second", "1");
		arguments.putString("caller_number", "09887766");
		arguments.putString("name_cn", "ppppp");
		// Stored in the fragment field and added to the back stack, so Back returns to the
		// previous pane.
		fragment = new SecondPageFragment();
		fragment.setArguments(arguments);

		getFragmentManager().beginTransaction()
				.replace(R.id.item_detail_container2, fragment)
				.addToBackStack(null).commit();
	}

	private BroadcastReceiver firstPageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on this receiver closes the progress dialog, including those unrelated
			// to a pending request.
			if (mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			if (intent.getAction().equals(
					"com.linkedshell.privatetutor.activity.MyDialog")) {
				
				
				// "msg1" picks which filter the MyDialog choice applies to: 2 for course state, 3
				// for subject, and a missing extra defaults to 2; "msg2" is the chosen id and
				// "msg3" its label.
				if (2 == intent.getIntExtra("msg1", 2)){
					st_course_stateId = intent.getStringExtra("msg2");
					// The label views exist only after the schedule page is built, but this
					// receiver is active for every page.
					if (null != txt_course_state){
						txt_course_state.setText(intent.getStringExtra("msg3")+"");
					}
				}else if (3 == intent.getIntExtra("msg1", 2)){
					st_course_subjectId = intent.getStringExtra("msg2");
					if (null != txt_course_subject){
						txt_course_subject.setText(intent.getStringExtra("msg3")+"");
					}
				}

			} else if (intent.getAction().equals(
					"com.yzxproject.resetList_second")) {
				String msg = intent.getStringExtra("ucmsg");
				Log.d("uc", "msg onReceive msg:" + msg);
				if (msg != null) {
					Message message = new Message();
					message.what = 1;
					message.obj = msg;
				}
			} else if (intent.getAction().equals("com.yzx.send_file")) {
				FirstPageFragment.this.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			} else if (intent.getAction().equals("com.yzxproject.end_failed")) {
				FirstPageFragment.this.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String tip = "未知错误";
						int reason = intent.getIntExtra("reason", 0);
						// Maps known reason codes to tip text; any other code keeps the default
						// tip.
						switch (reason) {
						case 300231:
							tip = "消息接收者或者消息类型不能为空或接收者ID过长";
							break;
						case 300232:
							tip = "消息接收者只能为数字";
							break;
						case 300245:
							tip = "发送文件不存在或者文件不能为中文";
							break;
						case 300244:
							tip = "消息类型冲突或不存在(自定义类型在10-29之间)";
							break;
						case 300246:
							tip = "发送消息文本过长,不能大于500";
							break;
						case 300227:
							tip = "文件不能大于100M";
							break;
						case 300228:
							tip = "发送文件超时";
							break;
						case 300229:
							tip = "发送文件成功但反回JSON错误";
							break;
						default:
							break;
						}

						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(FirstPageFragment.this.getActivity(), tip, 0)
								.show();
					}
				});
			} else if (intent.getAction().equals("com.yzx.dial.state")) {
				int state = intent.getIntExtra("state", 0);
				// For these three state codes the stored current-call flag is cleared through
				// LoginConfig.
				if (state == 300213 || state == 300225 || state == 300226) {

					LoginConfig.saveCurrentCall(FirstPageFragment.this.getActivity(), false);
				}
			} else if (intent.getAction().equals("com.yzx.answer")) {
				// Stops the ringing once the call is answered.
				UCSCall.stopCallRinging();
				Log.e(TAG, "TestStudentBlackboardActivity.isSpeakerphoneOn:" + TestStudentBlackboardActivity.isSpeakerphoneOn);
			}
		}
	};

	private SecondPageFragment fragment;
	
	private int firstFragmentSelect = -1;
	
	
	/**
	 * One listener serves the personal center and schedule views and branches on the clicked view
	 * id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.personal_center_ll_account_setting:
					intent.setClass(getActivity(), PersonalAccountActivity.class);
					startActivity(intent);
					break;
	
				case R.id.personal_center_ll_change_password:
					intent.setClass(getActivity(), ChangePassWordActivity.class);
					startActivity(intent);
					break;
	
				case R.id.personal_center_btn_exit_account:
					// Clears the cached lessons before returning to login so the next session
					// fetches its own; finishing the activity then removes this screen from the
					// back stack.
					getMyApplication().setList_lesson(null);
					
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
					FirstPageFragment.this.getActivity().finish();
					break;
					
				case R.id.fragment_item_txt_course_state:
					intent.setClass(FirstPageFragment.this.getActivity(), MyDialog.class);
					// MyDialog gets "msg1" 2 here and 3 for subject; the choice comes back through
					// firstPageBroadcastReceiver, which uses the same codes.
					intent.putExtra("msg1", 2);
					startActivity(intent);	
					break;
					
				case R.id.fragment_item_txt_course_subject:
					intent.setClass(FirstPageFragment.this.getActivity(), MyDialog.class);
					intent.putExtra("msg1", 3);
					startActivity(intent);	
					break;
					
				case R.id.fragment_item_txt_course_search:
					if (!NetworkUtils.isNetworkAvailable()) {
						MyToast.showToast(FirstPageFragment.this.getActivity(),
								"请检查是否连接网络");
					}else{
						showProgressDialog("正在获取课程。。。");
						StudentWebQuery.searchLessonsByStudent(new Consumer<ArrayList<StudentTodayCourse>>(){
							@Override
							public void accept(
									ArrayList<StudentTodayCourse> data) {
								// Results are kept in the field before signalling, because the
								// handler reads studentTodayCourses, not msg.obj.
								studentTodayCourses = data;
								setMessage(SEARCH_TODAY_COURSE_SUCCESS, "");
							}
						}, new Consumer<WebQueryError>(){
							@Override
							public void accept(WebQueryError data) {
								setMessage(SEARCH_TODAY_COURSE_FAILURE, data);
							}	
						}, Integer.parseInt(getMyApplication().getUserId_2()), StringUtils.getDateOffset(-15) , 
								StringUtils.getDateOffset(15), st_course_subjectId, st_course_stateId);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
	
			}
		
		}
	};

	private void dialogDismiss(){
		if (mProgressDialog != null){
			mProgressDialog.dismiss(); 
		}
	}
	
	private void showProgressDialog(String msg){
		// One dialog is reused: a second call dismisses the visible one and shows it again with
		// the new text.
		if (mProgressDialog == null){
			mProgressDialog = new ProgressDialog(getActivity());
		}else{
			mProgressDialog.dismiss();
		}
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
	}
	
	private CurriculumAdapter.GoToClassroomCallBack callBack =  new CurriculumAdapter.GoToClassroomCallBack() {
		@Override
		public void ClickGoTo(int position, StudentTodayCourse data) {
			// Without a network the user only sees a toast and no classroom is started.
			if (!NetworkUtils
					.isNetworkAvailable()) {
				MyToast.showToast(FirstPageFragment.this.getActivity(),
						"请检查是否连接网络");
			} else {
				
				Intent intent_to_mine = new Intent(context,
						TestStudentBlackboardActivity.class);
				
				// Teacher user name, lesson id, teacher id and nickname travel as "msg1" to
				// "msg4", with "inCall" false.
				intent_to_mine.putExtra("msg1", data.teacherUcUserName);
				
				intent_to_mine.putExtra("msg2", String.valueOf(data.lessonId));
				
				intent_to_mine.putExtra("msg3", String.valueOf(data.teacherId));
				intent_to_mine.putExtra("msg4", data.teacherNickName);
				
				intent_to_mine.putExtra("inCall", false);
				startActivity(intent_to_mine);
			}
		}
	};
	
        @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has detached are dropped, so nothing touches
			// views or getActivity() results that are gone.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == GET_TODAY_COURSE_SUCCESS){
				dialogDismiss();
				MyToast.showToast(FirstPageFragment.this.getActivity(),"课程获取成功！");
				// Rebinds from the application's cached list, which the success callback set just
				// before posting.
				CurriculumAdapter other_adapter = new CurriculumAdapter(FirstPageFragment.this.getActivity(), 
						getMyApplication().getList_lesson(),callBack, 0);
				
				listnosc_today.setAdapter(other_adapter);
			}else if (msg.what == GET_TODAY_COURSE_FAILURE){
				dialogDismiss();
				MyToast.showToast(FirstPageFragment.this.getActivity(), msg.obj.toString());
			}else if(msg.what == SEARCH_TODAY_COURSE_SUCCESS){
				// studentTodayCourses is the list the success callback stored just before posting
				// this message.
				if (studentTodayCourses.size() > 0){
					MyToast.showToast(FirstPageFragment.this.getActivity(),"检索成功");
				}else{
					MyToast.showToast(FirstPageFragment.this.getActivity(),"没有检索到相应的课程！");
				}
				dialogDismiss();
				// Also sends the raw search request, which shows its own progress dialog and only
				// logs the reply.
				search_lessons_by_student();
				// Mode 2 is passed for search results, while the today list uses 0.
				CurriculumAdapter adapter = new CurriculumAdapter(context, studentTodayCourses, callBack, 2);
				// listnosc_search exists only when the schedule page was inflated.
				if (null != listnosc_search){
					listnosc_search.setAdapter(adapter);
				}
			}else if (msg.what == SEARCH_TODAY_COURSE_FAILURE){
				MyToast.showToast(FirstPageFragment.this.getActivity(),"失败");
				dialogDismiss();
			}
		}
	};

}
