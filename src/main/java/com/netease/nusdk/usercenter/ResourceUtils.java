/*
 * Wraps Resources.getIdentifier for the app's own package, with one method per resource type, so
 * callers find layouts, ids, drawables and strings by name instead of by generated constant.
 */
package com.netease.nusdk.usercenter;

import android.content.Context;

/** The app's resources looked up by name; 0 (or null for a string) when there is none. */
public class ResourceUtils {
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        int resId = id(context, name, "string");
        // getIdentifier returns 0 for an unknown name, and getString(0) would throw, so 0 is
        // checked first.
        return resId == 0 ? null : context.getString(resId);
    }
}
