/*
 * Holds the signed-in user's profile on top of the LoginUseInfo fields, and uses static members as
 * a process-wide cache of the current user and the room-entry info. Both are stored in
 * SharedPrefsUtils as JSON. Getters load from preferences lazily when the cache needs it. Setters
 * fill in missing names, write the JSON and then update the cache, and the remove methods clear
 * both. Other static fields hold audio, exception, delay and measurement data in memory only.
 * Parcel writing and reading use one fixed field order.
 */
package com.pelvano.libs.business.models.teacherModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.mc.app.SharedPrefsUtils;
import com.android.mc.util.StringUtils;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.model.domain.AudioQuality;
import com.pelvano.library.model.domain.CurrentDelay;
import com.pelvano.library.model.domain.PingNetWorkInfo;
import com.pelvano.library.model.enums.UserInfoKeys;
import com.pelvano.libs.im.model.domain.ChangeAudio;
import com.pelvano.libs.im.model.domain.CommandException;
import com.pelvano.libs.ucpaas.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class UserInfo extends LoginUseInfo implements Parcelable {
    /**
     * Cached current user; null means it has not been loaded from preferences yet or was cleared.
     */
    private static UserInfo user = null;
    private static EnterRoomUserInfo roomUserInfo = null;


    /**
     * These holders are static and never persisted, so they are shared by every caller and reset
     * when the process restarts.
     */
    private static ChangeAudio changeAudio = null;
    private static CommandException commandException;
    private static CurrentDelay currentDelay;

    /**
     * Public mutable lists shared process-wide; the setters below replace the reference instead of
     * copying the contents.
     */
    public static List<AudioQuality> AQList = new ArrayList<>();
    public static List<PingNetWorkInfo> PNList = new ArrayList<>();

    public UserInfo() {
    }

    public static EnterRoomUserInfo getRoomUserInfo() {
        // Reloads from preferences when nothing is cached, or when the cached room has more than
        // two students. For example, a cache with three students is replaced by the stored JSON.
        if (roomUserInfo == null || (roomUserInfo.getStudent() != null && roomUserInfo.getStudent().size() > 2)) {
            String timeJson = SharedPrefsUtils.getValue(UserInfoKeys.appEnterRoomUserInfo, Integer.valueOf(0), String.class);
            // A blank stored value or the string "0" counts as nothing stored, and the current
            // cache (possibly null) is returned unchanged.
            if (StringUtils.isNotBlank(timeJson) && !timeJson.equals("0")) {
                roomUserInfo = JsonUtils.fromJson(timeJson, EnterRoomUserInfo.class);
            }
            return roomUserInfo;
        }
        return roomUserInfo;
    }

    /**
     * The argument and its teacher must be non-null, since getTeacher() is dereferenced without a
     * check. Preferences are written before the cache is assigned.
     */
    public static void setRoomUserInfo(EnterRoomUserInfo _roomUserInfo) {
        if (StringUtils.isEmpty(_roomUserInfo.getTeacher().getRealName())) {
            _roomUserInfo.getTeacher().setRealName(_roomUserInfo.getTeacher().getMobileNo());
        }
        if (_roomUserInfo.getStudent() != null) {
            // Each student with an empty real name gets their mobile number as the display name,
            // as the teacher does above.
            for (RoomUserInfo user : _roomUserInfo.getStudent()) {
                if (StringUtils.isEmpty(user.getRealName())) {
                    user.setRealName(user.getMobileNo());
                }
            }
            _roomUserInfo.getTeacher().setRealName(_roomUserInfo.getTeacher().getRealName());
        }
        SharedPrefsUtils.putValue(UserInfoKeys.appEnterRoomUserInfo, JsonUtils.toJson(_roomUserInfo));
        roomUserInfo = _roomUserInfo;
    }

    /**
     * Drops only the user entry; the cached and stored room info stay, unlike removeUserInfo.
     */
    public static void clearUserInfo() {
        SharedPrefsUtils.removeValue(UserInfoKeys.appUserInfo);
        user = null;
    }

    public static UserInfo getUser() {
        if (user == null) {
            String str = SharedPrefsUtils.getValue(UserInfoKeys.appUserInfo, Integer.valueOf(0), String.class);
            // The string "0" is treated as no stored user; once loaded, later calls return the
            // cache without reading preferences.
            if (!str.equals("0")) {
                user = JsonUtils.fromJson(str, UserInfo.class);
            }
            return user;
        }
        return user;
    }

    public static void setUser(UserInfo _user) {
        // Null stores an empty string rather than removing the key, and empties the cache.
        if (_user == null) {
            SharedPrefsUtils.putValue(UserInfoKeys.appUserInfo, "");
            user = null;
            return;
        } else {
            if (StringUtils.isEmpty(_user.getRealName())) {
                _user.setRealName(_user.getMobileNo());
            }
            // Derives md5Password from the MD5 of the plain password bytes before the JSON is
            // written, so the password must be non-null here.
            _user.setMd5Password(Md5Utils.md5(_user.getPassword().toString().getBytes()));//密码加密
            SharedPrefsUtils.putValue(UserInfoKeys.appUserInfo, JsonUtils.toJson(_user));
            user = _user;
        }
    }

    /**
     * Changes the cached or freshly loaded user in place and saves it again without setUser's name
     * fallback or hashing. It needs getUser() to return non-null.
     */
    public static void userType(String code) {
        UserInfo uiUser = getUser();
        uiUser.setUserType(code);
        SharedPrefsUtils.putValue(UserInfoKeys.appUserInfo, JsonUtils.toJson(uiUser));
    }

    /**
     * Full sign-out: clears both stored keys and both caches.
     */
    public static void removeUserInfo() {
        SharedPrefsUtils.removeValue(UserInfoKeys.appUserInfo);
        SharedPrefsUtils.removeValue(UserInfoKeys.appEnterRoomUserInfo);
        user = null;
        roomUserInfo = null;
    }

    public static void removeRoomUserInfo() {
        roomUserInfo = null;
        SharedPrefsUtils.removeValue(UserInfoKeys.appEnterRoomUserInfo);
    }


    public static ChangeAudio getChangeAudio() {
        return changeAudio;
    }


    public static void setChangeAudio(ChangeAudio changeaudio) {
        changeAudio = changeaudio;
    }

    public static CommandException getCommandException() {
        return commandException;
    }

    public static void setCommandException(CommandException commandexception) {
        commandException = commandexception;
    }

    public static CurrentDelay getCurrentDelay() {
        return currentDelay;
    }
    public static void setCurrentDelay(CurrentDelay currentdelay) {
        currentDelay = currentdelay;
    }
    public static List<AudioQuality> getAQList() {
        return AQList;
    }
    public static void setAQList(List<AudioQuality> audioquality) {
        AQList = audioquality;
    }
    public static List<PingNetWorkInfo> getPNList() {
        return PNList;
    }
    public static void setPNList(List<PingNetWorkInfo> pingnetworkinfo) {
        PNList = pingnetworkinfo;
    }
    private String token;
    private String userType;//身份类型
    private String openid;
    private String loginType;
    public String md5Password;//MD5密码
    public String studentRealName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMd5Password() {
        return md5Password;
    }

    public void setMd5Password(String md5Password) {
        this.md5Password = md5Password;
    }

    public String getStudentRealName() {
        return studentRealName;
    }

    public void setStudentRealName(String studentRealName) {
        this.studentRealName = studentRealName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in UserInfo(Parcel) exactly. The six local
     * strings come first, then the inherited fields. A new field must be added at the same
     * position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.md5Password);
        dest.writeString(this.studentRealName);
        dest.writeString(this.openid);
        dest.writeString(this.token);
        dest.writeString(this.userType);
        dest.writeString(this.loginType);
        dest.writeInt(getId());
        dest.writeString(getUserName());
        dest.writeString(getMobileNo());
        dest.writeString(getRealName());
        dest.writeString(getPassword());
        dest.writeString(getNickName());
        dest.writeString(getHeadPicture());
        dest.writeInt(getRoomUid());
        dest.writeInt(getUidAudit());
    }

    protected UserInfo(Parcel in) {
        this.md5Password = in.readString();
        this.studentRealName = in.readString();
        this.openid = in.readString();
        this.token = in.readString();
        this.userType = in.readString();
        this.loginType = in.readString();
        setId(in.readInt());
        setUserName(in.readString());
        setMobileNo(in.readString());
        setRealName(in.readString());
        setPassword(in.readString());
        setNickName(in.readString());
        setHeadPicture(in.readString());
        setRoomUid(in.readInt());
        setUidAudit(in.readInt());
    }

    /**
     * Android finds this field to rebuild instances; createFromParcel and newArray only delegate
     * to the two helper methods above.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo parseParcel(Parcel source) {
            return new UserInfo(source);
        }

        public UserInfo[] newUserInfoArray(int size) {
            return new UserInfo[size];
        }

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return newUserInfoArray(size);
        }
    };

}
