package com.welretia.game.sdk.util;

import android.content.Context;

/**
 * Resource ids by name, so the SDK runs inside any app package.
 */
public class ResUtil {

    /**
     * getIdentifier returns 0 when no resource has the name; callers must check for 0.
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
