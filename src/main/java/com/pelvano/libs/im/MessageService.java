/*
 * Gives access to one shared message service: the first getInstance call creates a
 * SocketConnection, and every later call returns that same object.
 */
package com.pelvano.libs.im;

import android.content.Context;

import com.pelvano.libs.android.Consumer;

public abstract class MessageService {
    // 实现单例模式
    private static MessageService instance;

    public static MessageService getInstance() {
        if (MessageService.instance == null) {
            MessageService.instance = new SocketConnection();
        }
        return MessageService.instance;
    }

    /**
     * running seeds the flag that decides whether a later stop call does any work.
     */
    public abstract void init(final Context context, final Consumer<String> successCallback,
            final Consumer<String> errorCallback, final boolean running);

    public abstract MessageSender getSender();

    public abstract void stop();
}
