// Stand-in for the Cocos2d-x Lua-Java bridge: there are no Lua scripts here, so each call is printed and the last
// string that each function id and each global function received is kept, for a caller to read what Lua would get.
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
	public static final Map<Integer, String> functionResults = new HashMap<Integer, String>();
	public static final Map<String, String> globalResults = new HashMap<String, String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("Lua function " + luaFunctionId + " <- " + value);
		functionResults.put(luaFunctionId, value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		System.out.println("Lua global " + luaFunctionName + " <- " + value);
		globalResults.put(luaFunctionName, value);
		return 0;
	}

	public static int retainLuaFunction(int luaFunctionId) {
		System.out.println("Lua retain " + luaFunctionId);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		System.out.println("Lua release " + luaFunctionId);
		return 0;
	}
}
