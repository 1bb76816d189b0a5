// 替身: AndroidEventBus (org.simple.eventbus) 的 EventBus，为本项目而写，只有项目调用的成员。
// Stand-in for library AndroidEventBus (org.simple.eventbus), written for this project (called members only).
package org.simple.eventbus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 进程内的事件总线。项目只注册和注销订阅者（不发事件），所以这里只记下订阅者；
 * 用弱引用记，订阅者（Activity）销毁后不会被总线留住。
 */
public final class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final Set<Object> mSubscribers =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Object, Boolean>()));

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        mSubscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }
}
