/*
 * Checks that AgoraVoiceManager.fetchChannelKeys posts a channel name and the signed-in user's
 * room uid to /getDynamicKey, then stores the channelKey and recordingKey from the reply in
 * AgoraConfig. A local HttpServer builds its reply keys from the posted form, and the api.base.url
 * property points the client at that server. The test then runs the Robolectric main looper until
 * a recording key shows up, or until 10 s have passed.
 */
package com.pelvano.agoravoice;

import static org.junit.Assert.assertEquals;


import com.android.mc.app.AppContext;
import com.pelvano.json.JsonUtils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.sun.net.httpserver.HttpServer;


import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AgoraVoiceManagerTest {

    private HttpServer server;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Clearing the property keeps later tests from sending requests to this server's port
        // after it has stopped.
        System.clearProperty("api.base.url");
    }

    @Test
    public void fetchChannelKeysStoresTheKeysTheServerHandsOut() throws Exception {
        // The uid field the server receives is expected to be this roomUid, 4321, which is where
        // the "ck-9001-4321" key below comes from.
        UserInfo.setUser(JsonUtils.fromJson("{\"roomUid\":4321,\"password\":\"pw\",\"mobileNo\":\"13800000000\"}", UserInfo.class));
        final AtomicReference<Map<String, String>> received = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getDynamicKey", exchange -> {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            received.set(form);
            String channel = form.get("channelName");
            // The keys echo the form: channel 9001 and uid 4321 give channelKey "ck-9001-4321" and
            // recordingKey "rk-9001". Matching both values therefore proves that both fields
            // reached the server.
            byte[] body = ("{\"result\":\"success\",\"data\":{\"channelKey\":\"ck-" + channel + "-" + form.get("uid")
                    + "\",\"recordingKey\":\"rk-" + channel + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // Empty keys mean nothing has been fetched yet, and the wait loop below polls for
        // recordingKey to become non-empty.
        AgoraConfig.channelKey = "";
        AgoraConfig.recordingKey = "";

        AgoraVoiceManager.fetchChannelKeys("9001");

        long deadline = System.currentTimeMillis() + 10000;
        // idleMainLooper runs the tasks queued on the main looper, so a reply delivered there can
        // be handled while the test waits.
        while (AgoraConfig.recordingKey.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("9001", received.get().get("channelName"));
        assertEquals("ck-9001-4321", AgoraConfig.channelKey);
        assertEquals("rk-9001", AgoraConfig.recordingKey);
    }

    /**
     * Reads the whole body and splits it as a url-encoded form. A pair with nothing before "=" (eq
     * <= 0) is dropped, and a repeated name keeps its last value.
     */
    private static Map<String, String> parseForm(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
