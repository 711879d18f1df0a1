/*
 * Holds who is in a lesson's classroom: one teacher and a list of students, each a RoomUserInfo,
 * plus the lesson id, a link URL and a hasMedia string. It has getters only, so its fields are
 * filled from outside its methods.
 */
package com.pelvano.libs.business.models.teacherModel;

import java.util.List;

/**
 * Who is in a lesson's classroom, as the enter-class reply gives it.
 */
public class EnterRoomUserInfo {
    /**
     * Reads 0, and the object fields read null, until the object is filled.
     */
    private int lessonId;
    private String linkUrl;
    private String hasMedia;
    private RoomUserInfo teacher;
    private List<RoomUserInfo> student;

    public int getLessonId() {
        return lessonId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getHasMedia() {
        return hasMedia;
    }

    public RoomUserInfo getTeacher() {
        return teacher;
    }

    public List<RoomUserInfo> getStudent() {
        return student;
    }
}
