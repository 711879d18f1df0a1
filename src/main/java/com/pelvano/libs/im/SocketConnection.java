/*
 * Implements the message service around a socket and its stream and reader wrappers, with a
 * Session inner class acting as the shared message sender. init stores the callbacks and context
 * and replaces the Session, while getSender creates a Session on demand if init has not run.
 * Session reads the user's credentials and lesson id from UserInfo. Its send adds to the static
 * inbound queue of the singleton's sender. Its closeSocket closes the wrappers, then the streams,
 * then the socket, nulls them all, and calls the outer stop. stop acts only while running is false
 * and then sets it to true. uploadError builds an error report map and posts it through LessonApi,
 * only logging whether the upload worked.
 */
package com.pelvano.libs.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.libs.android.Consumer;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.AndroidUtil;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.LessonUserCache;
import com.pelvano.library.core.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.HashMap;

public class SocketConnection extends MessageService {
    private final String logTag;
    Socket socket;
    private Consumer<String> successCallback;
    private Consumer<String> errorCallback;
    private Context context;
    private OutputStream outputStream;
    private InputStream inputStream;
    private OutputStreamWriter writer;
    private InputStreamReader reader;
    private BufferedReader bufferedReader;
    private Session session;
    /**
     * stop does work only while this is false and then sets it to true, so a second stop does
     * nothing until init is called again with false.
     */
    private boolean running;
    private int retryCount;

    public SocketConnection() {
        this.logTag = "AcmeMessage";
        this.retryCount = 0;
    }

    @Override
    public void init(final Context context, final Consumer<String> successCallback, final Consumer<String> errorCallback,
            final boolean running) {
        // Each call replaces the Session object, but the queues it uses are static in
        // MessageSender, so messages already queued stay there.
        this.running = running;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.context = context;
        this.session = new Session();
    }

    @Override
    public MessageSender getSender() {
        // The Session constructor reads UserInfo.getUser() and getRoomUserInfo(), so these must
        // already be set when this lazily creates a session.
        if (this.session == null) {
            this.session = new Session();
        }
        return this.session;
    }

    @Override
    public void stop() {
        // When a session exists it calls release; when none exists it creates one, so after this
        // call session is never null.
        if (!this.running) {
            this.running = true;
            this.retryCount = 0;
            if (this.session != null) {
                this.session.release();
            } else {
                this.session = new Session();
            }
        }
    }

    /**
     * Puts the time in epoch milliseconds and a device string such as "android" + osVersion + ":"
     * + brand + "-" + model into the report. userId is added as a string only when a current
     * student exists. The upload result is only logged and there is no retry.
     */
    private void uploadError(String msg, String errDesc, int code) {
        HashMap<String, Object> error = new HashMap<String, Object>();
        error.put("apiVersion", "2.0");
        error.put("errMsg", msg);
        error.put("errTime", System.currentTimeMillis());
        error.put("appErrDomain", "AcmeFactory");
        error.put("appErrCode", code);
        error.put("appErrDesc", errDesc);
        error.put("appVersion", AgoraConfig.appVersion);
        error.put("sysInfo", "ANDROID");
        error.put("deviceInfo", "android" + AppInfo.osVersion + ":" + AppInfo.deviceBrand + "-" + AppInfo.deviceModel);
        error.put("appSource", com.android.mc.config.AppInfo.getAppFlavor(AppContext.context));
        error.put("appNetwork", AndroidUtil.getNetworkType(AppContext.context));
        error.put("appIp", AndroidUtil.getIpAddress(AppContext.context));
        if (LessonUserCache.getCurrentStudent() != null)
            error.put("userId", "" + LessonUserCache.getCurrentStudent().id);
        LessonApi api = new LessonApi(AppContext.context);
        api.uploadError(error, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
                Logger.debug("devlog", "上传错误信息成功：");
            }

            @Override
            public void onError(String error, String message) {
                Logger.debug("devlog", "上传错误信息失败:" + message);
            }
        });

    }

    /**
     * An inner class, so closeSocket can reach the outer connection's socket and stream fields
     * through SocketConnection.this.
     */
    public class Session extends MessageSender {

        String md5Password;
        String mobileNo;
        int lessonId;

        /**
         * Reads the credentials and lesson id once at construction; refreshUserInfo has to be
         * called again to pick up a later change of user or lesson.
         */
        protected Session() {
            this.md5Password = UserInfo.getUser().getMd5Password();
            this.mobileNo = UserInfo.getUser().getMobileNo();
            this.lessonId = UserInfo.getRoomUserInfo().getLessonId();
            this.refreshUserInfo();
        }


        public void refreshUserInfo() {
            this.md5Password = UserInfo.getUser().getMd5Password();
            this.mobileNo = UserInfo.getUser().getMobileNo();
            this.lessonId = UserInfo.getRoomUserInfo().getLessonId();
        }

        /**
         * obtainMessage takes a Message from the handler's pool; the code goes in arg1 and the
         * payload in obj before sending.
         */
        private void sendToHandler(final int code, final Object data, Handler handler) {
            final Message m = handler.obtainMessage();
            m.arg1 = code;
            m.obj = data;
            handler.sendMessage(m);
        }

        private void release() {
        }

        public void send(final String msg) {
            this.enqueue(msg, false);
        }

        /**
         * isPriority has no effect: every message is added to the tail of the shared inbound queue
         * through the singleton's sender.
         */
        public void enqueue(final String msg, final boolean isPriority) {
            MessageService.getInstance().getSender().enqueueIn(msg);
        }

        /**
         * Does nothing unless the sender is started and isClosed is true. If any close throws, the
         * remaining closes are skipped, the fields keep their references, stop is not called and
         * the exception is only logged.
         */
        public void closeSocket(boolean isClosed) {
            if (MessageSender.started) {
                if (isClosed) {
                    try {
                        if (SocketConnection.this.bufferedReader != null) {
                            SocketConnection.this.bufferedReader.close();
                        }
                        if (SocketConnection.this.reader != null) {
                            SocketConnection.this.reader.close();
                        }
                        if (SocketConnection.this.writer != null) {
                            SocketConnection.this.writer.close();
                        }
                        if (SocketConnection.this.inputStream != null) {
                            SocketConnection.this.inputStream.close();
                        }
                        if (SocketConnection.this.outputStream != null) {
                            SocketConnection.this.outputStream.close();
                        }

                        if (SocketConnection.this.socket != null) {
                            SocketConnection.this.socket.close();
                        }
                        SocketConnection.this.bufferedReader = null;
                        SocketConnection.this.reader = null;
                        SocketConnection.this.writer = null;
                        SocketConnection.this.inputStream = null;
                        SocketConnection.this.outputStream = null;
                        SocketConnection.this.socket = null;
                        // This is SocketConnection.stop, not MessageSender.stop, so the static
                        // started flag is left unchanged.
                        SocketConnection.this.stop();

                    } catch (Exception e) {

                        Logger.error(SocketConnection.this.logTag, "关闭socket异常：" + e);
                    }
                }
            }
        }
    }
}
