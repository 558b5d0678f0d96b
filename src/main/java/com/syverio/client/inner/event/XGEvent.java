/*
 * Describes an event by key, arbitrary payload and Android Context.
 */
package com.syverio.client.inner.event;

import android.content.Context;

/**
 * 事件信息接口
 *
 */
public interface XGEvent {

    public String eventKey();

    public Object eventPayload();

    Context context();
}
