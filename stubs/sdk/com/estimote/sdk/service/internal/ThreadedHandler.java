// Stand-in for the Estimote SDK's ThreadedHandler: posts runnables to the thread of the given looper.
package com.estimote.sdk.service.internal;

import android.os.Handler;
import android.os.Looper;

public class ThreadedHandler {

    private final Handler handler;

    public ThreadedHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
