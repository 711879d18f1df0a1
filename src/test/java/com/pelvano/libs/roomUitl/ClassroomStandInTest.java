package com.pelvano.libs.roomUitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelvano.library.model.domain.IpData;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.rooms.BoardFixture;
import com.pelvano.student.StandInBackend;

import classroom.ClassroomClient;
import classroom.ClassroomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ClassService against the classroom stand-in, with its client as the teacher (7) of lesson 42. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomStandInTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * Robolectric's handle on the created service; tearDown destroys it through this.
     */
    private org.robolectric.android.controller.ServiceController<ClassService> service;

    private ClassroomServer server;
    private ClassroomClient teacher;
    private BoardFixture fx;

    @Before
    public void enterBoth() throws Exception {
        fx = new BoardFixture();
        // The server is started with 0 and its actual port is read back with port() for both the
        // client and the address list.
        server = ClassroomServer.start(0);
        teacher = new ClassroomClient(server.port(), BoardFixture.TEACHER);
        teacher.enter("42", BoardFixture.TEACHER);
        ClassService.mIpList.clear();
        ClassService.mIpList.add(new IpData("127.0.0.1", server.port(), "TCP"));
        service = Robolectric.buildService(ClassService.class).create();
        assertNotNull(teacher.await("{\"userId\":\"99\"}", 10000));
    }

    @Test(timeout = 60000)
    public void teachersTrailIsDrawnOnTheStudentsBoard() throws Exception {
        teacher.send("draw", "trail", "{\"trail\":[{\"x\":\"0.100000\",\"y\":\"0.500000\"},{\"x\":\"0.900000\",\"y\":\"0.500000\"}],"
                + "\"width\":\"0.020000\",\"widthType\":\"2\",\"color\":\"FF0000\",\"type\":\"pencil\"}");
        // No bound of its own: the test's 60000 ms timeout ends the loop if the stroke never
        // arrives. The pixel (100,50) is the trail's midpoint at y 0.5 on the 200x100 board.
        while (fx.strokePixel(100, 50) != Color.RED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Thirty pixels above the line must stay untouched, so only the narrow band of the stroke
        // is painted.
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 20));
    }

    @Test(timeout = 60000)
    public void studentsStrokeReachesTheTeacher() throws Exception {
        fx.board.setToucher(fx.room.penSettings);
        // Each pair is an action and an x, all at y 50; x 20 of 200 becomes the 0.100000 checked
        // below.
        for (int[] p : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 180 } }) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, p[0], p[1], 50, 0);
            fx.board.dispatchTouchEvent(event);
            event.recycle();
        }
        String line = teacher.await("\"command\":\"trail\"", 10000);
        assertNotNull(line);
        assertTrue(line, line.contains("\"userId\":\"99\"") && line.contains("\"x\":\"0.100000\""));
        // Exactly one message is held for lesson 42, so the stroke is sent once.
        assertEquals(1, server.messages("42").size());
    }

    /** Colour of a pixel of the board as its view shows it (both layers, the pointer, the zoom). */
    private int shownPixel(int x, int y) {
        Bitmap shown = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        fx.board.draw(new Canvas(shown));
        return shown.getPixel(x, y);
    }

    private int basePixel(int x, int y) {
        return fx.board.getLayers()[0].getBitmap().getPixel(x, y);
    }

    @Test(timeout = 60000)
    public void teachersPictureAndCoursewarePageAreShownAndThePageChangeReturnsToThePicture() throws Exception {
        teacher.send("draw", "picture", "{\"url\":\"" + backend.baseUrl() + "/img/ff0000.png\",\"pageIndex\":\"0\","
                + "\"width\":\"0.5\",\"height\":\"0.5\"}");
        // The picture is half the board each way, so (50,25) falls inside it and (150,75) outside.
        StandInBackend.waitFor(() -> basePixel(50, 25) == Color.RED);
        assertEquals(Color.TRANSPARENT, basePixel(150, 75));

        teacher.send("draw", "courware", "{\"urls\":[\"" + backend.baseUrl() + "/img/0000ff.png\"],\"pageIndex\":\"0\",\"docId\":\"5\"}");
        // After the courseware the room is on page 2 and the blue page fills (150,75).
        StandInBackend.waitFor(() -> fx.room.getCurrentPage() == 2 && basePixel(150, 75) == Color.BLUE);

        teacher.send("page", "goto", "{\"page\":\"0\"}");
        // Going to page 0 returns the room to page 1, the page holding the red picture.
        StandInBackend.waitFor(() -> fx.room.getCurrentPage() == 1 && basePixel(50, 25) == Color.RED);
    }

    @Test(timeout = 60000)
    public void teachersPointerIsShownAndTheZoomScalesTheBoard() throws Exception {
        teacher.send("control", "cursor", "{\"X\":\"0.25\",\"Y\":\"0.25\"}");
        // Cursor 0.25,0.25 on 200x100 lands at (50,25).
        StandInBackend.waitFor(() -> shownPixel(50, 25) == Color.RED);
        assertEquals(Color.TRANSPARENT, shownPixel(100, 50));

        // Zoom 2 from offset 0 moves that point to (100,50), which is why the two pixels swap.
        teacher.send("control", "zoomInOut", "{\"offsetX\":\"0\",\"offsetY\":\"0\",\"zoomRate\":\"2\"}");
        StandInBackend.waitFor(() -> shownPixel(100, 50) == Color.RED);
        assertEquals(Color.TRANSPARENT, shownPixel(50, 25));
    }

    @Test(timeout = 60000)
    public void whenItsAddressFailsTheStudentReportsItAndEntersAtTheNextAddress() throws Exception {
        ClassroomServer next = ClassroomServer.start(0);
        try (ClassroomClient teacherThere = new ClassroomClient(next.port(), BoardFixture.TEACHER)) {
            teacherThere.enter("42", BoardFixture.TEACHER);
            ClassService.mIpList.add(new IpData("127.0.0.1", next.port(), "TCP"));
            server.stop();
            String[] entered = new String[1];
            // A lambda cannot assign a local, so the one-slot array keeps the first line poll
            // finds and stops later polls.
            StandInBackend.waitFor(() -> entered[0] != null || (entered[0] = poll(teacherThere)) != null);
            StandInBackend.waitFor(() -> backend.data("errorReports").contains("\"appErrCode\":\"-11\""));
        } finally {
            next.stop();
        }
    }

    private static String poll(ClassroomClient c) {
        try {
            // A short 50 ms wait lets waitFor repeat; the checked InterruptedException is rethrown
            // unchecked because the lambda cannot throw it.
            return c.await("{\"userId\":\"99\"}", 50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        // Static flag, reset so the next test's service is not taken as already started.
        ClassService.isServiceStart = false;
        // the ended service's threads outlive it: with the sender stopped they ask for no reconnect
        MessageService.getInstance().getSender().reset();
        teacher.close();
        server.stop();
        Thread.sleep(100);
        // deliver what is still queued for the main thread (EventBus waits on its last message)
        shadowOf(Looper.getMainLooper()).idle();
    }
}
