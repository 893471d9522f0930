/*
 * Finds the Activity behind a view's context by walking ContextWrapper base contexts, and returns
 * null for a null view or when none is found.
 */
package com.ss.video.byteboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class ViewUtil {

    // 通过View拿到Activity的context
    public static Activity getActivityFromView(View view) {
        if (null != view) {
            Context context = view.getContext();
            int i = 0;
            // At most 4 wrapper layers are inspected; an Activity deeper than that, or a context
            // that is not a ContextWrapper, yields null.
            while (context instanceof ContextWrapper && i < 4) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
                i++;
            }
        }
        return null;
    }
}
