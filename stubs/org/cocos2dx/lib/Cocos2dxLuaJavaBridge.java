/*
 * Stand-in for the Cocos2d-x Lua bridge, which hands results to the game's Lua functions: there is
 * no Lua engine here, so each call and release is kept, in order, for a test to read.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(luaFunctionId + ":" + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        calls.add(luaFunctionId + ":released");
        return 0;
    }
}
