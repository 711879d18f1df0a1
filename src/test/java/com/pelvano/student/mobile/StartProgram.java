/*
 * Walks the app from its first screen so a person can inspect what it shows. A @BeforeClass step
 * reaches the backend and classroom servers only through reflection, so this source compiles when
 * they are absent. It starts both servers on free ports, points the API base URL property at the
 * backend and hands the classroom port to the backend; @AfterClass stops whichever of them
 * started. The run builds WelcomeActivity, pages through any guide, then follows the activities
 * each screen starts. show() prints each screen's texts and draws its decor view to a PNG.
 */
package com.pelvano.student.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvano.student.activity.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: its name is outside the test command's pattern, so only
 * `mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false` runs it.
 * It starts the stand-in back end of stubs/ when it is in the build (and points api.base.url at it),
 * lets Robolectric create MainApplication, starts WelcomeActivity and follows the screens the app
 * opens. On a first start it shows each guide page and taps the start button as a user would.
 * For each screen it prints the visible texts and writes a screenshot to target/start/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	/**
	 * Caps the chain of followed screens, so screens that keep starting one another cannot loop
	 * forever.
	 */
	private static final int MAX_SCREENS = 8;
	/**
	 * Typed Object because the server classes are reached only through reflection.
	 */
	private static Object server;
	private static Object classroom;
	/**
	 * A running counter of screenshots that gives each file a two-digit prefix from 01 upwards, so
	 * the names sort in visit order.
	 */
	private static int shot;

	@BeforeClass
	public static void startServers() throws Exception {
		try {
			Class<?> backend = Class.forName("server.BackendServer");
			// start(0) asks for a free port, and baseUrl then reports the one actually bound.
			server = backend.getMethod("start", int.class).invoke(null, 0);
			String url = (String) backend.getMethod("baseUrl").invoke(server);
			// Set in @BeforeClass, before the test method and the application Robolectric creates
			// for it.
			System.setProperty("api.base.url", url);
			System.out.println("stand-in back end: " + url);
			// The classroom server starts after the backend, because its port is passed to the
			// backend next.
			classroom = Class.forName("classroom.ClassroomServer").getMethod("start", int.class).invoke(null, 0);
			int port = (int) classroom.getClass().getMethod("port").invoke(classroom);
			backend.getMethod("setSocketPort", int.class).invoke(server, port);
			System.out.println("classroom stand-in: 127.0.0.1:" + port);
		} catch (ClassNotFoundException e) {
			System.out.println("stand-in back end: not in the build, the app uses its own hosts");
		}
	}

	@AfterClass
	public static void stopServers() throws Exception {
		if (server != null) {
			server.getClass().getMethod("stop").invoke(server);
		}
		if (classroom != null) {
			classroom.getClass().getMethod("stop").invoke(classroom);
		}
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		// Granted before the first activity starts, so the flow does not stop at a permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(activity);
		idle(3);
		ViewPager guide = activity.findViewById(R.id.viewpager);
		// The guide is walked only if WelcomeActivity has started nothing yet and its pager has
		// pages. Otherwise the loop below simply follows the started screens.
		if (shadowOf(activity).peekNextStartedActivity() == null && guide != null && guide.getAdapter() != null
				&& guide.getAdapter().getCount() > 0) {
			for (int page = 0; page < guide.getAdapter().getCount(); page++) {
				// false turns off the page animation, so the page is in place after a short idle.
				guide.setCurrentItem(page, false);
				idle(1);
				show(activity, "guide page " + (page + 1));
			}
			System.out.println("tap: " + ((TextView) activity.findViewById(R.id.wl_start_tv)).getText());
			activity.findViewById(R.id.wl_start_tv).performClick();
			idle(1);
		}
		for (int i = 0; i < MAX_SCREENS; i++) {
			// Each screen comes from the intent the previous activity started, and null ends the
			// walk before the cap.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The started class is loaded by name and checked to be an Activity before it is built
			// with the same intent.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
			idle(3);
			show(activity);
		}
	}

	private static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	private static void show(Activity activity) throws Exception {
		show(activity, null);
	}

	private static void show(Activity activity, String part) throws Exception {
		String name = activity.getClass().getSimpleName() + (part == null ? "" : " (" + part + ")");
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		File dir = new File(System.getProperty("start.out", "target/start"));
		dir.mkdirs();
		// Example: the third shot, "WelcomeActivity (guide page 1)", becomes
		// 03-WelcomeActivity-guide-page-1.png. Each run of other characters becomes one dash, and
		// a trailing dash is dropped.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("-$", "")));
		// A decor view with no size cannot be drawn into a bitmap, so no file is written then,
		// although the path is still printed.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("== screen: " + name);
		System.out.println("   texts: " + texts);
		System.out.println("   screenshot: " + file.getPath());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false for a hidden view or one under a hidden ancestor, so a hidden subtree
		// is skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				// Texts are trimmed, blank ones are skipped, and the rest are joined with " | ".
				texts.append(texts.length() == 0 ? "" : " | ").append(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
