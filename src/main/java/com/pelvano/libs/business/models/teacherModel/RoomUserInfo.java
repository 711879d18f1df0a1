package com.pelvano.libs.business.models.teacherModel;

import com.pelvano.libs.business.models.LessonData;

/**
 * A user of the classroom. The fields are those of LessonData.ClassUserInfo; this adds the
 * getters its callers read and the online flag.
 */
public class RoomUserInfo extends LessonData.ClassUserInfo {
    private static final long serialVersionUID = 1L;
    private boolean online;

    public int getId() {
        return id;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public String getType() {
        return type;
    }

    public boolean getCurrentStu() {
        return currentStu;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public boolean isOnline() {
        return online;
    }
}
