/*
 * Holds one process-wide bus that keeps listeners in a copy-on-write list and delivers each
 * broadcast event synchronously to every registered listener in registration order, logging and
 * swallowing any exception a listener throws.
 */
package com.syverio.client.inner.event;

import com.syverio.client.api.utils.XGLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件Bus
 * 单例采用双检锁创建,监听器列表使用CopyOnWriteArrayList
 *
 */
public class XGEventBus {
    /**
     * Volatile so the double-checked lock in instance() never hands out a partly built bus.
     */
    private static volatile XGEventBus eventBus;
    private List<XGEventListener> listenerList;

    public static XGEventBus instance() {
        if (eventBus == null) {//双检测,保证实例化代码只会在最初有限的调用中执行
            synchronized (XGEventBus.class) {
                if (eventBus == null) {
                    eventBus = new XGEventBus();
                }
            }
        }

        return eventBus;
    }

    private XGEventBus() {
        listenerList = new CopyOnWriteArrayList<XGEventListener>();
    }

    /**
     * 注册监听器
     */
    public XGEventBus register(XGEventListener listener) {
        if (listener != null) {//监听器不为空
            // Duplicates are not filtered, so a listener added twice receives each event twice.
            listenerList.add(listener);
        }

        return this;
    }

    /**
     * 取消注册
     */
    public XGEventBus unregister(XGEventListener listener) {
        if (listener != null) {//监听器不为空
            listenerList.remove(listener);
        }

        return this;
    }

    /**
     * 广播事件
     */
    public void broadcast(XGEvent event) {
        // Iterates a snapshot, so listeners may register or unregister during a broadcast without
        // ConcurrentModificationException; such changes apply from the next broadcast.
        for (XGEventListener listener : listenerList) {
            //为了保证监听器中的代码不影响程序的其他部分
            try {
                listener.onEvent(event);
            } catch (Exception e) {
                XGLog.e("error in event:" + listener, e);
            }
        }
    }

}
