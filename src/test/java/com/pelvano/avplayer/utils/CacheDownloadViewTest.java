/*
 * Checks that once the screen CacheDownloadView was first made for is destroyed, getInstance with
 * a new screen puts the caching window on that new screen. The window's layout token is compared
 * with the second activity's window token.
 */
package com.pelvano.avplayer.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.pelvano.library.model.domain.MediaList;
import com.pelvano.student.fragment.ScheduleFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheDownloadViewTest {

	@Test
	public void aScreenOpenedAfterTheFirstIsGoneCachesInAWindowOfItsOwn() throws Exception {
		// starts from no view, whichever screen of an earlier test holds one
		Field kept = CacheDownloadView.class.getDeclaredField("instance");
		kept.setAccessible(true);
		// Clears the static field by reflection; a null target is used because the field is
		// static.
		kept.set(null, null);
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		CacheDownloadView.getInstance(first.get());
		first.pause().stop().destroy();

		ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
		Activity second = next.get();
		MediaList media = new MediaList();
		media.setFileUrl("http://127.0.0.1:9/a.mp3");
		CacheDownloadView cache = CacheDownloadView.getInstance(second);
		// Starting to cache a file is what brings the caching window up, so the window can be
		// inspected.
		cache.startCaching(List.of(media));
		try {
			View window = ScheduleFragmentTest.cachingWindow(cache);
			assertEquals("the caching window is not on the open screen", second.getWindow().getAttributes().token,
					((WindowManager.LayoutParams) window.getLayoutParams()).token);
		} finally {
			// Runs even when the assertion fails, so the caching stops and the second screen is
			// torn down for later tests.
			cache.shutdown();
			next.pause().stop().destroy();
		}
	}
}
