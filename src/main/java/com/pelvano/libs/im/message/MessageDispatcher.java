/*
 * Routes each incoming IM line to the code that acts on it. dispatch(String, ...) splits off the
 * key, parses the JSON into a UserMessageInfo and sends response acks to
 * MessageCache.handleResponse. For other messages it records an all-digit key as the current
 * index, appends the line to the message log, and passes the message on to
 * dispatch(UserMessageInfo), which picks a static handler by domain. Each handler matches the
 * command name and either calls RemoteDrawHandler, updates RoomManager permissions, or posts the
 * message on EventBusHelper, most often as localMessage and as uiMessage for page commands. Many
 * posts are skipped while RoomManager.serializeEnabled is true. An enterRoom for the app's own
 * user sends a synchronize request back.
 */
package com.pelvano.libs.im.message;

import android.util.Log;

import com.android.mc.config.ListUtils;
import com.android.mc.config.MapUtils;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.messaging.ImMessageSender;
import com.pelvano.libs.im.messaging.RemoteDrawHandler;
import com.pelvano.libs.im.model.domain.AuthEntity;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.im.model.enums.DomainCommand;
import com.pelvano.libs.im.model.enums.DrawCommand;
import com.pelvano.libs.im.model.enums.PageCommand;
import com.pelvano.libs.im.model.enums.ServerCommand;
import com.pelvano.libs.im.model.enums.SystemCommand;
import com.pelvano.libs.rooms.RoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageDispatcher {
    private static MessageDispatcher instance;

    /**
     * Synchronized, so concurrent first calls still create a single dispatcher.
     */
    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * 处理收到的一行消息 "<key>#<UserMessageInfo JSON>"。response 交给 MessageCache 按 key 确认，
     * 其余消息记下序号(数字 key)、写入消息记录后按域分发。
     */
    public void dispatch(String line, boolean isRab, boolean isLocalMessage) {
        // Only the first "#" splits: "12#{...}" gives key "12" with the rest parsed as JSON. With
        // no "#" the separator is -1, so the key is empty and the whole line is parsed.
        int separator = line.indexOf('#');
        String key = separator < 0 ? "" : line.substring(0, separator);
        UserMessageInfo message = JsonUtils.fromJson(line.substring(separator + 1), UserMessageInfo.class);
        // A null parse result or a message without a command is dropped without logging.
        if (message == null || message.getCommand() == null) {
            return;
        }
        // Set before routing because dispatchAuthCommand reads the local flag to decide whether to
        // act.
        message.setRab(isRab);
        message.setLocalMessage(isLocalMessage);
        // Response acks return here, so they neither move the current index nor reach the message
        // log.
        if (message.getCommand().equals(ServerCommand.response.name())) {
            MessageCache.handleResponse(key);
            return;
        }
        // Only all-digit keys are recorded, such as "57"; an empty key or one like "a1" leaves the
        // index unchanged.
        if (key.matches("\\d+")) {
            MessageIndexStore.setCurrentIndex(key);
        }
        MessageCache.saveMessage(line, message);
        dispatch(message);
    }

    /**
     * 按消息的域分发
     */
    public void dispatch(UserMessageInfo message) {
        // Comparing from the constant side lets a null domain fall through, and unknown domains
        // are ignored.
        String domain = message.getDomain();
        if (DomainCommand.server.name().equals(domain)) {
            dispatchServerCommand(message);
        } else if (DomainCommand.control.name().equals(domain)) {
            dispatchControlCommand(message);
        } else if (DomainCommand.auth.name().equals(domain)) {
            dispatchAuthCommand(message);
        } else if (DomainCommand.draw.name().equals(domain)) {
            dispatchDrawCommand(message);
        } else if (DomainCommand.page.name().equals(domain)) {
            dispatchPageCommand(message);
        } else if (DomainCommand.system.name().equals(domain)) {
            dispatchSystemCommand(message);
        }
    }

    /**
     * 分发服务端命令
     *
     * @param resMessageInfo resMessageInfo
     */
    public static void dispatchServerCommand(UserMessageInfo resMessageInfo) {
        Log.i("devlog", "收到服务端命令" + resMessageInfo.getCommand() + "|" + resMessageInfo.getContent());

        // Removes the app user's own roomUid from the online list, so for roomUid 1001 the string
        // "1001" is removed. List.remove(Object) drops only its first occurrence.
        if (resMessageInfo.getCommand().equals(ServerCommand.onlineState.name())) {
            // notify app level listeners
            if (resMessageInfo.getContent() != null) {
                List<String> userList = (ArrayList<String>) resMessageInfo.getContent();
                if (ListUtils.isNotEmpty(userList)) {
                    String teacherId = UserInfo.getUser().getRoomUid() + "";
                    if (userList.contains(teacherId))
                        userList.remove(teacherId);
                }
                resMessageInfo.setUserList(userList);
            }
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.exitRoom.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.enterRoom.name())) {
            // The content is turned into a map through a JSON round trip, and only the first of
            // its values becomes the single-entry user list.
            if (resMessageInfo.getContent() != null) {
                Map<String, String> lessonInfo = JsonUtils
                        .fromJsonToMap(JsonUtils.toJson(resMessageInfo.getContent()));
                List<String> usersList = new ArrayList<String>();
                if (lessonInfo != null && lessonInfo.size() > 0) {
                    usersList.add(MapUtils.valuesToArray(lessonInfo)[0]);
                    resMessageInfo.setUserList(usersList);
                }
            }
            Log.i("devlog", "收到学生进入enterRoom：" + resMessageInfo.getContent() + "userid:"
                    + resMessageInfo.getUserId() + "roomid:" + UserInfo.getUser().getRoomUid());
            // The first enterRoom for the app's own user asks for sync from "0" and marks the
            // cache ready. Later ones ask from one before the current index, so index "57" sends
            // "56". Both branches post the event.
            if (resMessageInfo.getUserId().equals(UserInfo.getUser().getRoomUid() + "")) {
                Log.d("devlog", "发送同步");
                if (!RoomManager.instance.cacheReady) {
                    Log.d("devlog", "发送同步0");
                    ImMessageSender.sendSync("0", "1");
                    RoomManager.instance.cacheReady = true;
                } else {
                    Log.e("devlog", "发送同步1 = ");

                    ImMessageSender.sendSync((Integer.valueOf(MessageIndexStore.getCurrentIndex()) - 1) + "", "1");
                }
                EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
            } else {
                EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
            }
        } else if (resMessageInfo.getCommand().equals(ServerCommand.disconnect.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
        } else if (resMessageInfo.getCommand().equals(ServerCommand.enterFailed.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
        } else if (resMessageInfo.getCommand().equals(ServerCommand.startPlay.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.synchronize.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
        } else if (resMessageInfo.getCommand().equals(ServerCommand.startClass.name())) {
            Logger.info("devlog", "收到开课命令");
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.changeAudio.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.deviceInfos.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.changeCmd.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));

        } else if (resMessageInfo.getCommand().equals(ServerCommand.kickOut.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
        } else if (resMessageInfo.getCommand().equals(ServerCommand.totalTime.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
        }
    }

    /**
     * 分发控制命令
     *
     * @param messageInfo messageInfo
     */
    public static void dispatchControlCommand(UserMessageInfo messageInfo) {
        // cursor and zoomInOut go to RemoteDrawHandler. finishClass, settinginfo and avControl are
        // always posted. magicface, zoomInOut and changeAudioResponse are skipped while
        // serializeEnabled is true.
        if (messageInfo.getCommand().equals(ControlCommand.cursor.name())) {
            RemoteDrawHandler.onCursorMoved(messageInfo);

        } else if (messageInfo.getCommand().equals(ControlCommand.finishClass.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, messageInfo));

        } else if (messageInfo.getCommand().equals(ControlCommand.magicface.name())) {
            if (!RoomManager.serializeEnabled) {
                EventBusHelper.post(new KeyValue(MessageTypes.localMessage, messageInfo));

            }
        } else if (messageInfo.getCommand().equals(ControlCommand.zoomInOut.name())) {
            if (!RoomManager.serializeEnabled) {
                RemoteDrawHandler.onZoomInOut(messageInfo);
            }
        } else if (messageInfo.getCommand().equals(ControlCommand.settinginfo.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, messageInfo));
        } else if (messageInfo.getCommand().equals(ControlCommand.changeAudioResponse.name())) {
            if (!RoomManager.serializeEnabled) {
                EventBusHelper.post(new KeyValue(MessageTypes.localMessage, messageInfo));
            }

        } else if (messageInfo.getCommand().equals(ControlCommand.avControl.name())) {
            EventBusHelper.post(new KeyValue(MessageTypes.localMessage, messageInfo));

        }

    }

    /**
     * 分发用户授权命令
     *
     * @param resMessageInfo resMessageInfo
     */
    public static void dispatchAuthCommand(UserMessageInfo resMessageInfo) {
        Logger.debug("devlog", "auth1：" + resMessageInfo.getContent());
        // control and gotoPage are forced to remote so they pass the check below even when
        // dispatched as local; other auth commands that arrive as local are ignored.
        if (resMessageInfo.getCommand().equals(AuthCommand.control.name())
                || resMessageInfo.getCommand().equals(AuthCommand.gotoPage.name())) {
            resMessageInfo.setLocalMessage(false);
        }
        if (!resMessageInfo.isLocalMessage()) {
            if (resMessageInfo.getCommand().equals(AuthCommand.control.name())) {
                // auth "1" grants audio and any other value revokes it. Integer.parseInt throws on
                // a non-numeric userId, and that exception leaves dispatch.
                AuthEntity authEntity = JsonUtils.fromJson(resMessageInfo.getContent().toString(), AuthEntity.class);
                if (authEntity != null) {
                    RoomManager.instance.setUserAudio(Integer.parseInt(authEntity.getUserId()),
                            authEntity.getAuth().equals("1"));
                }

                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            } else if (resMessageInfo.getCommand().equals(AuthCommand.exit.name())) {
                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            } else if (resMessageInfo.getCommand().equals(AuthCommand.exitRequest.name())) {
                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            } else if (resMessageInfo.getCommand().equals(AuthCommand.finishReq.name())) {
                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            } else if (resMessageInfo.getCommand().equals(AuthCommand.finishResp.name())) {
                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            } else if (resMessageInfo.getCommand().equals(AuthCommand.gotoPage.name())) {
                // Here auth "1" grants video. Unlike the other auth commands, gotoPage is posted
                // even while serializeEnabled is true.
                AuthEntity authEntity = JsonUtils.fromJson(resMessageInfo.getContent().toString(), AuthEntity.class);
                // auth 1 允许 0不允许
                if (authEntity != null) {
                    RoomManager.instance.setUserVideo(Integer.parseInt(authEntity.getUserId()),
                            authEntity.getAuth().equals("1"));
                }
                EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
            } else if (resMessageInfo.getCommand().equals(AuthCommand.gotoPageRequest.name())) {
                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            } else if (resMessageInfo.getCommand().equals(AuthCommand.enterRoom.name())) {
                if (!RoomManager.serializeEnabled) {
                    EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
                }
            }
        }
    }

    /**
     * 分发绘制命令
     *
     * @param resMessageInfo resMessageInfo
     */
    public static void dispatchDrawCommand(UserMessageInfo resMessageInfo) {
        // trail, polygon and ellipse all go to onRemoteDraw. Draw commands that match no branch do
        // nothing and post no event.
        if (resMessageInfo.getCommand().equals(DrawCommand.courware.name())) {
            RemoteDrawHandler.onCourwareReceived(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.clear.name())) {
            RemoteDrawHandler.onPageAppend(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.picture.name())) {
            RemoteDrawHandler.onPictureReceived(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.redo.name())) {
            RemoteDrawHandler.onNextPage(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.trail.name())) {
            RemoteDrawHandler.onRemoteDraw(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.polygon.name())) {
            RemoteDrawHandler.onRemoteDraw(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.ellipse.name())) {
            RemoteDrawHandler.onRemoteDraw(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(DrawCommand.undo.name())) {
            RemoteDrawHandler.onPageSwitch(resMessageInfo);

        }
    }

    /**
     * 分发页面命令
     *
     * @param resMessageInfo resMessageInfo
     */
    public static void dispatchPageCommand(UserMessageInfo resMessageInfo) {
        // "goto" is matched as a literal string. Every page message, matched or not, is then
        // posted as a uiMessage and the laser pointer is cleared.
        if (resMessageInfo.getCommand().equals(PageCommand.insert.name())) {
            RemoteDrawHandler.onPageInserted(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals("goto")) {
            RemoteDrawHandler.onGotoPage(resMessageInfo);

        } else if (resMessageInfo.getCommand().equals(PageCommand.delete.name())) {
            RemoteDrawHandler.onPageMove(resMessageInfo);

        }
        // 推送UI消息
        EventBusHelper.post(new KeyValue(MessageTypes.uiMessage, resMessageInfo));

        // 清除激光笔
        RoomManager.instance.getPointDrawer().clear();
    }

    /**
     * Only startClass and changeAudio are posted; any other system command is dropped.
     */
    public static void dispatchSystemCommand(UserMessageInfo resMessageInfo) {
        if (!resMessageInfo.getCommand().equals(SystemCommand.startClass.name())
                && !resMessageInfo.getCommand().equals(SystemCommand.changeAudio.name())) {
            return;
        }
        EventBusHelper.post(new KeyValue(MessageTypes.localMessage, resMessageInfo));
    }

}
