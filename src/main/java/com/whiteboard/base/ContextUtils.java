package com.whiteboard.base;

import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class ContextUtils {
    private static Context sApplicationContext;

    public static void initialize(Context applicationContext) {
        sApplicationContext = applicationContext;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
