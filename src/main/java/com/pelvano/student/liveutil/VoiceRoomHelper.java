/*
 * Manages one student's audio/video room session on the Tencent live SDK. The constructor stores
 * the user id, signature and room id in static fields and starts the IM login at once. startVoice
 * then creates or joins the room. Both paths pick a control role from debug mode and the current
 * user's client type. On entry, onRoomEntered upgrades to a video member outside debug mode, which
 * installs a local frame callback, and reports success two seconds later. Failures report through
 * roomOpenResult with a retry hint. quitRoom2 and leaveRoom report through quiteRoomComplete, and
 * release detaches the callback.
 */
package com.pelvano.student.liveutil;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.android.mc.config.AppInfo;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.pelvano.library.core.LogWriter;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.ClientTypeEnum;
import com.pelvano.libs.business.models.teacherModel.RoomUserInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.roomUitl.RoomUserUtil;
import com.pelvano.student.activity.TestStudentBlackboardActivity;

public class VoiceRoomHelper {

    private static final String tag = "TcVoiceHelper";

    private Context context;

    private RoomCallback callback;

    /**
     * Static and set true only by a successful login; nothing shown resets it, so it stays true
     * for the process.
     */
    private static boolean loginSucceeded = false;


    /**
     * Per-instance toggle read by startVoice. It stays true after a failed create, so the next
     * startVoice with the third flag set joins instead of creating.
     */
    private boolean creatingRoom = false;
    /**
     * userId, userSig and roomId are static, so constructing a second helper overwrites them for
     * every existing instance.
     */
    private static String userId;
    private static String userSig;
    private static int roomId;
    private static boolean voiceEnabled;
    private static boolean videoEnabled;
    private static boolean micEnabled = false;
    private static boolean roomQuitting = false;

    private static boolean mirrorEnabled = false;
    private static boolean cameraEnabled = false;



    View videoView;

    public VoiceRoomHelper(Context cxt, RoomCallback callback, String userId, String userSig, int roomId, boolean defaultCamera,View videoView) {
        super();
        this.context = cxt;
        this.callback = callback;
        VoiceRoomHelper.userId = userId;
        VoiceRoomHelper.userSig = userSig;
        VoiceRoomHelper.roomId = roomId;
        VoiceRoomHelper.cameraEnabled = defaultCamera;
        this.videoView = videoView;
        // Login is asynchronous; isLoggedIn stays false until onSuccess fires, and a failure is
        // only logged.
        this.loginIm(VoiceRoomHelper.userId, VoiceRoomHelper.userSig);


    }

    public boolean isLoggedIn(){
        return loginSucceeded;
    }

    public void reLogin(){
        loginIm(VoiceRoomHelper.userId, VoiceRoomHelper.userSig);
    }

    private void loginIm(String userId, String userSig) {
        // Uses the static userId, not the parameter; the two match because both callers pass the
        // static value.
        ILiveLoginManager.getInstance().iLiveLogin(VoiceRoomHelper.userId, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

                loginSucceeded = true;
                Logger.d(tag, "keypath IMLogin succ ! userID = " + VoiceRoomHelper.userId);

            }

            @Override
            public void onError(String module, int errBackCode, String errBackInfo) {
                Logger.d(tag, "IMLogin fail ：" + errBackCode + " msg " + errBackInfo);
            }
        });
    }


    /**
     * With the third flag true, the first call creates the room and sets creatingRoom. A second
     * call made while it is still true joins and clears it. With the flag false the call always
     * joins. Example: true then true gives create then join.
     */
    public void startVoice(boolean videoEnabled, boolean voiceEnabled, boolean a1til1) {
        Logger.d(tag, "StartVoice");
        VoiceRoomHelper.voiceEnabled = voiceEnabled;
        VoiceRoomHelper.videoEnabled = videoEnabled;
        if (a1til1) {
            if (this.creatingRoom) {
                this.creatingRoom = false;
                this.joinRoom2();
            } else {
                this.creatingRoom = true;
                this.createRoom2();
            }
        } else {
            this.joinRoom2();
        }
    }

    private void createRoom2() {
        Logger.d(tag, "createRoom");

        // -1L has every bit set, so every authority bit is requested.
        ILVLiveRoomOption option = new ILVLiveRoomOption(null)
                .authBits(-1L)
                .videoRecvMode(1);

        // Looked up by the current user's id as a string. Only the non-debug branch reads it.
        RoomUserInfo userInfo = RoomUserUtil.findRoomUserById(UserInfo.getUser().getId()+"");

        if(AppInfo.debugMode){
            //debug 模式，不需要开启视频
            option.controlRole("LiveGuestC")
                    .autoMic(false)
                    .autoCamera(false);
        }else{
            //根据客户端类型选择角色
            if (userInfo.getType().equals(ClientTypeEnum.B.name())) {
                option.controlRole("LiveGuestB")
                        .autoMic(true)
                        .autoCamera(true);
            }else{
                option.controlRole("LiveGuestA")
                        .autoMic(true)
                        .autoCamera(true);
            }
        }


        ILVLiveManager.getInstance().createRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.d(tag, "keypath Room Create Success = " + roomId);
                onRoomEntered();

                // Reset only on success, after onRoomEntered has scheduled the delayed result.
                creatingRoom = false;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //创建失败
                Logger.d(tag, "keypath Room Create Fail = " + errMsg + " roomId = " + roomId + " errCode = " + errCode);
                LogWriter.error(tag, "keypath Room Create Fail = " + errMsg + " roomId = " + roomId + " errCode = " + errCode);
                // Only error 10021 sets needRetry; every other create error reports a plain
                // failure.
                if (10021 == errCode) {
                    callback.roomOpenResult(false, true);
                } else {
                    callback.roomOpenResult(false, false);
                }
            }
        });
    }

    private void joinRoom2() {
        Logger.d(tag, "joinRoom");

        ILVLiveRoomOption option = new ILVLiveRoomOption(null)
                .authBits(-1L)
                .videoRecvMode(1);

        RoomUserInfo userInfo = RoomUserUtil.findRoomUserById(UserInfo.getUser().getId()+"");

        if(AppInfo.debugMode){
            option.controlRole("LiveGuestC")
                    .autoMic(false)
                    .autoCamera(false);
        }else if (userInfo.getType().equals(ClientTypeEnum.B.name())) {
            option.controlRole("LiveGuestB")
                    .autoMic(true)
                    .autoCamera(true);
        }else{
            option.controlRole("LiveGuestA")
                    .autoMic(true)
                    .autoCamera(true);
        }

        ILVLiveManager.getInstance().joinRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.d(tag, "keypath Room Join Success = " + roomId);
                onRoomEntered();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Codes 10010, 8002 and 10015 ask the caller to retry. Code 1003 sends no
                // roomOpenResult at all, so the caller hears nothing for that failure.
                if (errCode ==  10010 || errCode == 8002 || errCode == 10015) {
                    callback.roomOpenResult(false, true);
                }else if(errCode == 1003){
                    //1003 不回调结果
                }else {
                    callback.roomOpenResult(false, false);
                }

                Logger.d(tag, "keypath Room Join Fail = " + errMsg + " roomId = " + roomId + " errCode = " + errCode);
                LogWriter.error(tag, "keypath Room Join Fail = " + errMsg + " roomId = " + roomId + " errCode = " + errCode);
            }
        });
    }


    private void onRoomEntered() {

        // The upgrade to video member runs only outside debug mode, matching the debug role that
        // opens neither mic nor camera.
        if (!AppInfo.debugMode) {
            upgradeToVideoMember();
        }

        // Bound to the calling thread's Looper, so this must run on a thread that has one, such as
        // the SDK callback thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable(){
            public void run() {
                // Checked when the timer fires, so calling release within the two seconds
                // suppresses the success report.
                if (callback != null) {
                    callback.roomOpenResult(true, false);
                }
            }
        };
        handler.postDelayed(runnable, 2000);



    }


    /**
     * Holds the most recent local frame with data, shared with the preprocess callback for reuse.
     */
    AVVideoCtrl.VideoFrame lastFrame = null;

    /**
     * keypath 开启视频
     */
    public void upgradeToVideoMember() {

        //升级为视频互动成员

        ILVLiveManager.getInstance().upToVideoMember("LiveGuestA", true, true, new ILiveCallBack() {



            @Override
            public void onSuccess(Object o) {
                // The success payload is cast to ILVChangeRoleRes before the frame callback is
                // installed.
                onRoleChanged((ILVChangeRoleRes) o);
            }

            public void onRoleChanged(ILVChangeRoleRes member) {
                Logger.d(tag,"ILVChangeRoleRes Success = ");
                installFrameCallback();


            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.d(tag,"upToVideoMember->failed:" + module + "|" + errCode + "|" + errMsg);
            }
        });
    }



    private void installFrameCallback() {

        ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {



            @Override
            public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                // An empty frame borrows the data of the last non-empty frame. Before any
                // non-empty frame arrives, it passes through unchanged.
                if(videoFrame.dataLen == 0){
                    if(null != lastFrame){
                        videoFrame.data = lastFrame.data;
                    }

                }else{
                    // Keeps a reference to the frame object itself for the next empty frame.
                    lastFrame = videoFrame;
                }
            }
        });
    }

    public void quitRoom2() {


        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.d(tag, "quiteAVRoom Success = " + roomId);
                // Cleared only on success; the error path leaves the flag as it was.
                roomQuitting = false;

                if (callback != null){
                    callback.quiteRoomComplete(true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.d(tag, "quiteAVRoom onError = " + errMsg);
                // Both quit outcomes check for null, so after release they report nothing.
                if (callback != null){
                    callback.quiteRoomComplete(false);
                }
            }
        });
    }

    public void leaveRoom(){
        this.quitRoom2();
    }

    public void enableMic2() {

        Logger.d(tag, "enable Mic");
        ILiveRoomManager.getInstance().enableMic(true);
        // Static flag written here and in disableMic after the SDK call; only these two methods
        // touch it.
        micEnabled = true;



    }

    public void disableMic(){
        Logger.d(tag, "disable Mic");
        ILiveRoomManager.getInstance().enableMic(false);
        micEnabled = false;

    }



    /**
     * Example: "2.8.1" splits to 2, 8, 1, and 8 < 9 gives true; "2.10" gives false. The version
     * needs a dot and a numeric second part, or Integer.valueOf fails. Debug mode always gives
     * false.
     */
    private boolean isLegacyTeacherApp(){
        if (AppInfo.debugMode) {
            return false;
        }else{
            if(TestStudentBlackboardActivity.teacherAppVersion !=null && !TestStudentBlackboardActivity.teacherAppVersion.equals("")){
                String[] teacherAppVersions = TestStudentBlackboardActivity.teacherAppVersion.split("\\.");

                //教师端版本低于 2.9 时返回 true
                if(teacherAppVersions[0].equals("2") && Integer.valueOf(teacherAppVersions[1]) < 9){
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Drops the context and callback; this does not quit the room, so call quitRoom2 first if a
     * completion report is wanted.
     */
    public void release(){
        this.context = null;
        this.callback = null;
    }

}
