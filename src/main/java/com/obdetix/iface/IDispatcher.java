package com.obdetix.iface;

import android.content.Context;

import com.obdetix.iface.Listener.SdkCallbackListener;

import java.util.Map;

/**
 * Entry of a plug-in module; DexLoader hands each one the context, the resource version, the SDK
 * callback and the full command map.
 */
public interface IDispatcher {
	/**
	 * The map holds the dispatcher of every command, not only those of this module.
	 */
	void register(Context ctx, String resourceVersion, SdkCallbackListener listener, Map<Commands, IDispatcher> commands);
}
