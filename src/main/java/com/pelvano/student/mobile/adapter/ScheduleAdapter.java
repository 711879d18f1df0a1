/*
 * Turns a list of RoomSettings lessons into schedule rows and runs the actions each row offers:
 * viewing courseware, opening homework, watching recordings, and entering a live classroom.
 * getView picks each row's look from the item's status, its countdown seconds, several string
 * flags and the static ScheduleFragment.isLeave. It also wires click listeners that capture that
 * row's values. Entering a class runs requestRoomAddress, then fetchServerAddress when the address
 * type needs it, then enterRoom, while an EnterRoomDialog counts down. tryStartClassroom opens the
 * classroom only once both the countdown and the room data are done and the dialog was not closed.
 * Socket addresses pass between steps through AgoraConfig static fields and PreferenceStore keys.
 */
package com.pelvano.student.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.android.mc.config.AppInfo;
import com.android.mc.config.ListUtils;
import com.pelvano.agoravoice.AgoraVoiceManager;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.json.JsonUtils;
import com.pelvano.comp.dialog.EnterRoomDialog;
import com.pelvano.comp.dialog.MicPermissionDialog;
import com.pelvano.comp.dialog.TestRoomDialog;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.DesCodec;
import com.pelvano.library.core.LogWriter;
import com.pelvano.library.core.Logger;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.model.domain.IpInfo;
import com.pelvano.library.model.domain.MediaList;
import com.pelvano.library.model.domain.VoiceInfo;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.library.model.enums.DialogStateEnum;
import com.pelvano.libs.business.models.LessonData;
import com.pelvano.libs.business.models.RoomSettings;
import com.pelvano.libs.business.models.teacherModel.EnterRoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.RoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.roomUitl.ClassService;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.common.HttpHelper;
import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.libs.ucpaas.common.JsonParser;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.stats.IpListManager;
import com.pelvano.stats.PermissionHelper;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.stats.TimeFormatter;
import com.pelvano.student.activity.CheckCoursewareActivity;
import com.pelvano.student.activity.RecordedListActivity;
import com.pelvano.student.activity.TestStudentBlackboardActivity;
import com.pelvano.student.activity.homework.HomeWorkDetailActivity;
import com.pelvano.student.activity.homework.ReplenishHomeWorkActivity;
import com.pelvano.student.bean.HomeWorkInfo;
import com.pelvano.student.dialog.LeaveDialog;
import com.pelvano.student.fragment.ScheduleFragment;
import com.pelvano.student.mobile.MainApplication;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.DigestUtil;
import com.pelvano.student.mobile.utils.FileCacheManager;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.network.ApiRequester;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the fragment's OnRecordedClickListener, so recorded-list data requested from a row
 * click comes back through onRecordedListReceived on this same instance.
 */
public class ScheduleAdapter extends BaseAdapter implements ScheduleFragment.OnRecordedClickListener {

	private LayoutInflater layoutInflater;

	/**
	 * Adapter-owned copy of the lesson rows; the constructor and setItems copy into it, so later
	 * changes to the caller's list do not show until setItems is called again.
	 */
	private List<RoomSettings> items;

	private Context context;

	private Fragment fragment;

	private LessonData lessonData;

	private TimeFormatter timeFormatter;

	private String subjectName;

	/**
	 * Used to turn a countdown in seconds into whole days, e.g. 200000 / 86400 = 2 days.
	 */
	private int secondsPerDay = 1 * 24 * 60 * 60;

	/**
	 * Chosen once from the screen size; it picks the pad or phone row layout and the icon set used
	 * for arrows and homework states.
	 */
	private boolean isPad;

	private DesCodec serverApi;

	private HttpHelper requestClient;

	/**
	 * Appended to values and passed to setText so recycled TextViews are cleared before spans are
	 * appended.
	 */
	private String emptyText = "";

	private TestRoomDialog testRoomDialog;

	/**
	 * startFlag, socketFlag and lessonSecondCount are filled from the enter-classroom response;
	 * socketFlag later decides how ClassService's IP list is built.
	 */
	private String startFlag;

	private int socketFlag;

	private int lessonSecondCount;

	/**
	 * Filled asynchronously by loadRecordedMedia and handed to the classroom activity; enterRoom
	 * resets it to null before each request.
	 */
	private List<MediaList> mediaList;

	/**
	 * Set when a row's enter action starts, and read later by the asynchronous address callbacks
	 * when they call enterRoom.
	 */
	private String currentLessonId;

	/**
	 * recordedLessonId and recordedTeacherName are stored on a recording click so that
	 * onRecordedListReceived, which runs later, knows which lesson the returned list belongs to.
	 */
	private String recordedLessonId;

	private String recordedTeacherName;

	private ProgressDialog progressDialog;

	/**
	 * Row index of the last homework click; loadHomeworkInfo's callback uses it to update that
	 * row, so a second click before the response arrives changes which row is updated.
	 */
	private int selectedPosition;

	/**
	 * String form of the enter response's hasMedia value, passed to the classroom activity as an
	 * extra.
	 */
	private String mediaState;

	/**
	 * Only its checkAudioPermission result is used here; the listener given in the constructor
	 * does nothing.
	 */
	private PermissionHelper permissionHelper;

	/**
	 * The fragment must be a ScheduleFragment, because it is cast to one here to register this
	 * adapter and again in the leave callbacks; any other Fragment throws ClassCastException.
	 */
	public ScheduleAdapter(Context context, List<RoomSettings> items, Fragment fragment) {
		layoutInflater = LayoutInflater.from(context);
		// A new list is made and the items are copied in, so the adapter never keeps a reference
		// to the caller's list.
		this.items = new ArrayList<RoomSettings>();
		this.context = context;
		this.items.addAll(items);
		this.fragment = fragment;
		this.lessonData = new LessonData(context);
		requestClient = HttpHelper.getInstance();
		((ScheduleFragment) this.fragment).setOnRecordedClickLitener(this);

		serverApi = new DesCodec(MainApplication.serverUrl);
		timeFormatter = new TimeFormatter();

		isPad = AppInfo.isLargeScreen(context);

		// The permission result callback is empty; entering a class checks the permission state
		// again directly in enterRoom's success path.
		permissionHelper = new PermissionHelper(context, new PermissionHelper.PermissionListener() {
			@Override
			public void onResult(boolean isOK) {

			}
		});
	}

	/**
	 * Replaces the rows in place but does not call notifyDataSetChanged, so the caller must do
	 * that for the list to redraw.
	 */
	public void setItems(List<RoomSettings> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Row ids are just positions, so they are not stable across setItems calls.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RoomSettings item = items.get(position);
		final ViewHolder holderCopy;

		// Views are looked up once per inflated row and cached in a ViewHolder stored as the
		// view's tag; recycled rows reuse the holder from getTag.
		if (convertView == null) {
			holderCopy = new ViewHolder();

			if (isPad) {
				convertView = layoutInflater.inflate(R.layout.schedule_list_item_ipad, parent, false);
			} else {
				convertView = layoutInflater.inflate(R.layout.schedule_list_item_phone, parent, false);
			}
			holderCopy.courseStateLayout = (LinearLayout) convertView.findViewById(R.id.framelayout_course_state);
			holderCopy.courseIdText = (TextView) convertView.findViewById(R.id.text_courseware_id);
			holderCopy.stateText = (TextView) convertView.findViewById(R.id.text_courseware_state);
			holderCopy.timeText = (TextView) convertView.findViewById(R.id.text_courseware_time);
			holderCopy.invitationIcon = (ImageView) convertView.findViewById(R.id.invitation_icon);
			holderCopy.teacherNameText = (TextView) convertView.findViewById(R.id.text_teacher_name);
			holderCopy.subjectNameText = (TextView) convertView.findViewById(R.id.text_subject_name);
			holderCopy.timePeriodText = (TextView) convertView.findViewById(R.id.text_time_period);
			holderCopy.contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_content);
			holderCopy.themeText = (TextView) convertView.findViewById(R.id.schedule_theme_text);
			holderCopy.contentText = (TextView) convertView.findViewById(R.id.schedule_content_text);
			holderCopy.arrowLayout = (LinearLayout) convertView.findViewById(R.id.linear_arrow);
			holderCopy.arrowImage = (ImageView) convertView.findViewById(R.id.image_arrow);
			holderCopy.buttonLayout = (LinearLayout) convertView.findViewById(R.id.linear_button);
			holderCopy.classroomLayout = (LinearLayout) convertView.findViewById(R.id.linear_into_classroom);
			holderCopy.checkCoursewareLayout = (LinearLayout) convertView.findViewById(R.id.linear_check_courseware);
			holderCopy.checkCoursewareImage = (ImageView) convertView.findViewById(R.id.image_check_courseware);
			holderCopy.checkCoursewareText = (TextView) convertView.findViewById(R.id.text_check_courseware);
			holderCopy.classroomImage = (ImageView) convertView.findViewById(R.id.image_into_classroom);
			holderCopy.classroomText = (TextView) convertView.findViewById(R.id.text_into_classroom);
			holderCopy.homeWorkLayout = (LinearLayout) convertView.findViewById(R.id.linear_home_work);
			holderCopy.homeWorkImage = (ImageView) convertView.findViewById(R.id.image_homework);
			holderCopy.homeWorkText = (TextView) convertView.findViewById(R.id.text_homework);

			convertView.setTag(holderCopy);
		} else {
			holderCopy = (ViewHolder) convertView.getTag();
		}
		// Despite its name, id holds the item's status string; its values "0" to "4" choose the
		// branch below. mode holds the subject name and coursewareFlag holds the homework state.
		final String id = item.getStatus();
		final String inviteFlag = item.getInviteFlag();
		final String stateFlag = item.getCoursewareState();
		final String checkFlag = item.getRecordedFlag();
		final String mode = item.getSubjectName();
		final String coursewareFlag = item.getHomeworkState();
		final String studentLeaveFlag = item.getLeaveState();

		// Courseware state "0" greys the courseware button, and the click handler below then
		// ignores the click; any other value shows it as active.
		if (stateFlag.equals("0")) {
			holderCopy.checkCoursewareImage.setImageResource(R.drawable.iconpdfgrey);
			holderCopy.checkCoursewareText.setTextColor(context.getResources().getColor(R.color.check_courseware));
			if (!isPad) {
				holderCopy.checkCoursewareLayout.setBackgroundResource(R.drawable.can_no_check_courseware_bg);
			}
		} else {
			holderCopy.checkCoursewareImage.setImageResource(R.drawable.iconpdf);
			holderCopy.checkCoursewareText.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
			if (!isPad) {
				holderCopy.checkCoursewareLayout.setBackgroundResource(R.drawable.check_courseware_bg);
			}
		}
		// An empty theme hides the theme/content block entirely; a null theme would throw here.
		if (item.getTheme().equals("")) {
			holderCopy.contentLayout.setVisibility(View.GONE);
		} else {
			holderCopy.contentLayout.setVisibility(View.VISIBLE);

			String theme = "主题:" + item.getTheme();
			String content = "内容:" + item.getContent();

			// Each label is rebuilt as a span string whose first three characters, the label
			// prefix, are colored, so only the prefix differs in color from the value.
			try {
				holderCopy.themeText.setText(emptyText);
				SpannableString themeSpStr = new SpannableString(theme);
				themeSpStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.screen_time_change)),
						0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holderCopy.themeText.append(themeSpStr);
				holderCopy.contentText.setText(emptyText);
				SpannableString contentSpStr = new SpannableString(content);
				contentSpStr.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(R.color.screen_time_change)), 0, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holderCopy.contentText.append(contentSpStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Expansion state lives on the RoomSettings item, not the view, so a recycled row
			// redraws correctly from the item; the click listener below toggles the same flag.
			if (item.isExpanded()) {
				holderCopy.themeText.setSingleLine(false);
				holderCopy.themeText.setEllipsize(null);
				holderCopy.contentText.setVisibility(View.VISIBLE);
				holderCopy.contentText.setSingleLine(false);
				holderCopy.contentText.setEllipsize(null);
				if (isPad) {
					holderCopy.arrowImage.setImageResource(R.drawable.arrow_up_icon);
				} else {
					holderCopy.arrowImage.setImageResource(R.drawable.dropup2);
				}

			} else {
				holderCopy.themeText.setSingleLine(true);
				// valueOf("END") resolves to TextUtils.TruncateAt.END, so a collapsed theme shows
				// one line with a trailing ellipsis.
				holderCopy.themeText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				holderCopy.contentText.setVisibility(View.GONE);
				if (isPad) {
					holderCopy.arrowImage.setImageResource(R.drawable.arrow_down_icon);

				} else {
					holderCopy.arrowImage.setImageResource(R.drawable.dropdown2);
				}
			}
		}
		// Invite flag "0" hides the invite icon; any other value shows it, grey when status is "2"
		// and orange otherwise.
		if (inviteFlag.equals("0")) {
			holderCopy.invitationIcon.setVisibility(View.GONE);
		} else {
			holderCopy.invitationIcon.setVisibility(View.VISIBLE);
			if (id.equals("2")) {
				holderCopy.invitationIcon.setImageResource(R.drawable.invitegrey);
			} else {
				holderCopy.invitationIcon.setImageResource(R.drawable.inviteorange);
			}
		}
		holderCopy.courseIdText.setText(item.getLessonId() + emptyText);
		holderCopy.teacherNameText.setText(item.getTeacherName() + emptyText);
		holderCopy.subjectNameText.setText(item.getGradeName() + "/" + item.getSubjectName());
		holderCopy.timePeriodText.setText(item.getStartTime() + "-" + item.getEndTime());
		// Status "0" is a lesson not yet finished; the button first gets its enabled look, and its
		// label depends on the static leave mode and debug mode, then the timing checks below may
		// restyle it.
		if (id.equals("0")) {
			holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
			holderCopy.classroomImage.setImageResource(R.drawable.enter);
			if (ScheduleFragment.isLeave) {
				holderCopy.classroomText.setText("请假");
			} else {
				if (AppInfo.debugMode) {
					holderCopy.classroomText.setText("进入旁听");
				} else {
					holderCopy.classroomText.setText(R.string.schedule_into_classroom);
				}
			}

			// Countdown fields in seconds from the item; they are read again at click time in the
			// classroom listener, so both places must agree on these comparisons.
			int lessonSecondCount = item.getLessonSecondCount();
			int startTime = item.getStartSeconds();
			int canTime = item.getCanEnterSeconds();
			int endTime = item.getEndSeconds();

			// Not yet enterable: the seconds until start exceed the size of startSeconds. Example:
			// count 90000 and startSeconds -1800 gives 90000 > 1800, and 90000 / 86400 = 1 day, so
			// state 1 shows the day count.
			if (lessonSecondCount > Math.abs(startTime)) {

				int day = item.getLessonSecondCount() / secondsPerDay;
				if (day <= 0) {
					String time = timeFormatter.formatCountdown(item.getLessonSecondCount());
					holderCopy.timeText.setText(time);
					// setState also sets the button background, so the background lines after each
					// setState call are what decide the final look.
					holderCopy.setState(0);
				} else {
					holderCopy.setState(1);
					holderCopy.timeText.setText(day + "天");
				}
				holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
				if (ScheduleFragment.isLeave) {
					holderCopy.classroomText.setText("请假");
					holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
				}
			} else if (lessonSecondCount < Math.abs(startTime)
					&& Math.abs(lessonSecondCount) < (canTime + endTime)) {
				// A negative count means the start time has passed inside the window, so the row
				// shows state 4 instead of a remaining-time label.
				if (lessonSecondCount < 0) {
					holderCopy.setState(4);
				} else {
					String time = timeFormatter.formatRemaining(item.getLessonSecondCount());
					holderCopy.timeText.setText(time);
					holderCopy.setState(0);
				}

				if (ScheduleFragment.isLeave) {
					if (lessonSecondCount < Math.abs(startTime)) {
						holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
					} else {
						holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					}

				} else {
					holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
				}
			} else if (Math.abs(lessonSecondCount) > (canTime + endTime)) {
				holderCopy.setState(4);
				holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
			}
		} else if (id.equals("1")) {
			holderCopy.setState(2);
			if (checkFlag.equals("0")) {
				holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
				holderCopy.classroomImage.setImageResource(R.drawable.video);
				holderCopy.classroomText.setText(R.string.check_recorded);
			} else {
				holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
				holderCopy.classroomImage.setImageResource(R.drawable.video);
				holderCopy.classroomText.setText(R.string.check_recorded);
			}
		} else if (id.equals("2")) {
			holderCopy.setState(5);
		} else if (id.equals("3")) {
			// Statuses "3" and "4" show the item's class-hour count followed by a fixed suffix,
			// after setState has set the colors.
			holderCopy.setState(6);
			holderCopy.timeText.setText(item.getClassHours() + "课时");
		} else if (id.equals("4")) {
			holderCopy.setState(7);
			holderCopy.timeText.setText(item.getClassHours() + "课时");
		}
		// When the subject name equals this fixed literal, the classroom button is restyled after
		// the status branches: as the recording button for status "1", otherwise as the enter
		// button whatever the timing.
		if (mode.equals("演示")) {
			if (id.equals("1")) {
				if (checkFlag.equals("0")) {
					holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					holderCopy.classroomImage.setImageResource(R.drawable.video);
					holderCopy.classroomText.setText(R.string.check_recorded);
				} else {
					holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
					holderCopy.classroomImage.setImageResource(R.drawable.video);
					holderCopy.classroomText.setText(R.string.check_recorded);
				}
			} else {
				if (ScheduleFragment.isLeave) {
					holderCopy.classroomText.setText("请假");
				} else {
					if (AppInfo.debugMode) {
						holderCopy.classroomText.setText("进入旁听");
					} else {
						holderCopy.classroomText.setText(R.string.schedule_into_classroom);
					}
				}
				holderCopy.classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
				holderCopy.classroomImage.setImageResource(R.drawable.enter);
			}
		}

		// In leave mode, a status-"0" row whose leave state is "0" gets the leave label on a
		// not-clickable background, overriding the timing styles above.
		if (studentLeaveFlag.equals("0") && id.equals("0")) {
			if (ScheduleFragment.isLeave) {
				holderCopy.classroomText.setText("请假");
				holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
			}
		}
		// Invited rows always get the not-clickable background in leave mode.
		if (ScheduleFragment.isLeave && inviteFlag.equals("1")) {
			holderCopy.classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
		}
		// Homework state picks the homework button style: "0" grey, "1" to "3" orange with a
		// different icon each. Pad and phone differ only in which icon or background is used, and
		// unknown values leave the recycled style unchanged.
		if (coursewareFlag != null) {
			if (coursewareFlag.equals("0")) {
				if (isPad) {
					holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
					holderCopy.homeWorkImage.setImageResource(R.drawable.icon_gray);
					holderCopy.homeWorkText.setTextColor(context.getResources().getColor(R.color.check_courseware));
				} else {
					holderCopy.homeWorkLayout.setBackgroundResource(R.drawable.can_no_check_courseware_bg);
					holderCopy.homeWorkImage.setVisibility(View.INVISIBLE);
					holderCopy.homeWorkText.setTextColor(context.getResources().getColor(R.color.check_courseware));
				}

			} else if (coursewareFlag.equals("1")) {
				if (isPad) {
					holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
					holderCopy.homeWorkImage.setImageResource(R.drawable.content_icon_new_default);
					holderCopy.homeWorkText
							.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
				} else {
					holderCopy.homeWorkLayout.setBackgroundResource(R.drawable.check_courseware_bg);
					holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
					holderCopy.homeWorkImage.setImageResource(R.drawable.icon_new_default);
					holderCopy.homeWorkText
							.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
				}

			} else if (coursewareFlag.equals("2")) {
				if (isPad) {
					holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
					holderCopy.homeWorkImage.setImageResource(R.drawable.icon_uncommitted);
					holderCopy.homeWorkText
							.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
				} else {
					holderCopy.homeWorkLayout.setBackgroundResource(R.drawable.check_courseware_bg);
					holderCopy.homeWorkImage.setVisibility(View.GONE);
					holderCopy.homeWorkText
							.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
				}

			} else if (coursewareFlag.equals("3")) {
				if (isPad) {
					holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
					holderCopy.homeWorkImage.setImageResource(R.drawable.icon_submit);
					holderCopy.homeWorkText
							.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
				} else {
					holderCopy.homeWorkLayout.setBackgroundResource(R.drawable.check_courseware_bg);
					holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
					holderCopy.homeWorkImage.setImageResource(R.drawable.btn_submit);
					holderCopy.homeWorkText
							.setTextColor(context.getResources().getColor(R.color.schedule_text_orange));
				}

			}
		} else { // No homework state: show the homework button as not clickable.
			if (isPad) {
				holderCopy.homeWorkImage.setVisibility(View.VISIBLE);
				holderCopy.homeWorkImage.setImageResource(R.drawable.icon_gray);
				holderCopy.homeWorkText.setTextColor(context.getResources().getColor(R.color.check_courseware));
			} else {
				holderCopy.homeWorkLayout.setBackgroundResource(R.drawable.can_no_check_courseware_bg);
				holderCopy.homeWorkImage.setVisibility(View.INVISIBLE);
				holderCopy.homeWorkText.setTextColor(context.getResources().getColor(R.color.check_courseware));
			}
		}

		// Toggles expansion on the item and updates the captured holder directly instead of
		// calling notifyDataSetChanged, so only this row redraws.
		holderCopy.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isExpanded()) {
					items.get(position).setExpanded(false);
					holderCopy.themeText.setSingleLine(true);
					holderCopy.themeText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					holderCopy.contentText.setVisibility(View.GONE);
					if (isPad) {
						holderCopy.arrowImage.setImageResource(R.drawable.arrow_down_icon);
					} else {
						holderCopy.arrowImage.setImageResource(R.drawable.dropdown2);
					}
				} else {
					items.get(position).setExpanded(true);
					holderCopy.themeText.setSingleLine(false);
					holderCopy.themeText.setEllipsize(null);
					holderCopy.contentText.setVisibility(View.VISIBLE);
					if (isPad) {
						holderCopy.arrowImage.setImageResource(R.drawable.arrow_up_icon);
					} else {
						holderCopy.arrowImage.setImageResource(R.drawable.dropup2);
					}
				}
			}
		});
		holderCopy.checkCoursewareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The statistics event is sent on every tap, including taps on a greyed button
				// that then do nothing.
				StatisticsManager.getInstance().onEvent(context, "stu_kb_8");
				if (!stateFlag.equals("0")) {
					Intent intent = new Intent(context, CheckCoursewareActivity.class);
					intent.putExtra("lesson", item.getLessonId());
					context.startActivity(intent);
				}
			}
		});

		// The listener captures this row's flags when getView runs; the countdown values are
		// re-read from the item at click time, so a refreshed item gives up-to-date timing.
		holderCopy.classroomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (id.equals("0")) {
					int lessonSecondCount = item.getLessonSecondCount();
					int startTime = item.getStartSeconds();
					int canTime = item.getCanEnterSeconds();
					int endTime = item.getEndSeconds();
					// In leave mode the tap can only open a LeaveDialog, and only before the enter
					// window opens; confirming it calls refreshDatas on the fragment to reload the
					// rows.
					if (ScheduleFragment.isLeave) {
						if ((!studentLeaveFlag.equals("0") || !id.equals("0"))
								&& (!ScheduleFragment.isLeave || !inviteFlag.equals("1"))
								&& lessonSecondCount > Math.abs(startTime)) {
							LeaveDialog leaveDialog = new LeaveDialog(context, new LeaveDialog.OnLeaveConfirmListener() {
								@Override
								public void onConfirm() {
									((ScheduleFragment) fragment).refreshDatas();
								}
							});
							leaveDialog.setLastSeconds(lessonSecondCount);
							leaveDialog.setLessonFid(item.getLessonId());
							leaveDialog.initToKnow();
						}
					} else {
						// Normal mode: inside the enter window the tap starts the enter flow;
						// lessonId, subject name and item values are stored first because the
						// asynchronous callbacks read them.
						if (lessonSecondCount < Math.abs(startTime)
								&& Math.abs(lessonSecondCount) < (canTime + endTime)) {

							if (ScheduleFragment.isLeave) {
								LeaveDialog leaveDialog = new LeaveDialog(context,
										new LeaveDialog.OnLeaveConfirmListener() {
											@Override
											public void onConfirm() {
												((ScheduleFragment) fragment).refreshDatas();
											}
										});
								leaveDialog.setLastSeconds(lessonSecondCount);
								leaveDialog.setLessonFid(item.getLessonId());
								leaveDialog.initToKnow();
							} else {
								currentLessonId = item.getLessonId();
								subjectName = item.getSubjectName();
								AppContext.token = item.getLeaveState();
								// Requested up front with the lesson id, before the address
								// request starts.
								AgoraVoiceManager.fetchChannelKeys(currentLessonId);
								requestRoomAddress();
								// Also published to the fragment's static field so code outside
								// this adapter can see which lesson is being entered.
								ScheduleFragment.currentLessonId = currentLessonId;
							}
						} else {
							// Outside the enter window, only rows with the fixed subject literal
							// may still enter.
							if (mode.equals("演示")) {
								currentLessonId = item.getLessonId();
								subjectName = item.getSubjectName();
								AppContext.token = item.getLeaveState();
								AgoraVoiceManager.fetchChannelKeys(currentLessonId);
								requestRoomAddress();
							}
						}
					}
				} else {
					// Status other than "0": recorded flag "0" means there is nothing to fetch, so
					// the tap is only logged.
					if (checkFlag.equals("0")) {
						Logger.log("SSSS","没有录播=="+position);
					} else {
						recordedLessonId = item.getLessonId();
						recordedTeacherName = item.getTeacherName();
						subjectName = item.getSubjectName();
						HashMap<String, String> maps = new HashMap<>();
						maps.put("userId", UserInfo.getUser().getId() + "");
						maps.put("lessonId", item.getLessonId());
						Logger.log("SSSS", "userId==" + UserInfo.getUser().getId());
						Logger.log("SSSS", "lessonId==" + item.getLessonId());
						// The request is tied to the fragment under the "getRecordedList" key; the
						// list itself is handled in onRecordedListReceived using the lesson and
						// teacher stored just above.
						new ApiRequester(fragment, "getRecordedList").request("/lesson/getStuTrailVideoList", maps);
						StatisticsManager.getInstance().onEvent(context, "stu_kb_11");
					}
				}
			}

		});

		holderCopy.homeWorkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().onEvent(context, "stu_kb_9");
				// Saved before the request so the homework callback can update this row's state.
				selectedPosition = position;
				// A null homework state or "0" means no homework to open, matching the grey style
				// set above.
				if (coursewareFlag != null && !coursewareFlag.equals("0")) {
					loadHomeworkInfo(item.getLessonId());
				}
			}
		});
		return convertView;
	}
	/**
	 * Reuses a socket IP the user picked earlier, but only when the selection flag is set, the
	 * saved IP is non-empty, and the IP occurs as a substring of the stored ping-info text. On a
	 * match it overwrites the socketIP preference and the AgoraConfig address, using default ports
	 * when none are stored. It returns true only then; any exception is logged and gives false.
	 */
	private boolean loadLocalIp() {
		try {
			Logger.log("dyc", "验证是否从本地加载IP");
			boolean hasResult =PreferenceStore.getInstance(AppContext.context, null).getBoolean("selectIp");
			String ip =PreferenceStore.getInstance(AppContext.context, null).getStringOrDefault("socketNewIP", "");
			SharedPreferences pingPrefs = AppContext.context.
					getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE);
			String listIp = pingPrefs.getString("pingInfo","");

			// contains is a plain substring test, so an IP that appears inside a longer entry in
			// the ping text also counts as a match.
			if(hasResult && !ip.equals("") && listIp.contains(ip)){
				PreferenceStore.getInstance(AppContext.context, null).putString("socketIP", ip);
				AgoraConfig.socketIp = ip;
				AgoraConfig.socketPort =PreferenceStore.getInstance(AppContext.context, null).getIntOrDefault("port", 5122);
				AgoraConfig.udpPort =PreferenceStore.getInstance(AppContext.context, null).getIntOrDefault("portUdp", 5120);
				Logger.log("dyc", "验证从本地加载IP成功：IP:"+ip);
				return true;
			}
		} catch (Exception e) {
			Logger.log("dyc", "本地读取IP失败："+e.getMessage());
		}
		return false;
	}
	private void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	/**
	 * Keeps a single ProgressDialog and reuses it, dismissing it before setting the new message;
	 * any exception from show is swallowed, for example when the window can no longer host a
	 * dialog.
	 */
	private void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		} else {
			progressDialog.dismiss();
		}

		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * Starts the enter flow. The countdown dialog is shown first, and it resets the readiness
	 * flags, so the countdown runs while the address and enter requests are in flight.
	 */
	public void requestRoomAddress() {
		StatisticsManager.getInstance().onEvent(context, "stu_kb_10");
		showEnterRoomDialog();

		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", UserInfo.getUser().getId());
		new LessonApi(context).getServerAddress(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				// A null payload ends the flow here: nothing calls enterRoom and the countdown
				// dialog stays up.
				if(data != null){
					JsonMap<String, Object> map = JsonParser.parse(data).getJsonMap("data");
					String domain = map.getStr("ip");
					int port = map.getInt("port");
					int udpPort = map.getInt("udpPort");
					// type 2 means the returned domain is the socket host itself, so it is stored
					// and used at once; any other type goes through fetchServerAddress, which may
					// resolve a different host.
					int type = map.getInt("type");
					Logger.log("dyc", "收到服务端信息domain："+domain+"端口号："+port);

					// The returned values are stored in MainApplication first because
					// fetchServerAddress reads the server URL and ports back from there.
					MainApplication.serverUrl = domain;
					MainApplication.serverPort = port;
					MainApplication.serverPortUdp = udpPort;

					if(type == 2){
						AgoraConfig.socketIp = domain;
						AgoraConfig.socketPort = port;
						AgoraConfig.udpPort = udpPort;
						PreferenceStore.getInstance(AppContext.context, null).putString("socketIP", domain);
						PreferenceStore.getInstance(AppContext.context, null).putInt("port", MainApplication.serverPort);
						PreferenceStore.getInstance(AppContext.context, null).putInt("portUdp", MainApplication.serverPortUdp);
						enterRoom(currentLessonId, UserInfo.getUser().getId() + "");
					}else{
						fetchServerAddress(type);
					}
				}
			}

			@Override
			public void onError(String errCode, String errMsg) {
				// On failure the last cached socket address and ports are restored into
				// AgoraConfig, then fetchServerAddress(0) runs, which does not overwrite them with
				// a decoded host.
				AgoraConfig.socketIp = PreferenceStore.getInstance(AppContext.context, null).getString("socketIP");
				AgoraConfig.socketPort = PreferenceStore.getInstance(AppContext.context, null).getInt("port");
				AgoraConfig.udpPort = PreferenceStore.getInstance(AppContext.context, null).getInt("portUdp");
				fetchServerAddress(0);
			}
		});
	}
	/**
	 * Requests the URL that DesCodec encodes from MainApplication.serverUrl and decodes the reply
	 * text. For type 1 a non-empty decoded value becomes the socket host; for other types a
	 * non-empty value is ignored. An empty value stores serverUrl and the ports as the preferred
	 * socket values. Success and failure both try loadLocalIp and then call enterRoom, so the flow
	 * continues even when this lookup fails.
	 */
	private void fetchServerAddress(final int type){
		String url = serverApi.encodeUrl(MainApplication.serverUrl);
		requestClient.request(url, null, new AsyncHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int code, Header[] arg1, byte[] data) {
				// The body bytes are turned into a String with the platform default charset before
				// being decoded.
				String encodeData = new String(data);
				String decodeData = serverApi.decodeText(encodeData);
				if (!decodeData.isEmpty()) {
					if(type == 1){
						AgoraConfig.socketIp = decodeData;
						AgoraConfig.socketPort = MainApplication.serverPort;
						AgoraConfig.udpPort = MainApplication.serverPortUdp;
						PreferenceStore.getInstance(AppContext.context, null).putString("socketIP", decodeData);
						PreferenceStore.getInstance(AppContext.context, null).putInt("port", MainApplication.serverPort);
						PreferenceStore.getInstance(AppContext.context, null).putInt("portUdp", MainApplication.serverPortUdp);
					}
				} else {
					// Only the stored preferences are updated here, not AgoraConfig, so
					// loadLocalIp below or the values already in AgoraConfig decide the address
					// actually used.
					PreferenceStore.getInstance(AppContext.context, null).putString("socketIP", MainApplication.serverUrl);
					PreferenceStore.getInstance(AppContext.context, null).putInt("port", MainApplication.serverPort);
					PreferenceStore.getInstance(AppContext.context, null).putInt("portUdp", MainApplication.serverPortUdp);
				}

				//尝试一遍本地存储
				loadLocalIp();
				enterRoom(currentLessonId, UserInfo.getUser().getId() + "");

			}

			@Override
			public void onFailure(int code, Header[] arg1, byte[] data, Throwable arg3) {
				// Only the progress dialog is dismissed; the enter-room countdown dialog stays up
				// because enterRoom still runs below.
				dismissProgress();
				//尝试一遍本地IP
				loadLocalIp();
				enterRoom(currentLessonId, UserInfo.getUser().getId() + "");
			}
		});
	}

	/**
	 * Created once by showEnterRoomDialog and reused; its countdown and close callbacks set the
	 * flags that tryStartClassroom checks.
	 */
	EnterRoomDialog enterRoomDialog;
	/**
	 * Asks for microphone permission; whatever happens in the dialog, its click callback continues
	 * with onEnterReady, so entry goes ahead after the dialog is tapped.
	 */
	private void showMicPermission(final String roomId) {
		MicPermissionDialog dialog = new MicPermissionDialog(context, new MicPermissionDialog.PermissionListener() {
			@Override
			public void onClick() {
				onEnterReady(roomId);
			}
		});
		dialog.show();
	}
	/**
	 * 进入教室
	 */
	public void enterRoom(final String lessonId, String userId) {
		// Cleared first so loadRecordedMedia builds a fresh list for this lesson. That request
		// runs alongside the enter request, so the list passed to the classroom is whatever has
		// arrived when tryStartClassroom runs, possibly still null.
		mediaList = null;
		loadRecordedMedia(userId, lessonId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Device description in the form "release:brand-model", sent with the enter request.
		String deviceInfo = Build.VERSION.RELEASE + ":" + Build.BRAND + "-" + Build.MODEL;
		params.put("lessonId", lessonId);
		params.put("userId", userId);
		params.put("apiVersion", com.pelvano.libs.business.AppInfo.apiVersion);
		params.put("appVersion", AppInfo.getVersionName(context));
		params.put("sysInfo", "android");
		params.put("deviceInfo", deviceInfo);
		params.put("umengAppKey", AppInfo.getUmengAppKey());
		params.put("appSource", AppInfo.getAppFlavor(AppContext.context));
		// In debug mode the request also carries attendId, which the server side uses with the
		// audit flow handled below.
		if (AppInfo.debugMode) {
			params.put("attendId", UserInfo.getUser().getRoomUid() + "");
		}
		new LessonApi(context).enterClassroom(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);
				if (data != null && !data.equals("")) {

					// Only result "success" goes on to parse the room data; any other result
					// reports the server message, logs it through uploadErrorLog with code -5, and
					// closes both dialogs.
					if (JsonParser.parse(data).getStr("result").equals("success")) {
						EnterRoomUserInfo userInfo = (EnterRoomUserInfo) JsonUtils.fromJson(
								JsonParser.parse(data).getStr("data"), EnterRoomUserInfo.class);
						// A payload that does not map to EnterRoomUserInfo shows a toast and stops
						// here.
						if (userInfo == null) {
							LogWriter.error("ApiInfo", "学生进入教室Json：" + data);
							ToastUtil.show(context, "进入教室失败，请重新进入!");
							return;
						}

						userInfo.getTeacher().setType(ClientTypeEnum.T.name());

						ScheduleFragment.linkUrl = userInfo.getLinkUrl() + "";

						Logger.log("SSSS", "linkUrl~~" + ScheduleFragment.linkUrl);

						try {
							// The data object is parsed again with org.json to read the three
							// optional fields; a JSONException here is only printed, and entry
							// goes on with the previous values.
							if (new JSONObject(data).getJSONObject("data").has("startFlag")) {
								startFlag = new JSONObject(data).getJSONObject("data").getString("startFlag");
								socketFlag = new JSONObject(data).getJSONObject("data").getInt("socketFlag");
								lessonSecondCount = new JSONObject(data).getJSONObject("data").getInt("lessonSecondCount");
								// In debug mode, startFlag "0" stops entry: the countdown dialog
								// is closed and a one-button dialog is shown instead.
								if (AppInfo.debugMode && startFlag.equals("0")) {
									dismissEnterRoomDialog();
									testRoomDialog = new TestRoomDialog(context,
											DialogStateEnum.test_room_people_state_hint.name(),
											new TestRoomDialog.DialogButtonListener() {
												@Override
												public String onCancel(String type, String roomResult) {
													return null;
												}

												@Override
												public String onConfirm(String type, String roomResult) {
													if (testRoomDialog != null) {
														testRoomDialog.dismiss();
													}
													return null;
												}
											});
									testRoomDialog.setTitleAndMessage("未开始上课,暂时无法旁听", "");
									testRoomDialog.hideCancelAndSetOkText("知道了");
									testRoomDialog.show();
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Marks the student whose id matches the signed-in user, sets the app tag
						// and user type from that student's type, and gives each student a color
						// by type A or B. The current-student check comes after setCurrentStu in
						// the same pass, so a match is handled at once.
						if (ListUtils.isNotEmpty(userInfo.getStudent())) {
							List<RoomUserInfo> listStudent = userInfo.getStudent();
							for (int i = 0; i < listStudent.size(); i++) {
								if ((UserInfo.getUser().getId() + "")
										.equals((String.valueOf(((RoomUserInfo) listStudent.get(i)).getId())))) {
									((RoomUserInfo) listStudent.get(i)).setCurrentStu(true);
								}

								if (((RoomUserInfo) listStudent.get(i)).getCurrentStu()
										&& ((RoomUserInfo) listStudent.get(i)).getType().equals(ClientTypeEnum.A.name())) {
									AppContext.appTag = ClientTypeEnum.student_A.name();
									UserInfo.userType(ClientTypeEnum.student_A.name());
								} else if (((RoomUserInfo) listStudent.get(i)).getCurrentStu()
										&& ((RoomUserInfo) listStudent.get(i)).getType().equals(ClientTypeEnum.B.name())) {
									AppContext.appTag = ClientTypeEnum.student_B.name();
									UserInfo.userType(ClientTypeEnum.student_B.name());
								}

								if (((RoomUserInfo) listStudent.get(i)).getType().equals(ClientTypeEnum.A.name())) {
									((RoomUserInfo) listStudent.get(i)).setColor("blue");
								} else if (((RoomUserInfo) listStudent.get(i)).getType().equals(ClientTypeEnum.B.name())) {
									((RoomUserInfo) listStudent.get(i)).setColor("green");
								}
							}
						}

						if (LessonUserCache.isTeacher()) {
							UserInfo.getUser().setHeadPicture(userInfo.getTeacher().getHeadPicture());
						}

						// Stored globally for the classroom screen to read after it starts.
						UserInfo.setRoomUserInfo(userInfo);

						if (userInfo == null) {
							LogWriter.error("ApiInfo", "学生进入教室Json：" + data);
							ToastUtil.show(context, "进入教室失败，请重新进入!");
						} else {
							LogWriter.info("ApiInfo", "学生进入教室Json：" + data);

							// Debug mode turns the user into an audit user after the student loop,
							// so it overrides the type set there.
							if (AppInfo.debugMode) {
								UserInfo.getUser().setUserType(ClientTypeEnum.audit.name());
								AppContext.appTag = ClientTypeEnum.audit.name();
							}

							// The student and teacher objects are converted to
							// LessonData.ClassUserInfo by serializing to JSON and parsing back
							// with a Gson TypeToken, which copies the fields whose names match.
							List<LessonData.ClassUserInfo> studentList = (List<LessonData.ClassUserInfo>) JsonUtils
									.fromJson(JsonUtils.toJson(userInfo.getStudent()),
											new TypeToken<List<LessonData.ClassUserInfo>>() {
									}.getType());
							lessonData.setStudentList(studentList);

							LessonData.ClassUserInfo teacherInfo = (LessonData.ClassUserInfo) JsonUtils
									.fromJson(JsonUtils.toJson(userInfo.getTeacher()), LessonData.ClassUserInfo.class);
							lessonData.setTeacherInfo(teacherInfo);

							mediaState = userInfo.getHasMedia() + "";

							// With audio permission the room is marked ready at once; otherwise
							// the mic dialog is shown first, and tapping it marks the room ready.
							if (permissionHelper.checkAudioPermission()) {
								onEnterReady(userInfo.getLessonId() + "");
							} else {
								showMicPermission(userInfo.getLessonId() + "");
							}
						}
					} else {
						String message = JsonParser.parse(data).getStr("message");
						uploadErrorLog(message, "进入教室失败", -5);
						ToastUtil.show(context, message);
						dismissProgress();
						dismissEnterRoomDialog();
					}
				} else {
					uploadErrorLog("进入教室失败", "进入教室失败", -5);
					ToastUtil.show(context, "进入教室失败，请重新进入!");
					dismissProgress();
					dismissEnterRoomDialog();
				}
			}

			@Override
			public void onError(String errCode, String message) {
				Logger.log("SSSS", "message==" + message);
				uploadErrorLog(message, "进入教室失败", -5);
				ToastUtil.show(context, "进入教室失败，请重新进入!");
				dismissProgress();
				dismissEnterRoomDialog();
			}
		});
	}

	// Starts the classroom once the countdown has finished and the room data is ready, unless the user closed the dialog.
	private void tryStartClassroom() {
		// Launches only when all three flags agree: the countdown has finished, the room data is
		// ready, and the dialog was not closed. It is called from both onEnterReady and the
		// countdown callback, so whichever of the two comes second opens the classroom.
		if (enterRoomConfirmed && enterRoomReady && !enterRoomCancelled) {
			// The room token is derived from the room id with DigestUtil and published to
			// AgoraConfig before the classroom activity starts.
			String token = DigestUtil.digest("ROOM_TOKEN_PREFIX@" + roomId);
			Logger.log("dyc", "根据课程ID算出TOKEN");
			AgoraConfig.token = token;
			Logger.log("dyc", "socketIP："+AgoraConfig.socketIp+"端口："+AgoraConfig.socketPort);
			Intent intent = new Intent(context, TestStudentBlackboardActivity.class);
			intent.putExtra("subject", subjectName);
			intent.putExtra("mediaState", mediaState);
			intent.putExtra("mediaList", (Serializable) mediaList);
			// The preferred IP list comes from the stored good-ping list and is rebuilt with
			// defaults; socketFlag 1 from the enter response is passed to control that build.
			// ClassService's shared list is cleared and refilled before the activity starts.
			List<IpInfo> mIpList = IpListManager.parseIpInfoList(
					context.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE).getString("goodPingList", ""));
			ClassService.mIpList.clear();
			ClassService.mIpList.addAll(IpListManager.buildIpDataListWithDefault(mIpList,socketFlag == 1));
			context.startActivity(intent);
            dismissEnterRoomDialog();
		}
	}

	@SuppressLint("DefaultLocale")
	private void onEnterReady(final String roomId) {
		this.roomId = roomId;
		enterRoomReady = true;
		tryStartClassroom();
	}

	/**
	 * The three flags are reset by showEnterRoomDialog for every attempt, so an old attempt's
	 * state cannot start a new one.
	 */
	String roomId;
	boolean enterRoomConfirmed = false;
	boolean enterRoomCancelled = false;
	boolean enterRoomReady = false;

	/**
	 * Builds the recording list for the lesson stored on the last recording click. The minor
	 * version comes from the second dot-separated part of the first entry's appVersion. Minor 2 or
	 * below gives one VoiceInfo per entry. Higher minors merge all entries into one VoiceInfo with
	 * summed voiceTime, the lists of numbers, ids and voice flags, and the id and appVersion of
	 * the last entry. Example: "1.2.5" gives 2, so one VoiceInfo per entry; "1.3.0" gives 3, so
	 * one merged VoiceInfo.
	 */
	@Override
	public void onRecordedListReceived(String datas) {
		Logger.log("SSSS", "datas==" + datas);
		List<VoiceInfo> list = new ArrayList<>();
		try {
			if (new JSONObject(datas).getString("result").equals("success")) {
				JSONArray jsonArray = new JSONObject(datas).getJSONArray("data");
				// An empty data array makes getJSONObject(0) throw a JSONException, which is
				// caught below, so nothing opens. An appVersion with no dot, or a non-numeric
				// second part, throws a runtime exception that this catch does not handle.
				String versionNumber = jsonArray.getJSONObject(0).getString("appVersion");
				String version = versionNumber.split("\\.")[1];

				if (Integer.parseInt(version) <= 2) {
					for (int i = 0; i < jsonArray.length(); i++) {
						VoiceInfo voiceInfo = new VoiceInfo();
						JSONObject itemObject = jsonArray.getJSONObject(i);
						String id = itemObject.getString("id");
						String voiceTime = itemObject.getString("voiceTime");
						String appVersion = itemObject.getString("appVersion");
						voiceInfo.setId(id);
						voiceInfo.setVoiceTime(voiceTime);
						voiceInfo.setVersionName(appVersion);
						voiceInfo.setDelete(false);
						list.add(voiceInfo);
					}
				} else {
					List<String> mp3List = new ArrayList<String>();
					List<String> idList = new ArrayList<String>();
					List<String> hasVoice = new ArrayList<String>();
					String appVersion = "";
					String id = "";
					int voiceInt = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemObject = jsonArray.getJSONObject(i);
						mp3List.add(itemObject.getString("number"));
						idList.add(itemObject.getString("id"));
						hasVoice.add(itemObject.getString("hasVoice"));
						id = itemObject.getString("id");
						voiceInt += itemObject.getInt("voiceTime");
						appVersion = itemObject.getString("appVersion");
					}
					VoiceInfo voiceInfo = new VoiceInfo();
					voiceInfo.setId(id);
					voiceInfo.setVoiceTime(voiceInt + "");
					voiceInfo.setVersionName(appVersion);
					voiceInfo.setmMp3List(mp3List);
					voiceInfo.setmIdList(idList);
					voiceInfo.setmHasVoice(hasVoice);
					voiceInfo.setDelete(false);
					list.add(voiceInfo);
				}
				// The recording screen opens only when the cache directory for the lesson can be
				// ensured; otherwise a toast is shown.
				if (FileCacheManager.getInstance().ensureDir(recordedLessonId)) {
					Intent intent = new Intent(context, RecordedListActivity.class);
					intent.putExtra("lessonId", recordedLessonId);
					intent.putExtra("teacherName", recordedTeacherName);
					intent.putExtra("subjectName", subjectName);
					intent.putExtra("datas", (Serializable) list);
					context.startActivity(intent);
				} else {
					ToastUtil.show(context, "SD卡不存在");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 上传错误信息
	 */
	private void uploadErrorLog(String errMsg, String errorDesc, int errorCode) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apiVersion", com.pelvano.libs.business.AppInfo.apiVersion);
		map.put("errMsg", errMsg);
		// Error time is sent as epoch milliseconds.
		map.put("errTime", System.currentTimeMillis());
		map.put("appErrDomain", "ClassService");
		map.put("appErrCode", errorCode);
		map.put("appErrDesc", errorDesc);
		map.put("appVersion", AgoraConfig.appVersion);
		map.put("sysInfo", "ANDROID");
		map.put("deviceInfo", "android" + com.pelvano.libs.business.AppInfo.osVersion + ":"
				+ com.pelvano.libs.business.AppInfo.deviceBrand + "-" + com.pelvano.libs.business.AppInfo.deviceModel);
		map.put("appSource", AppInfo.getAppFlavor(AppContext.context));
		map.put("appNetwork", AndroidUtil.getNetworkType(AppContext.context));
		map.put("appIp", AndroidUtil.getIpAddress(AppContext.context));
		if (UserInfo.getUser() != null) {
			map.put("userId", UserInfo.getUser().getId() + "");
		}
		new LessonApi(AppContext.context).uploadError(map, new Callback<Void>() {
			@Override
			public void onSuccess(Void data) {
				Logger.log("dyc", "upload上传错误信息成功：");
			}

			@Override
			public void onError(String errCode, String message) {
				Logger.log("dyc", "upload上传错误信息失败:"+message);
			}
		});
	}

	/**
	 * Fetches the lesson's student media for the classroom. post belongs to this call only and is
	 * used to drop duplicate entries that share both mediaType and fileUrl, keeping the first.
	 * mediaList is created when the response arrives; a failed request or a non-success result
	 * leaves it as it was, possibly null.
	 */
	private void loadRecordedMedia(String userId, String lessonId) {

		final List<MediaList> post = new ArrayList<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("lessonId", lessonId);
		params.put("type", "STU");
		new LessonApi(AppContext.context).getMediaList(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "onSuccess==" + data);
				MediaList media = null;
				if (mediaList == null) {
					mediaList = new ArrayList<>();
				}
				try {
					JSONObject jsonObject = new JSONObject(data);
					String result = jsonObject.getString("result");
					if (result.equals("success")) {
						JSONArray array = jsonObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							media = new MediaList();
							String mediaType = object.getString("mediaType");
							String fileUrl = object.getString("fileUrl");

							boolean flag = false;
							// The inner loop checks every kept entry; a match on both media type
							// and file URL skips the new object.
							for (int j = 0; j < post.size(); j++) {
								String type = post.get(j).getMediaType();
								String file = post.get(j).getFileUrl();
								if (type.equals(mediaType) && file.equals(fileUrl)) {
									flag = true;
								}
							}
							if (!flag) {
								media.setDocName(object.getString("docName"));
								media.setLessonId(object.getString("docId"));
								media.setPageId(object.getString("pageNo"));
								media.setDocId(object.getString("docFid"));
								media.setFileUrl(object.getString("fileUrl"));
								media.setMediaType(object.getString("mediaType"));
								media.setFileType(object.getString("fileType"));
								mediaList.add(media);
								post.add(media);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errCode, String message) {
				Logger.log("SSSS", "message==" + message);
			}
		});
	}

	/**
	 * Holds one row's views. setState applies a preset for block color, text colors, state label
	 * and button visibility. The getView code after each setState call may override the classroom
	 * background it sets.
	 */
	class ViewHolder {
		LinearLayout rootLayout, courseStateLayout, contentLayout, arrowLayout, buttonLayout, classroomLayout,
				checkCoursewareLayout, homeWorkLayout, spareLayout;
		ImageView invitationIcon, arrowImage, checkCoursewareImage, classroomImage, homeWorkImage;
		TextView courseIdText, stateText, timeText, teacherNameText, subjectNameText, timePeriodText, themeText,
				contentText, checkCoursewareText, classroomText, homeWorkText;

		/**
		 * States 0 and 1 are countdowns in red or blue, with the button enabled only in 0. State 2
		 * is a finished lesson, 3 an overdue row with its buttons hidden, 4 a started or expired
		 * lesson, and 5 to 7 green deduction rows. Other values change nothing.
		 */
		private void setState(int state) {

			switch (state) {
				case 0:
					courseStateLayout.setBackgroundResource(R.drawable.blockorange);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_red));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_red));
					stateText.setVisibility(View.VISIBLE);
					stateText.setText("距开始上课");
					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.intoclassroom_bg);
					break;
				case 1:
					courseStateLayout.setBackgroundResource(R.drawable.blockblue);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_blue));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_blue));
					stateText.setVisibility(View.VISIBLE);
					stateText.setText("距开始上课");
					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					break;
				case 2:
					courseStateLayout.setBackgroundResource(R.drawable.blockgreen);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					timeText.setText(R.string.courseware_end);
					stateText.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					break;
				// This case alone hides the button row and leaves the classroom background
				// untouched.
				case 3:
					courseStateLayout.setBackgroundResource(R.drawable.blockgrey);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_grey));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_grey));
					stateText.setVisibility(View.GONE);
					timeText.setText(R.string.courseware_overdue);
					buttonLayout.setVisibility(View.GONE);
					break;
				case 4:
					courseStateLayout.setBackgroundResource(R.drawable.blockorange);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_red));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_red));
					timeText.setText("授课完成后\n请结束课程");
					stateText.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					break;
				case 5:
					courseStateLayout.setBackgroundResource(R.drawable.blockgreen);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					timeText.setText("0课时");
					stateText.setVisibility(View.VISIBLE);
					stateText.setText("请假扣除");
					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					break;

				case 6:
					courseStateLayout.setBackgroundResource(R.drawable.blockgreen);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					stateText.setVisibility(View.VISIBLE);
					stateText.setText("请假扣除");
					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					break;
				case 7:
					courseStateLayout.setBackgroundResource(R.drawable.blockgreen);
					courseIdText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					timeText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					stateText.setVisibility(View.VISIBLE);
					// Only this case sets the state label color, and the other cases do not reset
					// it.
					stateText.setTextColor(context.getResources().getColor(R.color.schedule_green));
					stateText.setText("旷课扣除");

					buttonLayout.setVisibility(View.VISIBLE);
					classroomLayout.setBackgroundResource(R.drawable.sure_time_can_no_click_bg);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Loads homework details for a lesson. Status "0" marks the clicked row's homework state "2",
	 * redraws the list, and opens the detail screen through the fragment for a result with the row
	 * position. Status "1" opens the replenish screen. Any other status does nothing.
	 */
	private void loadHomeworkInfo(String studentCourseId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lessonId", studentCourseId);
		new LessonApi(context).getHomeworkInfo(params, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS", "data==" + data);
				try {
					JSONObject obj = new JSONObject(data);
					JSONObject itemObj = obj.getJSONObject("data");
					HomeWorkInfo homeWorkInfo = new HomeWorkInfo();
					// getString throws when a key is missing, so every key except studentComment
					// must be present, or the catch below skips opening any screen.
					homeWorkInfo.setSubjectId(itemObj.getString("subjectId"));
					homeWorkInfo.setSubjectName(itemObj.getString("subjectName"));
					homeWorkInfo.setGradeName(itemObj.getString("gradeName"));
					homeWorkInfo.setGradeId(itemObj.getString("gradeId"));
					homeWorkInfo.setHomeworkId(itemObj.getString("homeworkId"));
					homeWorkInfo.setStudentName(itemObj.getString("studentName"));
					homeWorkInfo.setHomeworkName(itemObj.getString("homeworkName"));
					homeWorkInfo.setHomeworkType(itemObj.getString("homeworkType"));
					homeWorkInfo.setRequestTime(itemObj.getString("requestTime"));
					homeWorkInfo.setTeacherAttachment(itemObj.getString("teacherAttachment"));
					homeWorkInfo.setTeacherMessage(itemObj.getString("teacherMessage"));
					homeWorkInfo.setStudentAttachment(itemObj.getString("studentAttachment"));
					homeWorkInfo.setStudentMessage(itemObj.getString("studentMessage"));
					homeWorkInfo.setStudentId(itemObj.getString("studentId"));
					homeWorkInfo.setLessonId(itemObj.getString("lessonId"));
					homeWorkInfo.setTeacherName(itemObj.getString("teacherName"));
					homeWorkInfo.setCreatedOn(itemObj.getString("createdOn"));
					homeWorkInfo.setStatus(itemObj.getString("status"));
					if (itemObj.has("studentComment")) {
						homeWorkInfo.setStudentComment(itemObj.getString("studentComment"));
					}
					homeWorkInfo.setIsRead(itemObj.getString("isRead"));
					if (homeWorkInfo.getStatus().equals("0")) {
						// Uses the position saved at click time; if setItems has since shortened
						// the list, this index can be out of range.
						items.get(selectedPosition).setHomeworkState("2");
						notifyDataSetChanged();
						Intent intent = new Intent(context, HomeWorkDetailActivity.class);
						intent.putExtra("homework", homeWorkInfo);
						intent.putExtra("position", selectedPosition);
                        // Started from the fragment so the result goes to the fragment's
                        // onActivityResult with this request code and the position extra.
                        fragment.startActivityForResult(intent, 8738);
					} else if (homeWorkInfo.getStatus().equals("1")) {
						Intent intent = new Intent(context, ReplenishHomeWorkActivity.class);
						intent.putExtra("homework", homeWorkInfo);
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errCode, String message) {
				Logger.log("SSSS", "message==" + message);
			}
		});
	}

    /**
     * The dialog is created once and reused. Each call resets all three entry flags before showing
     * it and starting its countdown, so a close or finish from an earlier attempt does not carry
     * over.
     */
    private void showEnterRoomDialog(){
        if(enterRoomDialog == null){
            enterRoomDialog = new EnterRoomDialog(context, new EnterRoomDialog.EnterRoomCallback() {
                @Override
                public void onCountdownFinished() {
                    enterRoomConfirmed = true;
                    tryStartClassroom();
                }

                @Override
                public void onCloseClicked(){
                    // Closing only sets the cancel flag; requests already in flight go on, but
                    // tryStartClassroom will not launch for this attempt.
                    enterRoomCancelled = true;
                }
            });
        }
        enterRoomReady = false;
        enterRoomCancelled = false;
        enterRoomConfirmed = false;
        enterRoomDialog.show();
        enterRoomDialog.startEnter();
    }
    /**
     * Safe to call before the dialog exists; it is called on every failure path and after a
     * launch.
     */
    private void dismissEnterRoomDialog(){
        if(enterRoomDialog != null){
            enterRoomDialog.dismiss();
        }
    }
}
