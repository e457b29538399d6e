package com.prilaren.common.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 这是专注于task处理的eventhandler. <br/>
 * 通过利用内部的次序颁发处理器执行顺序.
 */

public class TaskEventHandler extends Handler {

    private static final String DISPATCH_THREAD_SUFFIX = "dispatch_thread";
    private static final String TASK_THREAD_SUFFIX = "task_thread";
    private LinearThreadPool taskJobPool;

    public TaskEventHandler(int workThreadSize, String suffix) {

        Thread dispatchThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }, suffix + DISPATCH_THREAD_SUFFIX);
        dispatchThread.start();

        taskJobPool = new LinearThreadPool(workThreadSize, suffix + TASK_THREAD_SUFFIX);
    }

    public void cancelAll() {
        super.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageTask task = MessageTask.fromMessage(msg);
        taskJobPool.submit(task);
    }


}
