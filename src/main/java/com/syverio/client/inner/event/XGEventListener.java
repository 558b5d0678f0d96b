package com.syverio.client.inner.event;

/**
 * 事件监听器接口
 *
 */
public interface XGEventListener {

    /**
     * 在指定事件发生时被调用
     */
    public void onEvent(XGEvent event);
}
