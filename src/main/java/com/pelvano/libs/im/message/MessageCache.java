/*
 * Keeps static message bookkeeping for the IM channel. Messages are keyed by the text before the
 * first "#" of a "key#payload" line. recordSent tracks outgoing lines in sentMessages until
 * handleResponse receives a response with the same key and removes the entry, running exit or
 * finish-class side effects along the way. loadCachedMessages drains the sender's outbound queue
 * into cachedMessages, and resendCachedMessages then moves those lines into sentMessages. A
 * per-lesson started-class flag is kept in shared preferences and cached in memory, and
 * saveMessage appends raw lines to a log file that clearSent deletes. reset clears every map and
 * the cached flag for a new class.
 */
package com.pelvano.libs.im.message;

import android.util.Log;

import com.android.mc.file.FileUtils;
import com.android.mc.app.SharedPrefsUtils;
import com.android.mc.util.StringUtils;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.json.JsonUtils;
import com.pelvano.library.core.LogWriter;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.library.model.enums.RoomEventKeys;
import com.pelvano.library.model.enums.UserInfoKeys;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.im.model.domain.AuthEntity;
import com.pelvano.library.model.domain.MessageInfo;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.im.model.enums.DomainCommand;
import com.pelvano.libs.im.model.enums.SystemCommand;
import com.pelvano.libs.roomUitl.RoomUserUtil;
import com.pelvano.stats.StoragePaths;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Name: MessageCache Description: 消息缓存管理
 */
public class MessageCache {
    /**
     * Maps each key to the full outgoing line until a response with that key arrives; as a
     * ConcurrentHashMap it accepts no null keys or values.
     */
    public static ConcurrentHashMap<String, String> sentMessages = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> receivedMessages = new ConcurrentHashMap<>();
    /**
     * Set to true each time a sent entry is removed and on reset.
     */
    public static boolean needsRefresh = true;
    public static ConcurrentHashMap<String, String> ackedMessages = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> cachedMessages = new ConcurrentHashMap<>();
    /**
     * Once true, the flag stays cached until reset; isNotStarted rereads preferences only while it is false.
     */
    static boolean notStartedFlag;

    /**
     * Reads the preference key formed by appending the current room lesson id, with false as the
     * default.
     */
    public static boolean isNotStarted() {
        if (!MessageCache.notStartedFlag) {
            MessageCache.notStartedFlag = SharedPrefsUtils.getValue(
                    UserInfoKeys.isAlreadyStartClass + UserInfo.getRoomUserInfo().getLessonId(), false, Boolean.class);
        }

        return MessageCache.notStartedFlag;
    }

    /**
     * 设置是否上过课
     *
     * @param isStarted isStarted
     */
    public static void setNotStarted(final boolean isStarted, String lessonId) {
        Logger.info("devlog", "设置未开始上课标记：" + lessonId + isStarted);
        SharedPrefsUtils.putValue(UserInfoKeys.isAlreadyStartClass + lessonId, isStarted);
        MessageCache.notStartedFlag = isStarted;
    }

    /**
     * ConcurrentHashMap does not keep insertion order, so this returns whichever value its
     * iterator gives first, or null when the map is empty.
     */
    public static String firstSentMessage() {

        Iterator<?> iter = MessageCache.sentMessages.entrySet().iterator();
        if (iter.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> msgEntry = (Map.Entry<String, String>) iter.next();
            return msgEntry.getValue();
        }
        return null;
    }

    /**
     * Polls exactly as many lines as the queue held at the start. Each line is cached under its
     * key, and a later line with the same key overwrites an earlier one. For example "17#{...}" is
     * stored under "17", while "0#{...}" is polled and dropped.
     */
    public static void loadCachedMessages() {
        Logger.debug("devlog", "保存没有发送完成的信息到缓存列表");
        if (MessageService.getInstance().getSender().outQueue != null && MessageService.getInstance().getSender().outQueue.size() > 0) {

            // 出队会缩短队列，先记下待处理的数量
            int count = MessageService.getInstance().getSender().outQueue.size();
            for (int i = 0; i < count; i++) {
                String outQueue = MessageService.getInstance().getSender().outQueue.poll();
                // A line with no "#" splits into one part, so the whole line becomes its key.
                String[] str = outQueue.split("#");
                if (str.length > 0 && !str[0].equals("0")) {

                    MessageCache.cachedMessages.put(str[0], outQueue);
                }
            }
        }
        MessageCache.resendCachedMessages();
    }

    /**
     * Each line goes through recordSent, which skips lines containing "synchronize" and keys
     * already in sentMessages. The cache is emptied afterwards whether or not each line was
     * recorded.
     */
    public static void resendCachedMessages() {
        Logger.debug("devlog", "回复缓存的信息列表");
        for (Map.Entry<String, String> m : MessageCache.cachedMessages.entrySet()) {
            MessageCache.recordSent(m.getValue());
        }

        MessageCache.cachedMessages.clear();
    }

    /**
     * An existing entry is kept rather than replaced, so the first line recorded for a key wins.
     * Any exception while parsing is swallowed.
     */
    public static void recordSent(String message) {
        if (!message.contains("synchronize")) {
            try {
                Logger.info("msg", "发送消息：" + message);
                LogWriter.log("SocketLogMsg", "发送消息：" + message);
                String[] str = message.split("#");
                if (str.length > 0 && !str[0].equals("0") && !MessageCache.sentMessages.containsKey(str[0])) {
                    MessageCache.sentMessages.put(str[0], message);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * The argument is the message key, not the full line.
     */
    public static void removeSent(String message) {
        Log.d("msg", " 收到响应，开始删除缓存命令key：" + message + "len:" + MessageCache.sentMessages.size());
        LogWriter.log("SocketLogMsg", " 收到响应，开始删除缓存命令key：" + message + "len:" + MessageCache.sentMessages.size());

        MessageCache.sentMessages.remove(message);
        MessageCache.needsRefresh = true;
        Log.d("msg", " 删除缓存命令key完成：" + message + "len:" + MessageCache.sentMessages.size());
        LogWriter.log("SocketLogMsg", " 删除缓存命令key完成：" + message + "len:" + MessageCache.sentMessages.size());
    }

    /**
     * Does nothing at all when sentMessages is empty, and that includes cachedMessages. Otherwise
     * the key is removed from both maps at the end, even when no command was stored under it.
     */
    public static void handleResponse(String messageKey) {
        System.out.println("当前缓存数量" + MessageCache.sentMessages.size() + " 内容—>" + (MessageCache.sentMessages != null
                ? MessageCache.sentMessages.toString() : null));
        if (MessageCache.sentMessages.size() > 0) {
            String command = MessageCache.sentMessages.get(messageKey);
            if (command != null) {
                // When a command contains both names, the finish-class branch wins: the sent cache
                // and its log file are cleared and no exit event is posted.
                if (command.contains(SystemCommand.exitRoom.name()) || MessageCache.isFinishClassCommand(command)) {
                    // 对结束上课命令进行删除所有缓存信息并退出房间
                    if (MessageCache.isFinishClassCommand(command)) {
                        MessageCache.clearSent();
                    } else {
                        UserMessageInfo message = new UserMessageInfo();
                        message.setCommand(RoomEventKeys.exitRoom);
                        EventBusHelper.post(new KeyValue(MessageTypes.localMessage, message));
                    }

                } else if (command.contains(AuthCommand.exit.name()) && command.contains("auth")) {
                    // 对退出房间命令的响应进行移除学生
                    String[] messageArr = StringUtils.split(command, "#");

                    // The student is removed only when the split gives exactly two parts and the
                    // parsed payload really is an auth-domain exit.
                    if (messageArr.length == 2) {
                        UserMessageInfo userMessageInfo = JsonUtils.fromJson(messageArr[1], UserMessageInfo.class);

                        if (userMessageInfo.getDomain().equals(DomainCommand.auth.name())
                                && userMessageInfo.getCommand().equals(AuthCommand.exit.name())) {
                            AuthEntity authEntity = JsonUtils.fromJson(JsonUtils.toJson(userMessageInfo.getContent()),
                                    AuthEntity.class);
                            RoomUserUtil.removeStudentFromList(authEntity.getUserId());
                        }
                    }

                }
            }
            // Also runs after clearSent, where the map is already empty and nothing is removed.
            MessageCache.removeSent(messageKey);
            MessageCache.cachedMessages.remove(messageKey);
        }
    }

    private static boolean isFinishClassCommand(String command) {
        return command.contains(ControlCommand.finishClass.name());
    }

    /**
     * Appends the raw line to the file at StoragePaths.defaultPath only when it is non-empty.
     */
    public static void saveMessage(String msg, MessageInfo messageInfo) {
        if (!StringUtils.isEmpty(msg))
            FileUtils.appendLog(StoragePaths.defaultPath, msg);
    }

    /**
     * 新课堂：清空所有消息记录
     */
    public static void reset() {
        MessageCache.sentMessages.clear();
        MessageCache.receivedMessages.clear();
        MessageCache.ackedMessages.clear();
        MessageCache.cachedMessages.clear();
        MessageCache.needsRefresh = true;
        MessageCache.notStartedFlag = false;
    }

    /**
     * 清除发送的消息命令
     */
    public static void clearSent() {
        // Deletes the saved message log before clearing the map, unlike clearLastMessage, which
        // leaves the file in place.
        FileUtils.deletePath(StoragePaths.defaultPath);
        MessageCache.sentMessages.clear();
    }

    public static void clearLastMessage() {
        Logger.error("lastMessage", "removelastMessageCache");
        MessageCache.sentMessages.clear();
    }
}
