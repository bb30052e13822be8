package com.chaychan.library;

import android.content.Context;

/**
 * Stand-in for BottomBarLayout's UIUtils (not served by any registry): dp to pixel conversion.
 */
public class UIUtils {

    public static int dip2Px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
