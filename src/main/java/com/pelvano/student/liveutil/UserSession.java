/*
 * Keeps the signed-in user's profile, credentials and room number in one process-wide instance,
 * persisted to the private "user_info" preferences file. load fills the fields from that file and
 * save writes them back. clear wipes only the file, not the fields in memory. The SDK-initialized
 * flag is static, so it is shared by the whole process whatever instance is used.
 */
package com.pelvano.student.liveutil;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSession {

    private static final String tag = UserSession.class.getSimpleName();
    /**
     * Static, so setSdkInitialized and both readers touch the same flag no matter which instance
     * they are called on.
     */
    private static boolean sdkInitialized = false;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UserSession instance = new UserSession();
    private String userId;
    private String nickName;
    private String avatarUrl;
    private String userSig;
    private String sign;
    private int retryCount;
    /**
     * -1 marks "no room". load uses the same default when the key is absent, so a fresh install
     * reads back -1.
     */
    private int roomNum = -1;
    private boolean animator;

    private String extra;

    public static UserSession getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isAnimator() {
        return animator;
    }

    public void setAnimator(boolean animator) {
        this.animator = animator;
    }

    /**
     * Writes every persisted field in one editor and commits synchronously. retryCount and extra
     * are not written, so they survive only in memory.
     */
    public void save(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("user_id", this.userId);
        editor.putString("user_sig", this.userSig);
        editor.putString("user_nick", this.nickName);
        editor.putString("user_avatar", this.avatarUrl);
        editor.putString("user_sign", this.sign);
        editor.putInt("user_room_num", this.roomNum);
        editor.putBoolean("live_animator", this.animator);
        editor.commit();

    }

    /**
     * Removes every key from "user_info" but leaves this object's fields untouched. A later load
     * then resets them to null, -1 and false.
     */
    public void clear(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Absent keys give null strings, room -1 and animator false. retryCount and extra keep
     * whatever values they held before.
     */
    public void load(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.setUserId(sharedPreferences.getString("user_id", null));
        this.setUserSig(sharedPreferences.getString("user_sig", null));
        this.setRoomNum(sharedPreferences.getInt("user_room_num", -1));
        this.setNickName(sharedPreferences.getString("user_nick", null));
        this.setAvatarUrl(sharedPreferences.getString("user_avatar", null));
        this.setSign(sharedPreferences.getString("user_sign", null));
        this.setAnimator(sharedPreferences.getBoolean("live_animator",false));
    }


    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Instance setter writing a static field: the value is seen by every caller of
     * isSdkInitialized and isSdkReady.
     */
    public void setSdkInitialized(boolean sdkInitialized) {
        UserSession.sdkInitialized = sdkInitialized;
    }

    public boolean isSdkReady() {
        return sdkInitialized;
    }
}
