/*
 * Runs tasks off the caller's thread in two stages. Messages sent here are handled on a dedicated
 * HandlerThread. Each message is rebuilt into a MessageTask and submitted to a LinearThreadPool,
 * so tasks with the same what run in order on one worker. Messages must carry a Runnable in obj.
 */
package com.prilaren.common.event;

import android.os.Handler;
import android.os.HandlerThread;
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
        // messages are handled on the dispatch thread's own looper
        super(startDispatchThread(suffix));

        taskJobPool = new LinearThreadPool(workThreadSize, suffix + TASK_THREAD_SUFFIX);
    }

    /**
     * The method is static because it must run before the super constructor. getLooper blocks
     * until the new thread's looper is ready.
     */
    private static Looper startDispatchThread(String suffix) {
        HandlerThread dispatchThread = new HandlerThread(suffix + DISPATCH_THREAD_SUFFIX);
        dispatchThread.start();
        return dispatchThread.getLooper();
    }

    /**
     * Cancels only the messages still waiting on the dispatch thread. Tasks already handed to the
     * pool still run.
     */
    public void cancelAll() {
        super.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageTask task = MessageTask.fromMessage(msg);
        taskJobPool.submit(task);
    }


}
