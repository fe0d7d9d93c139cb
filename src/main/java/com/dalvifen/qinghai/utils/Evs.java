/*
 * Wraps the default EventBus so registering twice has no effect. It keeps its own list of
 * registered subscribers, which lets unAllClassEvent unregister every subscriber that is an
 * instance of the given classes. All three methods synchronize on the class, so the list and the
 * bus state change together.
 */
package com.dalvifen.qinghai.utils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * EventBus 封装：注册可重复调用，记录已注册对象，可按类注销
 */
public class Evs {

    public static EventBus bus = EventBus.getDefault();

    /**
     * 已注册的对象
     */
    private static final List<Object> registered = new ArrayList<>();

    /**
     * 注册，已注册时不再注册
     */
    public static synchronized void reg(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
            registered.add(subscriber);
        }
    }

    /**
     * 注销，null 或未注册时不处理
     */
    public static synchronized void unreg(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
        // Removed from the list even when it was not registered on the bus.
        registered.remove(subscriber);
    }

    /**
     * 注销这些类的全部已注册对象
     */
    public static synchronized void unAllClassEvent(Class<?>... classes) {
        // Iterates a copy because unreg removes entries from registered during the loop. The
        // nested synchronized call reenters the same lock.
        for (Object subscriber : new ArrayList<>(registered)) {
            for (Class<?> c : classes) {
                if (c.isInstance(subscriber)) {
                    unreg(subscriber);
                    // Stops checking further classes once the subscriber is unregistered.
                    break;
                }
            }
        }
    }
}
