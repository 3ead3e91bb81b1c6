/*
 * Part of the native game stand-in (stubs/native/NEOnlineUnityHelper.c): each native method that
 * the game implements records its call here, as "name(arguments)", so that a test can read it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeCalls {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String call) {
        calls.add(call);
    }
}
