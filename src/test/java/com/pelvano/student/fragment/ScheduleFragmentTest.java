/*
 * Exercises the timetable tab of the main screen, which is reached through the coach button and
 * found by the fragment tag mTabTeacherFragment. Helpers read the list's lesson ids from the
 * adapter's RoomSettings items. Other helpers draw pull gestures, drive the subject, time and
 * search controls, and poll the main looper until a condition holds. The tests cover today's
 * lessons with a live countdown, details and courseware links, search, status and subject and time
 * filters that narrow the list together, and pull-down reloads that keep the current filter. They
 * also cover paging after failed loads, media caching across timetables, a first reply that fails
 * on an expired login, and a view that is built again.
 */
package com.pelvano.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.avplayer.utils.CacheDownloadView;
import com.pelvano.avplayer.utils.ProxyCacheHolder;
import com.pelvano.libs.business.models.RoomSettings;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.CheckCoursewareActivity;
import com.pelvano.student.activity.CourseListActivity;
import com.pelvano.student.activity.CourseDetailsActivity;
import com.pelvano.student.activity.GuideLessionActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.fragment.testing.MyTestingFragmentTest;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** Idles the main looper (where the replies arrive) until done, for at most five seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Two hundred rounds of 25 ms make the five-second limit. On timeout it returns without
		// failing, so the caller's own assertion reports the problem.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		// The final idle runs whatever the last reply posted, even when the condition already held
		// at the first check.
		ShadowLooper.idleMainLooper();
	}

	/** The lesson ids of the timetable's rows. */
	public static List<String> rows(View root) {
		ListView list = root.findViewById(android.R.id.list);
		List<String> ids = new ArrayList<>();
		// The adapter is checked on every round, so the result is empty until the first reply has
		// set an adapter. Items that are not RoomSettings are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof RoomSettings) {
				ids.add(((RoomSettings) list.getAdapter().getItem(i)).getLessonId());
			}
		}
		return ids;
	}

	/**
	 * Returns the status of the row with this lesson id, or null when no row matches.
	 */
	private static String statusOf(View root, String lessonId) {
		ListView list = root.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof RoomSettings && ((RoomSettings) row).getLessonId().equals(lessonId)) {
				return ((RoomSettings) row).getStatus();
			}
		}
		return null;
	}

	/** The first row of the list, laid out. */
	public static View firstRow(View root) {
		ListView list = root.findViewById(android.R.id.list);
		// The list builds child views only when populated, and header views come first. Index
		// getHeaderViewsCount is therefore the first lesson row.
		shadowOf(list).populateItems();
		return list.getChildAt(list.getHeaderViewsCount());
	}

	/** A finger drawn over the pull-to-refresh list from one height to another: down from the top reloads, up from the bottom loads the next page. */
	private static void pull(View tab, int fromY, int toY) {
		View pull = tab.findViewById(R.id.pull_refresh_list);
		// The middle move sits one seventh of the way. For 5 to 400 that is (30 + 400) / 7 = 61,
		// and for 400 to 5 it is (2400 + 5) / 7 = 343.
		for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY * 6 + toY) / 7},
				{MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
			// Every event uses time 0 and x = 100. Only the action and y change.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
		}
	}

	/** Picks the third subject of the subject popup (physics, 物理). */
	private static void choosePhysics(View tab) throws InterruptedException {
		// The previous popup is kept so the wait can spot the new one by identity. Without it, an
		// older popup would end the wait at once.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tab.findViewById(R.id.linear_change_subject).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		GridView subjects = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_subjects);
		shadowOf(subjects).populateItems();
		// Position 2 in the grid is the third subject.
		subjects.performItemClick(subjects.getChildAt(2), 2, 0);
	}

	/** Picks the time range from today to ten days on in the time popup. */
	private static void chooseTodayToTenDaysOn(View tab) {
		tab.findViewById(R.id.linear_change_time).performClick();
		View time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar in10Days = Calendar.getInstance();
		// Only the end date is set, to ten days from now. The start date is left at the picker's
		// value.
		in10Days.add(Calendar.DAY_OF_MONTH, 10);
		((DatePicker) time.findViewById(R.id.datepicker_end)).updateDate(in10Days.get(Calendar.YEAR),
				in10Days.get(Calendar.MONTH), in10Days.get(Calendar.DAY_OF_MONTH));
		time.findViewById(R.id.text_sure).performClick();
	}

	/** Types the words into the search box and sends them with the keyboard's search key. */
	private static void search(View tab, String words) {
		EditText search = tab.findViewById(R.id.search_schedule);
		search.requestFocus();
		// The activity is also told that the search box has focus, because focus is not set by
		// requestFocus alone in this runner.
		shadowOf((Activity) tab.getContext()).setCurrentFocus(search);
		search.setText(words);
		// The search runs through the editor-action path, as it would when the keyboard's search
		// key is pressed.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Pulls the list down and waits until its reload has ended. */
	private static void pullDownAndWait(View tab) throws InterruptedException {
		pull(tab, 5, 400);
		PullToRefreshListView list = tab.findViewById(R.id.pull_refresh_list);
		waitFor(() -> !list.isRefreshing());
	}

	/** The timetable tab of a new main screen, once its first reply has set the list's rows. */
	private static View openTimetable() throws InterruptedException {
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		View tab = activity.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment").getView();
		waitFor(() -> !rows(tab).isEmpty());
		return tab;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void timetableTabShowsTodaysLessonsWithCountdownOpensTheDetailsAndSearches() throws Exception {
		backend.signInStudent();
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		View tab = activity.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment").getView();
		// The wait also covers the media list of the shared cache view, because the first lesson's
		// media arrive in a separate reply.
		waitFor(() -> !rows(tab).isEmpty() && !CacheDownloadView.getInstance(activity).getMediaList().isEmpty());

		assertEquals("[30004]", rows(tab).toString());
		View row = firstRow(tab);
		assertEquals("初二/数学", text(row, R.id.text_subject_name));
		assertEquals("主题:一元二次方程", text(row, R.id.schedule_theme_text));
		assertEquals("距开始上课", text(row, R.id.text_courseware_state));
		String countdown = text(row, R.id.text_courseware_time);
		// The countdown reads as two digits of minutes and two of seconds. The wait that follows
		// shows it changes over time.
		assertTrue(countdown, countdown.matches("\\d\\d分\\d\\d秒"));
		waitFor(() -> !text(firstRow(tab), R.id.text_courseware_time).equals(countdown));
		assertNotEquals(countdown, text(firstRow(tab), R.id.text_courseware_time));

		// one unread homework on the stand-in: the marked icon
		assertEquals(R.drawable.nav_icon_default,
				shadowOf(((ImageView) tab.findViewById(R.id.id_homework_image)).getDrawable()).getCreatedFromResId());
		// the line list is stored for the classroom, the first lesson's media handed to the cache
		assertTrue(activity.getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE).getString("goodPingList", "")
				.contains("127.0.0.1"));
		assertEquals("例题讲解", CacheDownloadView.getInstance(activity).getMediaList().get(0).getDocName());
		// Taken from the main screen's queue of started activities.
		assertEquals(GuideLessionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a row's own actions: the content unfolds; the courseware opens in the viewer
		assertEquals(View.GONE, firstRow(tab).findViewById(R.id.schedule_content_text).getVisibility());
		firstRow(tab).findViewById(R.id.linear_content).performClick();
		assertEquals("内容:方程", text(firstRow(tab), R.id.schedule_content_text));
		assertEquals(View.VISIBLE, firstRow(tab).findViewById(R.id.schedule_content_text).getVisibility());
		firstRow(tab).findViewById(R.id.linear_check_courseware).performClick();
		// The courseware viewer is started through the application, so its intent is read from the
		// application's shadow and not from the activity's.
		Intent courseware = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CheckCoursewareActivity.class.getName(), courseware.getComponent().getClassName());
		assertEquals("30004", courseware.getStringExtra("lesson"));

		ListView list = tab.findViewById(android.R.id.list);
		// Position 1 is used, and the details intent shows it maps to lesson 30004, the first row.
		list.performItemClick(firstRow(tab), 1, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("30004", details.getStringExtra("lessonId"));

		// the search runs over all lessons
		search(tab, "浮力");
		// The search result is lesson 30003, which is not in today's list.
		waitFor(() -> rows(tab).equals(List.of("30003")));
		assertEquals("[30003]", rows(tab).toString());
	}

	@Test
	public void pullDownReloadsAndStatusSubjectAndTimeFiltersNarrowTheList() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();

		tab.findViewById(R.id.linear_courseware_state).performClick();
		PopupWindow states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first status choice widens the list from today's single lesson to all six, in the
		// order asserted below.
		states.getContentView().findViewById(R.id.linear_01).performClick();
		waitFor(() -> rows(tab).size() == 6);
		assertEquals("[30004, 30005, 30006, 30002, 30003, 30001]", rows(tab).toString());

		// a leave taken elsewhere shows after a pull down
		backend.post("/app/leave/insertLeave", "token=" + UserInfo.getUser().getToken() + "&lessonFid=30005&applyReason=x");
		pull(tab, 5, 400);
		// Both conditions are needed. A reload briefly replaces the rows, and the new status
		// appears only in the new rows.
		waitFor(() -> rows(tab).size() == 6 && "2".equals(statusOf(tab, "30005")));
		assertEquals("2", statusOf(tab, "30005"));

		choosePhysics(tab);
		waitFor(() -> rows(tab).size() == 2);
		assertEquals("[30006, 30003]", rows(tab).toString());
		assertEquals("物理", text(tab, R.id.text_change_subject));

		// The time range is applied on top of the physics filter, which narrows two lessons down
		// to one.
		chooseTodayToTenDaysOn(tab);
		waitFor(() -> rows(tab).size() == 1);
		assertEquals("[30006]", rows(tab).toString());
	}

	/** The caching window (the one with the clear button) added last, or null when none is shown. */
	public static View cachingWindow(CacheDownloadView cache) {
		View last = null;
		// Goes through every view added to the cache view's window manager and keeps the last one
		// that has a clear button. Null therefore means no caching window is shown.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(cache.windowManager)).getViews()) {
			if (window.findViewById(R.id.btn_clear) != null) {
				last = window;
			}
		}
		return last;
	}

	@Test
	public void mediaCachingRunsAgainForALaterTimetableAfterAFullRun() throws Exception {
		backend.signInStudent();
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		ShadowLooper.idleMainLooper();
		main.get().findViewById(R.id.separate_coach_linear).performClick();
		// This condition never holds, so the call always idles for the full five seconds and lets
		// every reply arrive.
		waitFor(() -> false);
		main.pause();

		// the timetable of "my 1-to-1" caches the first lesson's media in full
		CacheDownloadView cache = CacheDownloadView.getInstance(main.get());
		HttpProxyCacheServer proxy = ProxyCacheHolder.getInstance(main.get()).getProxy();
		String url = backend.baseUrl() + "/media/804.MP3";
		Robolectric.buildActivity(CourseListActivity.class).setup();
		// The first run has ended only when the file is cached and its window has gone.
		waitFor(() -> proxy.isCached(url) && cachingWindow(cache) == null);
		assertTrue(proxy.isCached(url));
		assertNull(cachingWindow(cache));

		// the cache is cleared; the next timetable hands the media over again and they are cached again
		assertTrue(new File(Uri.parse(proxy.getProxyUrl(url)).getPath()).delete());
		// A second course list must hand the media to the cache again, or the wait below times
		// out.
		Robolectric.buildActivity(CourseListActivity.class).setup();
		waitFor(() -> proxy.isCached(url));
		assertTrue(proxy.isCached(url));
	}

	@Test
	public void aListFilledAfterAReplyWithoutRowsScrollsAndCountsDown() throws Exception {
		String signedIn = backend.signInStudent().getToken();
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// the home screen signs in again with the kept password; the timetable's first reply then finds that login expired
		waitFor(() -> !signedIn.equals(UserInfo.getUser().getToken()));
		String token = UserInfo.getUser().getToken();
		// The fresh token is kept and an invalid one is set, so the first timetable request fails.
		// Its reply still sets an adapter, but with no rows.
		UserInfo.getUser().setToken("expired");
		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		View tab = activity.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment").getView();
		waitFor(() -> ((ListView) tab.findViewById(android.R.id.list)).getAdapter() != null);
		assertEquals("[]", rows(tab).toString());

		// With the valid token back in place, a pull down reloads the list.
		UserInfo.getUser().setToken(token);
		pull(tab, 5, 400);
		waitFor(() -> !rows(tab).isEmpty());
		String countdown = text(firstRow(tab), R.id.text_courseware_time);
		((ListView) tab.findViewById(android.R.id.list)).fling(2000);
		waitFor(() -> !text(firstRow(tab), R.id.text_courseware_time).equals(countdown));
		assertNotEquals(countdown, text(firstRow(tab), R.id.text_courseware_time));
	}

	@Test
	public void aTimetableWhoseViewIsBuiltAgainListsItsLessonsAgain() throws Exception {
		backend.signInStudent();
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		Fragment timetable = activity.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment");
		waitFor(() -> !rows(timetable.getView()).isEmpty());

		// as on a return from the back stack: the same fragment builds a new view
		activity.getSupportFragmentManager().beginTransaction().detach(timetable).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(timetable).commitNow();
		View tab = timetable.getView();
		// The new view lists its lessons again. The countdown wait below shows the new view's
		// timer also runs.
		waitFor(() -> !rows(tab).isEmpty());
		assertEquals("[30004]", rows(tab).toString());
		String countdown = text(firstRow(tab), R.id.text_courseware_time);
		waitFor(() -> !text(firstRow(tab), R.id.text_courseware_time).equals(countdown));
		assertNotEquals(countdown, text(firstRow(tab), R.id.text_courseware_time));
	}

	@Test
	public void aPullDownAfterASearchReloadsTheSearchResults() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();
		// Searching for 力学 gives two lessons. The pull down below must reload that same search,
		// not today's list.
		search(tab, "力学");
		waitFor(() -> rows(tab).size() == 2);
		assertEquals("[30006, 30003]", rows(tab).toString());

		pullDownAndWait(tab);
		assertEquals("[30006, 30003]", rows(tab).toString());
	}

	@Test
	public void aPullDownAfterATimeRangeChosenOnTodaysViewReloadsTheWholeRange() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();
		chooseTodayToTenDaysOn(tab);
		waitFor(() -> rows(tab).size() == 3);
		assertEquals("[30004, 30005, 30006]", rows(tab).toString());

		pullDownAndWait(tab);
		assertEquals("[30004, 30005, 30006]", rows(tab).toString());
	}

	@Test
	public void aPullDownAfterASubjectChosenOnTodaysViewReloadsAllItsLessons() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();
		choosePhysics(tab);
		waitFor(() -> rows(tab).size() == 2);
		assertEquals("[30006, 30003]", rows(tab).toString());

		pullDownAndWait(tab);
		// After the reload the list itself is visible, and not a state panel.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.pull_refresh_list).getVisibility());
		assertEquals("[30006, 30003]", rows(tab).toString());
	}

	@Test
	public void aReloadAfterAFailedFirstPageLoadsItOnceAndThenThePagesAfterIt() throws Exception {
		String signedIn = backend.signInStudent().getToken();
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		waitFor(() -> !signedIn.equals(UserInfo.getUser().getToken()));
		// Requests under this path fail. The tab then shows 重新加载 and a network error text in its
		// state panel.
		System.setProperty("api.base.url", backend.baseUrl() + "/gone");
		activity.findViewById(R.id.separate_coach_linear).performClick();
		ShadowLooper.idleMainLooper();
		View tab = activity.getSupportFragmentManager().findFragmentByTag("mTabTeacherFragment").getView();
		waitFor(() -> text(tab, R.id.text_courseware_state_info).equals("重新加载"));
		assertEquals("网络异常，请检查网络后重试", text(tab, R.id.uninformed_state));

		System.setProperty("api.base.url", backend.baseUrl());
		// The retry control loads the first page once.
		tab.findViewById(R.id.linear_find_teacher).performClick();
		waitFor(() -> !rows(tab).isEmpty());
		MyTestingFragmentTest.layOut(tab.getRootView());
		pull(tab, 400, 5);
		// The pull up starts a load of the next page at once.
		assertTrue(((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).isRefreshing());
		PullToRefreshListView list = tab.findViewById(R.id.pull_refresh_list);
		waitFor(() -> !list.isRefreshing());
		// After the next-page load, the list still holds lesson 30004 only once.
		assertEquals("[30004]", rows(tab).toString());
	}

	@Test
	public void aReloadAfterAFailedPullUpShowsEachLessonOnce() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();
		MyTestingFragmentTest.layOut(tab.getRootView());
		System.setProperty("api.base.url", backend.baseUrl() + "/gone");
		// The next-page load fails because of the address set just above, and the tab shows the
		// reload control.
		pull(tab, 400, 5);
		waitFor(() -> text(tab, R.id.text_courseware_state_info).equals("重新加载"));
		assertEquals("重新加载", text(tab, R.id.text_courseware_state_info));

		System.setProperty("api.base.url", backend.baseUrl());
		tab.findViewById(R.id.linear_find_teacher).performClick();
		PullToRefreshListView list = tab.findViewById(R.id.pull_refresh_list);
		// The list becomes visible again after the retry. Each lesson must then appear once, with
		// no copy from the failed page.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("[30004]", rows(tab).toString());
	}

	@Test
	public void aRowTappedWhileASearchLoadsOpensItsLesson() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();
		Activity activity = (Activity) tab.getContext();
		// The row is taken before the search starts. The tap below lands while the search reply is
		// still pending, and it must still open lesson 30004.
		View row = firstRow(tab);
		search(tab, "力学");

		((ListView) tab.findViewById(android.R.id.list)).performItemClick(row, 1, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("30004", details.getStringExtra("lessonId"));
	}

	@Test
	public void clearingTheSearchBoxAfterAStatusFilterShowsTodaysLessonsAgain() throws Exception {
		backend.signInStudent();
		View tab = openTimetable();
		tab.findViewById(R.id.linear_courseware_state).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_01).performClick();
		waitFor(() -> rows(tab).size() == 6);
		((EditText) tab.findViewById(R.id.search_schedule)).setText("x");

		tab.findViewById(R.id.linear_delete_text).performClick();
		waitFor(() -> rows(tab).size() == 1);
		// The status control goes back to its plain label.
		assertEquals("课程状态", text(tab, R.id.text_courseware_state));
		assertEquals("[30004]", rows(tab).toString());
	}
}
