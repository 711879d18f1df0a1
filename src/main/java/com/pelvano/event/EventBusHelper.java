/*
 * Wraps the default EventBus so a subscriber is registered at most once and unregistered only when
 * registered. register catches and logs any exception, for example when a subscriber has no
 * subscribe methods. unregister and post let exceptions propagate.
 */
package com.pelvano.event;

import com.pelvano.library.core.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus消息事件管理类
 */
public class EventBusHelper
{

    /**
     * 注册事件监听
     *
     * @param subscriber
     */
    public static void register(Object subscriber)
    {
        try {
            if (!EventBus.getDefault().isRegistered(subscriber))
            {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Exception e) {
            Logger.debug("dyc", "注册消息事件：" + e.getMessage());
        }

    }

    /**
     * 注销事件监听
     *
     * @param subscriber
     */
    public static void unregister(Object subscriber)
    {
        if (EventBus.getDefault().isRegistered(subscriber))
        {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 发布事件
     */
    public static void post(Object event)
    {
        // Delivers the event to every registered subscriber whose handler matches the event's
        // type.
        EventBus.getDefault().post(event);
    }

}
