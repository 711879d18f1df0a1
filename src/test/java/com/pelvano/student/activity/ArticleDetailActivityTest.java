package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	private static Intent article(int tid) {
		return new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("tid", tid);
	}

	@Test
	public void articleFromTheHotListShowsItsContentAndShares() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.id_more_text).performClick();
		HotActivity hot = Robolectric.buildActivity(HotActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Waits until the list holds more than one row, so that position 1 exists for the click
		// below.
		StandInBackend.waitFor(() -> ((com.handmark.pulltorefresh.library.PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list))
				.getRefreshableView().getCount() > 1);
		((com.handmark.pulltorefresh.library.PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list)).getRefreshableView()
				.performItemClick(null, 1, 1);
		ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
		TextView author = page.findViewById(R.id.tv_author);
		// The author is filled in only when the server's reply arrives on the main looper, so the
		// test waits for it before reading the other fields.
		StandInBackend.waitFor(() -> "运营".equals(author.getText().toString()));
		assertEquals("冬季读书会", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadDataWithBaseURL().data.contains("每周六晚读一本书。"));
		// For this article the share button ends up INVISIBLE; article 11 below is the case where
		// it shows.
		StandInBackend.waitFor(() -> page.findViewById(R.id.id_right_linear).getVisibility() == View.INVISIBLE);

		// WeChat is installed before article 11 opens, and the share popup's WeChat entry is then
		// used; success is read from the "ShareHelper" log tag rather than from any screen.
		WebCommonActivityTest.installWeChat();
		ArticleDetailActivity shared = Robolectric.buildActivity(ArticleDetailActivity.class, article(11)).setup().get();
		StandInBackend.waitFor(() -> "教务处".equals(((TextView) shared.findViewById(R.id.tv_author)).getText().toString()));
		assertEquals(View.VISIBLE, shared.findViewById(R.id.id_right_linear).getVisibility());
		shared.findViewById(R.id.id_right_linear).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixing_text).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("ShareHelper").stream().anyMatch(l -> l.msg.equals("share cancel WEIXIN")));
	}

	@Test
	public void unreachableServerShowsTheRetryPanelAndRetryLoads() throws Exception {
		String base = backend.baseUrl();
		// Nothing the test starts listens on port 1 of the loopback address, so the first request
		// fails and the screen shows its retry panel.
		System.setProperty("api.base.url", "http://127.0.0.1:1");
		ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, article(12)).setup().get();
		View retry = page.findViewById(R.id.id_no_net_linear);
		StandInBackend.waitFor(() -> retry.getVisibility() == View.VISIBLE);

		System.setProperty("api.base.url", base);
		page.findViewById(R.id.id_refresh_text).performClick();
		// The panel is hidden at once on the click, before the reload's reply comes back.
		assertEquals(View.GONE, retry.getVisibility());
		StandInBackend.waitFor(() -> "李老师".equals(((TextView) page.findViewById(R.id.tv_author)).getText().toString()));
	}
}
