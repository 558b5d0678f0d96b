/*
 * Generic callback taking an integer action code and payload, returning T.
 */
package com.obdetix.iface.Listener;

public interface SdkCallbackListener<T,S> {
	/**
 	 * 通知调用各个module的reflect方式调用各个模块
 	 */
  T callback( int actionCode, S obj );
}
