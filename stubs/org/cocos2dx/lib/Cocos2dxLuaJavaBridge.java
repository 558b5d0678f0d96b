// Stand-in for the cocos2d-x engine's Lua bridge: with no Lua VM here, each call is written to the log (tag "LuaBridge", "<function>(<value>)").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("LuaBridge", luaFunctionName + "(" + value + ")");
	}
}
