/*
 * Callback contract for reporting room quit and room open outcomes.
 */
package com.pelvano.student.liveutil;

public interface RoomCallback {
    void quiteRoomComplete(boolean success);
    void roomOpenResult(boolean success, boolean needRetry);
}
