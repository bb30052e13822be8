package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ShanYan one-key login SDK's click callback of a view added to the auth page
 * (the SDK is not served by any registry).
 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
