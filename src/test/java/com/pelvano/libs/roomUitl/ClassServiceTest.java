/*
 * Runs ClassService against a single-connection ServerSocket on loopback. The static address list
 * is replaced with that socket before create, and the test reads the lines the service writes. The
 * first test checks that the enterRoom line stays in MessageCache.sentMessages, is sent again
 * after 3 s without an ack, and leaves the cache once a response carrying its key arrives. The
 * second test checks that creating and destroying the service works without room info.
 */
package com.pelvano.libs.roomUitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.pelvano.library.model.domain.IpData;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.message.MessageCache;
import com.pelvano.libs.rooms.BoardFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ClassServiceTest {

    private org.robolectric.android.controller.ServiceController<ClassService> service;

    private ServerSocket server;
    private Socket client;

    /** Next line other than a heartbeat (key "0"). */
    private static String nextTrackedLine(BufferedReader in) throws Exception {
        String line;
        do {
            line = in.readLine();
        } while (line != null && line.startsWith("0#"));
        return line;
    }

    @Test(timeout = 20000)
    public void sentLineStaysPendingUntilItsAckAndIsResentAfterIdleTime() throws Exception {
        new BoardFixture();
        // Port 0 picks a free port, the backlog is 1, and the socket binds only to loopback.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // mIpList is static, so it is cleared and this server becomes the only address tried.
        ClassService.mIpList.clear();
        ClassService.mIpList.add(new IpData("127.0.0.1", server.getLocalPort(), "TCP"));
        service = Robolectric.buildService(ClassService.class).create();

        client = server.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        String enterRoom = nextTrackedLine(in);
        // The message's timestamp, in ms, marks when it was queued. The resend is later checked to
        // come at least 3000 ms after it.
        Matcher queued = Pattern.compile("\"timestamp\":\"(\\d+)\"").matcher(enterRoom);
        assertTrue(queued.find());
        assertTrue(enterRoom, enterRoom.contains("\"command\":\"enterRoom\""));
        // The key is the text before the first '#', and the ack must carry that same key.
        String key = enterRoom.substring(0, enterRoom.indexOf('#'));

        // no ack: the same line goes out again once the connection has been idle for 3 s
        assertEquals(enterRoom, nextTrackedLine(in));
        assertTrue(System.currentTimeMillis() - Long.parseLong(queued.group(1)) >= 3000);
        assertTrue(MessageCache.sentMessages.containsKey(key));

        Writer out = new OutputStreamWriter(client.getOutputStream());
        // An ack is a server/response message sent back with the key of the line it confirms.
        out.write(key + "#{\"domain\":\"server\",\"command\":\"response\"}\n");
        out.flush();
        // The ack is handled on the service's own thread, so the cache is polled for up to 3 s.
        long deadline = System.currentTimeMillis() + 3000;
        while (MessageCache.sentMessages.containsKey(key) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(MessageCache.sentMessages.containsKey(key));
    }

    @Test(timeout = 20000)
    public void aServiceCreatedWithoutALessonIsDestroyedWithoutACrash() throws Exception {
        new BoardFixture();
        UserInfo.removeRoomUserInfo();
        service = Robolectric.buildService(ClassService.class).create();

        service.destroy();
        service = null;
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        // isServiceStart is static, so it is reset by hand rather than left over for the next
        // test.
        ClassService.isServiceStart = false;
        if (client != null) client.close();
        if (server != null) server.close();
    }
}
