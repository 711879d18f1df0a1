/*
 * A Robolectric test of the list of popular items opened from the main screen's more link, plus
 * the drag helper other tests use to pull lists. The test loads three rows, then pulls up at the
 * bottom to get the all-loaded notice. It pulls down at the top to refresh without changing the
 * count, and opens a row of each link type.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** A finger drag over the view: down, a move past the touch slop, a long move, up. */
	static void drag(View view, float dy) {
		// All events share one timestamp and only the positions change. For dy -300 the finger
		// goes from y 200 to 160 and then to -100; for 600 it goes to 240 and then to 800.
		long t = SystemClock.uptimeMillis();
		float y = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// The first 40-pixel move passes the touch slop, so the view treats the gesture as a drag
		// before the long move.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + Math.signum(dy) * 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	@Test
	public void hotListFromHomePagesRefreshesAndOpensEachLinkType() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.id_more_text).performClick();
		HotActivity hot = Robolectric.buildActivity(HotActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = hot.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		StandInBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());

		// Selecting the last row before dragging up reaches the load-more end, whose reply here
		// has nothing further.
		list.setSelection(2);
		ShadowLooper.idleMainLooper();
		drag(pull, -300);
		StandInBackend.waitFor(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		drag(pull, 300);
		// Selecting row 0 first puts the list at its top, so the downward drag starts a refresh.
		// The wait ends when the refresh stops.
		StandInBackend.waitFor(() -> !pull.isRefreshing());
		assertEquals(3, list.getCount());

		// Row 1 opens an article by its tid, 14. Row 2 opens a web page at the backend's base URL
		// plus /page/15.
		list.performItemClick(null, 1, 1);
		Intent article = shadowOf(hot).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(14, article.getIntExtra("tid", 0));
		list.performItemClick(null, 2, 2);
		Intent page = shadowOf(hot).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.baseUrl() + "/page/15", page.getStringExtra("url"));
	}
}
