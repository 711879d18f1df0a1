/*
 * Base class for message senders, with all of its state held in static fields, so every instance
 * shares one inbound queue, one outbound queue and the ready, paused and started flags. start and
 * stop switch the started flag, which isStarted and isConnected both report. reset empties both
 * queues and restores the flags to their initial values. onConnected starts the sender and
 * re-enables sending. drawOn does nothing, so drawing through this type has no effect.
 */
package com.pelvano.libs.im;

import com.pelvano.library.core.Logger;
import com.pelvano.libs.draws.FrameDrawer;
import com.pelvano.libs.draws.PaintSurface;

import java.util.LinkedList;
import java.util.Queue;

abstract public class MessageSender implements FrameDrawer {
    /**
     * Static, so each new Session created by SocketConnection shares these queues with the ones
     * before it, and their contents outlive any single sender object.
     */
    public static Queue<String> outQueue;
    public static Queue<String> inQueue;
    public static boolean ready = true;
    public static boolean paused = false;
    public static boolean started = false;

    static {
        MessageSender.outQueue = new LinkedList<String>();
        MessageSender.inQueue = new LinkedList<String>();
    }

    protected MessageSender() {
    }

    public void enqueueOut(final String message) {
        MessageSender.outQueue.add(message);
    }

    public void enableSending() {
        MessageSender.ready = true;
    }

    public void enqueueIn(final String message) {
        MessageSender.inQueue.add(message);
    }

    /**
     * A second call while already started only logs; the flag stays true.
     */
    public void start() {
        if (MessageSender.started) {
            Logger.debug("AcmeMessage", "消息发送已经启动，请勿重复启动！");
        } else {
            MessageSender.started = true;
        }
    }

    public void stop() {
        Logger.debug("AcmeMessage", "end连接异常，停止发送消息>>>>>" + MessageSender.started);
        MessageSender.started = false;
    }

    public void disableSending() {
        MessageSender.ready = false;
    }

    public boolean isStarted() {
        return MessageSender.started;
    }

    /**
     * 新连接前：清空两个队列，回到未启动状态
     */
    public void reset() {
        MessageSender.inQueue.clear();
        MessageSender.outQueue.clear();
        MessageSender.started = false;
        MessageSender.paused = false;
        MessageSender.ready = true;
    }

    /**
     * 连接建立：开始发送
     */
    public void onConnected() {
        // Calls start before enableSending, so a repeat connect logs the duplicate-start message
        // but still sets ready to true and paused to false.
        start();
        enableSending();
        MessageSender.paused = false;
    }

    /**
     * 会话结束：停止发送
     */
    public void onSessionEnded() {
        stop();
    }

    public boolean isConnected() {
        return MessageSender.started;
    }

    @Override
    public void drawOn(final PaintSurface surface) {
    }
}
