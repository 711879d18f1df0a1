package com.pelvano.libs.roomUitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelvano.library.model.domain.IpData;
import com.pelvano.libs.rooms.BoardFixture;

import classroom.ClassroomClient;
import classroom.ClassroomServer;

import org.junit.After;
import org.junit.Before;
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

    private org.robolectric.android.controller.ServiceController<ClassService> service;

    private ClassroomServer server;
    private ClassroomClient teacher;
    private BoardFixture fx;

    @Before
    public void enterBoth() throws Exception {
        fx = new BoardFixture();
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
        while (fx.strokePixel(100, 50) != Color.RED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 20));
    }

    @Test(timeout = 60000)
    public void studentsStrokeReachesTheTeacher() throws Exception {
        fx.board.setToucher(fx.room.penSettings);
        for (int[] p : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 180 } }) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, p[0], p[1], 50, 0);
            fx.board.dispatchTouchEvent(event);
            event.recycle();
        }
        String line = teacher.await("\"command\":\"trail\"", 10000);
        assertNotNull(line);
        assertTrue(line, line.contains("\"userId\":\"99\"") && line.contains("\"x\":\"0.100000\""));
        assertEquals(1, server.messages("42").size());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        ClassService.isServiceStart = false;
        teacher.close();
        server.stop();
        Thread.sleep(100);
    }
}
