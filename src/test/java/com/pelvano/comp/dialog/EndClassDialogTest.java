/*
 * Drives EndClassDialog against a BackendServer on a free port. A student is signed in through a
 * real login request and placed in a chosen lesson. The tests that build the dialog with 1 wait
 * for its two items, tick the first answer of each and submit. They then check either that the
 * server stored the comment, or that a refused submit leaves the dialog open with a toast. The
 * test that builds it with 2 checks the finish title carrying the student's name.
 */
package com.pelvano.comp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.teacherModel.EnterRoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The student's evaluation at the end of lesson 30004, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndClassDialogTest {

    private BackendServer server;

    /**
     * Polls the condition, idling the main looper between 20 ms sleeps so queued UI work and
     * replies can run. It fails with "timed out" after 10 s instead of hanging.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Sends a bare POST with the query in the URL and returns the body. This lets the test log in
     * and read stored data without going through the dialog.
     */
    private String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the stand-in, signs the student in and puts them in the given lesson; returns a screen to show dialogs on. */
    private Activity signedInScreenForLesson(int lessonId) throws Exception {
        // Kept in the field so that tearDown can stop it.
        server = BackendServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // This AppContext is the one from com.pelvano.library.core, set up here for the student
        // client type.
        AppContext.init(screen.getApplication(), ClientTypeEnum.student.name());
        String login = post("/user/login?mobileNo=13800000001&password=" + com.android.mc.config.Md5Utils.md5("student123"));
        UserInfo user = new UserInfo();
        user.setId(1001);
        user.setPassword("student123");
        // The regex replaces the whole login text with the captured token value:
        // {"token":"abc","x":1} gives abc. If nothing matches, the text is left as it was.
        user.setToken(login.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
        UserInfo.setUser(user);
        // lessonId chooses the lesson the evaluation is for: the server accepts 30004 and refuses
        // 39999.
        UserInfo.setRoomUserInfo((EnterRoomUserInfo) JsonUtils.fromJson(
                "{\"lessonId\":" + lessonId + ",\"teacher\":{\"id\":501,\"type\":\"T\",\"realName\":\"T\"},\"student\":[]}", EnterRoomUserInfo.class));
        return screen;
    }

    /** Shows the dialog, waits for its two items, ticks the first answer of each and submits. */
    private static void rateBothItemsAndSubmit(EndClassDialog dialog) throws InterruptedException {
        dialog.show();
        ListView items = (ListView) dialog.findViewById(R.id.id_listview);
        // The items arrive after show returns, so clicking waits until the adapter holds exactly
        // two.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView builds a fresh row for each item. Clicking that
            // row's first-answer view is expected to record that answer.
            items.getAdapter().getView(i, null, items).findViewById(R.id.class_finish_dilaog_item_check_linear1).performClick();
        }
        dialog.findViewById(R.id.test_exit_finish_evaluate_button).performClick();
    }

    @Test(timeout = 60000)
    public void evaluationShowsTheItemsAndItsSubmitReachesTheServer() throws Exception {
        Activity screen = signedInScreenForLesson(30004);

        // records which of its methods the dialog calls
        java.util.List<String> told = new java.util.ArrayList<>();
        // A dynamic Proxy implements ExitListener and records the name of each method called on
        // it. This lets the test wait for onEvaluateSubmitted without implementing the interface's
        // other methods.
        EndClassDialog dialog = new EndClassDialog(screen, 1, (EndClassDialog.ExitListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EndClassDialog.ExitListener.class}, (proxy, method, args) -> {
                    told.add(method.getName());
                    return null;
                }));
        rateBothItemsAndSubmit(dialog);

        // the listener is told once the server has taken the evaluation: that lets the classroom screen leave
        waitFor(() -> told.contains("onEvaluateSubmitted"));
        // Reads back the comment stored for lesson 30004 with this user's token.
        // studentCommentFlag "1" and the ticked answer's text show that the submit arrived.
        String kept = post("/lesson/getLessonComment?lessonId=30004&token=" + UserInfo.getUser().getToken());
        assertTrue(kept, kept.contains("\"studentCommentFlag\":\"1\""));
        assertTrue(kept, kept.contains("清楚"));
    }

    @Test(timeout = 60000)
    public void aRefusedSubmitKeepsTheEvaluationOpenToTryAgain() throws Exception {
        // a lesson the server does not know, so it refuses the evaluation
        Activity screen = signedInScreenForLesson(39999);

        // No listener is given, since this test only checks the toast and that the dialog is still
        // showing.
        EndClassDialog dialog = new EndClassDialog(screen, 1, null);
        rateBothItemsAndSubmit(dialog);

        // the student is told to try again, and the form is still there to do so
        waitFor(() -> "评价失败请重新评价".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    @Test(timeout = 60000)
    public void theTeachersFinishFormShowsTheStudentsName() throws Exception {
        Activity screen = signedInScreenForLesson(30004);

        EndClassDialog dialog = new EndClassDialog(screen, 2, null);
        dialog.show();
        dialog.setFinishStudentName("小明");
        android.widget.TextView firstTitle = (android.widget.TextView) dialog.findViewById(R.id.id_title_text1);
        // Waits until the first item title has text, so the name is read only after the dialog has
        // filled its content.
        waitFor(() -> firstTitle.getText().length() > 0);

        android.widget.TextView name = (android.widget.TextView) dialog.findViewById(R.id.test_exit_finish_student_text);
        assertEquals("小明同学，本节课已结束", name.getText().toString());
        assertEquals(android.view.View.VISIBLE, name.getVisibility());
    }

    @After
    public void tearDown() {
        // Clears the property and the user so later tests neither reach a stopped server nor carry
        // this token. server is still null if setup failed before the server started.
        System.clearProperty("api.base.url");
        UserInfo.setUser(null);
        if (server != null) server.stop();
    }
}
