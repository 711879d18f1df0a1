/*
 * Turns classroom commands into "<key>#<json>" lines and places them on MessageService's send
 * queue. domainOf picks the domain by checking which command enum holds the name.
 * sendSystemCommand builds the enterRoom login payload or the exception payload, and sendSync asks
 * for resends from an index. Every message carries the current user's id and a timestamp, so
 * UserInfo.getUser() must be set before any send.
 */
package com.pelvano.libs.im.messaging;

import com.pelvano.json.JsonUtils;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.im.MessageService;
import com.pelvano.libs.im.model.domain.UserMessageInfo;
import com.pelvano.libs.im.model.enums.AuthCommand;
import com.pelvano.libs.im.model.enums.ControlCommand;
import com.pelvano.libs.im.model.enums.DomainCommand;
import com.pelvano.libs.im.model.enums.DrawCommand;
import com.pelvano.libs.im.model.enums.PageCommand;
import com.pelvano.libs.im.model.enums.ParamKeys;
import com.pelvano.libs.im.model.enums.SystemCommand;
import com.pelvano.libs.roomUitl.ClassService;
import com.pelvano.libs.ucpaas.common.AgoraConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 课堂消息发送：每条消息是一行 "<key>#<UserMessageInfo JSON>"，放入 MessageService 的发送队列。
 * key 为 "0" 的消息(心跳)不等待服务端响应；其余消息在收到同 key 的 response 之前留在 MessageCache 中。
 */
public class ImMessageSender {

    /**
     * Starts at 0, and incrementAndGet hands out 1 first, so a queued message never gets the
     * heartbeat's key of "0".
     */
    private static final AtomicLong lastKey = new AtomicLong(0);

    /**
     * 按指令所属的域发送(绘图、页面、控制、授权；都不是时为系统指令)
     */
    public static void send(String cmd, Object content) {
        // If cmd is a system command, this still sends the caller's content and skips the login
        // payload that sendSystemCommand would build.
        sendToDomain(cmd, content, domainOf(cmd));
    }

    public static void sendToDomain(String cmd, Object content, String domain) {
        // Example: the fifth message goes out as "5#{...}". Each call uses a new key, even if the
        // same command is sent twice.
        String line = lastKey.incrementAndGet() + "#" + buildMessage(domain, cmd, content);
        MessageService.getInstance().getSender().enqueueIn(line);
    }

    public static void sendCommand(String cmd) {
        // System commands get their content built by sendSystemCommand. Any other command is sent
        // with null content.
        if (isIn(SystemCommand.class, cmd)) {
            sendSystemCommand(cmd);
        } else {
            sendToDomain(cmd, null, domainOf(cmd));
        }
    }

    public static void sendCommand(String cmd, Object content) {
        send(cmd, content);
    }

    public static void sendSystemCommand(String cmd) {
        Object content = null;
        // Only enterRoom and exception carry content. Every other system command goes out with
        // null content.
        if (cmd.equals(SystemCommand.enterRoom.name())) {
            Map<String, Object> login = new HashMap<String, Object>();
            login.put(ParamKeys.PHONE, UserInfo.getUser().getMobileNo());
            login.put(ParamKeys.MD5_PWD, UserInfo.getUser().getMd5Password());
            // Adding "" turns the int lesson id into a string.
            login.put(ParamKeys.LESSON_ID, UserInfo.getRoomUserInfo().getLessonId() + "");
            login.put(ParamKeys.USER_TYPE, UserInfo.getUser().getUserType());
            login.put(ParamKeys.APP_VERSION, AgoraConfig.appVersion);
            login.put(ParamKeys.SYS_INFO, "ANDROID");
            login.put(ParamKeys.DEVICE_INFO, "android" + AppInfo.osVersion + ":" + AppInfo.deviceBrand + "-" + AppInfo.deviceModel);
            login.put(ParamKeys.FLAG, ClassService.EnterRoomFlag);
            content = login;
        } else if (cmd.equals(SystemCommand.exception.name())) {
            content = UserInfo.getCommandException();
        }
        sendToDomain(cmd, content, DomainCommand.system.name());
    }

    /**
     * 请求服务端从 fromIndex 之后重发房间消息
     */
    public static void sendSync(String fromIndex, String includeSelfMsg) {
        // Sent in the system domain, with the start index and the self-message flag passed as
        // given.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(ParamKeys.CURRENT_INDEX, fromIndex);
        args.put(ParamKeys.INCLUDE_SELF_MSG, includeSelfMsg);
        sendToDomain(SystemCommand.synchronize.name(), args, DomainCommand.system.name());
    }

    /**
     * Returns the line without queuing it, so the caller decides when to send. Its key is always
     * "0".
     */
    public static String getHeartbeat() {
        return "0#" + buildMessage(DomainCommand.system.name(), SystemCommand.heartBeat.name(), null);
    }

    private static String buildMessage(String domain, String cmd, Object content) {
        UserMessageInfo message = new UserMessageInfo();
        message.setDomain(domain);
        message.setCommand(cmd);
        message.setContent(content);
        // Throws if no user is set, so nothing can be sent before login.
        message.setUserId(UserInfo.getUser().getId() + "");
        // Uses the send time in epoch milliseconds, as text.
        message.setTimestamp(System.currentTimeMillis() + "");
        return JsonUtils.toJson(message);
    }

    /**
     * Checks run in a fixed order: draw, page, control, then auth. A name found in two enums takes
     * the first match, and an unknown name falls back to system.
     */
    private static String domainOf(String cmd) {
        if (isIn(DrawCommand.class, cmd)) {
            return DomainCommand.draw.name();
        } else if (isIn(PageCommand.class, cmd)) {
            return DomainCommand.page.name();
        } else if (isIn(ControlCommand.class, cmd)) {
            return DomainCommand.control.name();
        } else if (isIn(AuthCommand.class, cmd)) {
            return DomainCommand.auth.name();
        }
        return DomainCommand.system.name();
    }

    /**
     * Scans the enum constants by exact, case-sensitive name. It returns false when none match.
     */
    private static <E extends Enum<E>> boolean isIn(Class<E> commands, String cmd) {
        for (E e : commands.getEnumConstants()) {
            if (e.name().equals(cmd)) {
                return true;
            }
        }
        return false;
    }
}
