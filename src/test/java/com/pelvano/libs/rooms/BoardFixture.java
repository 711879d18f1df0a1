/*
 * Builds one student-side classroom for tests: the app context as a student client, signed-in user
 * 99 with room info for lesson 42 and teacher 7, emptied static message queues and cache, and a
 * RoomManager room attached to a CloudBoardView laid out at 200x100. The fixed size makes
 * normalized coordinates exact pixels, for example 0.5,0.5 is (100,50). strokePixel reads layer 1,
 * the layer strokes land on.
 */
package com.pelvano.libs.rooms;

import android.app.Application;

import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.business.models.teacherModel.EnterRoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.MessageSender;
import com.pelvano.libs.im.message.MessageCache;
import com.pelvano.stats.StoragePaths;

import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in student (id 99) in lesson 42 with teacher 7, and a live room whose board is a
 * 200x100 CloudBoardView.
 */
public class BoardFixture {
    public static final String TEACHER = "7";

    public final RoomManager room;
    public final CloudBoardView board;

    public BoardFixture() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, ClientTypeEnum.student.name());
        StoragePaths.docDir = app.getCacheDir() + "/doc";
        UserInfo user = new UserInfo();
        user.setId(99);
        user.setPassword("secret");
        user.setMobileNo("13800000099");
        UserInfo.setUser(user);
        UserInfo.setRoomUserInfo((EnterRoomUserInfo) JsonUtils.fromJson(
                "{\"lessonId\":42,\"teacher\":{\"id\":7,\"type\":\"teacher\",\"mobileNo\":\"13800000007\"},"
                        + "\"student\":[{\"id\":99,\"type\":\"A\",\"currentStu\":true,\"mobileNo\":\"13800000099\"}]}",
                EnterRoomUserInfo.class));
        // Both queues and the cache are static, cleared so nothing queued earlier is counted by a
        // test.
        MessageSender.inQueue.clear();
        MessageSender.outQueue.clear();
        MessageCache.reset();
        RoomManager.serializeEnabled = false;
        room = RoomManager.createRoom(app);
        board = new CloudBoardView(app);
        // Without a layout the view has no size; 200x100 fixes the pixel mapping.
        board.layout(0, 0, 200, 100);
        room.attachBoard(board);
    }

    /** Colour of a pixel of the stroke layer (layer 1). */
    public int strokePixel(int x, int y) {
        return board.getLayers()[1].getBitmap().getPixel(x, y);
    }
}
