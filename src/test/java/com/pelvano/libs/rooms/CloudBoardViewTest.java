/*
 * Checks that a pen stroke on the fixture's board is painted on layer 1 and queued once to
 * MessageSender.inQueue as a key#json line. The touch helper dispatches single MotionEvents; the
 * assertions parse the JSON after the first '#' and check domain, command, user 99, pen type and
 * colour, and the trail's normalized points.
 */
package com.pelvano.libs.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvano.libs.im.MessageSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudBoardViewTest {

    /**
     * Down and event time are the same instant; each event is recycled after dispatch.
     */
    private static void touch(CloudBoardView board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void penStrokeIsDrawnAndQueuedAsATrailLine() {
        BoardFixture fx = new BoardFixture();
        fx.board.setToucher(fx.room.penSettings);
        // setAlpha is given Color.RED, and the queued colour is later expected as ff0000.
        fx.room.penSettings.setAlpha(Color.RED);

        // On the 200x100 board, x 20 and 180 map to 0.1 and 0.9, y 50 to 0.5.
        touch(fx.board, MotionEvent.ACTION_DOWN, 20, 50);
        touch(fx.board, MotionEvent.ACTION_MOVE, 100, 50);
        touch(fx.board, MotionEvent.ACTION_MOVE, 180, 50);
        touch(fx.board, MotionEvent.ACTION_UP, 180, 50);

        assertEquals(Color.RED, fx.strokePixel(100, 50));

        // Only the finished stroke is queued, one line after the up event.
        assertEquals(1, MessageSender.inQueue.size());
        String line = MessageSender.inQueue.peek();
        // The part before '#' is a key that must not be "0"; the JSON follows it.
        String key = line.substring(0, line.indexOf('#'));
        assertNotEquals("0", key);
        JsonObject message = JsonParser.parseString(line.substring(line.indexOf('#') + 1)).getAsJsonObject();
        assertEquals("draw", message.get("domain").getAsString());
        assertEquals("trail", message.get("command").getAsString());
        assertEquals("99", message.get("userId").getAsString());
        JsonObject content = message.getAsJsonObject("content");
        assertEquals("pencil", content.get("type").getAsString());
        assertEquals("ff0000", content.get("color").getAsString());
        JsonObject first = content.getAsJsonArray("trail").get(0).getAsJsonObject();
        assertEquals("0.100000", first.get("x").getAsString());
        assertEquals("0.500000", first.get("y").getAsString());
        // Point index 2 is the move to x 180, normalized to 0.900000.
        JsonObject last = content.getAsJsonArray("trail").get(2).getAsJsonObject();
        assertEquals("0.900000", last.get("x").getAsString());
    }
}
