/*
 * Converts density-independent pixels to whole pixels using the display density.
 */
package com.ss.video.byteboard.util;

import android.content.Context;
import android.view.View;

public class DimensionsUtil {
    // dip转像素
    public static int dip(Context c, float dip) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // The result is truncated, so 3 dip at density 1.5 gives 4.
        return (int) (dip * scale);
    }

    public static int dip(View v, float dip) {
        return dip(v.getContext(), dip);
    }
}
