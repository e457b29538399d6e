package com.prilaren.common.thread;

import android.os.Looper;

public class ThreadUtil {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

}
