/*
 * Feeds whiteboard messages from the teacher to the MessageDispatcher singleton as "key#json"
 * lines, then checks the pixels BoardFixture renders. The tests draw a red pencil line, undo it,
 * clear it and move away from it with a page change, and check that an ellipse is drawn only as an
 * outline.
 */
package com.pelvano.libs.im.message;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.pelvano.libs.rooms.BoardFixture;
import com.pelvano.libs.rooms.CloudBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDispatcherTest {

    private BoardFixture fx;

    @Before
    public void setUp() {
        fx = new BoardFixture();
    }

    private void receive(String key, String domain, String command, String content) {
        // The line is the key, '#', then a JSON message. content is placed unquoted, so it must
        // already be JSON.
        MessageDispatcher.getInstance().dispatch(key + "#{\"domain\":\"" + domain + "\",\"command\":\"" + command
                + "\",\"userId\":\"" + BoardFixture.TEACHER + "\",\"content\":" + content + "}", false, false);
    }

    private void receiveRedLine() {
        // Points are fractions of a 200x100 board, so the line runs from (20, 50) to (180, 50).
        // Pixel (100, 50) lies on it, and (100, 20) lies 30 px away.
        receive("11", "draw", "trail", "{\"trail\":[{\"x\":\"0.100000\",\"y\":\"0.500000\"},{\"x\":\"0.900000\",\"y\":\"0.500000\"}],"
                + "\"width\":\"0.020000\",\"widthType\":\"2\",\"color\":\"FF0000\",\"type\":\"pencil\"}");
    }

    @Test
    public void teacherTrailIsDrawnAndTheTeachersUndoRemovesIt() {
        receiveRedLine();
        assertEquals(Color.RED, fx.strokePixel(100, 50));
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 20));

        // After this undo, which arrives with key 12, MessageIndexStore is expected to hold "12".
        receive("12", "draw", "undo", "{\"pageIndex\":\"0\"}");
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 50));
        // the next sync asks for the messages after the last key received
        assertEquals("12", MessageIndexStore.getCurrentIndex());
    }

    @Test
    public void ellipseIsDrawnAsAnOutline() {
        receive("11", "draw", "ellipse", "{\"rectX\":\"0.25\",\"rectY\":\"0.25\",\"rectWidth\":\"0.5\",\"rectHeight\":\"0.5\","
                + "\"angle\":\"0\",\"color\":\"000000\",\"width\":\"0.004\"}");
        // the oval spans x 50..150, y 25..75: its left and top edges are inked, its centre is not
        assertEquals(Color.BLACK, fx.strokePixel(50, 50));
        assertEquals(Color.BLACK, fx.strokePixel(100, 25));
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 50));
    }

    @Test
    public void clearEmptiesThePage() {
        receiveRedLine();
        receive("12", "draw", "clear", "{\"page\":\"0\"}");
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 50));
    }

    @Test
    public void pageChangeShowsTheOtherPagesDrawing() {
        // A second board gives the room a page for the "goto 1" message to reach.
        fx.room.addBoard(new CloudBoard());
        receiveRedLine();

        receive("12", "page", "goto", "{\"page\":\"1\"}");
        // The message's page "1" shows as current page 2, so getCurrentPage counts from 1. Going
        // back to "0" gives 1, and the red line returns.
        assertEquals(2, fx.room.getCurrentPage());
        assertEquals(Color.TRANSPARENT, fx.strokePixel(100, 50));

        receive("13", "page", "goto", "{\"page\":\"0\"}");
        assertEquals(1, fx.room.getCurrentPage());
        assertEquals(Color.RED, fx.strokePixel(100, 50));
    }
}
