// Stand-in for the Estimote SDK's logger L: only d, written to the Android log.
package com.estimote.sdk.internal.utils;

import android.util.Log;

public final class L {

    private static final String TAG = "EstimoteSDK";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
