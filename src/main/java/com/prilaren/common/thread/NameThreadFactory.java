package com.prilaren.common.thread;

import java.util.concurrent.ThreadFactory;

public class NameThreadFactory implements ThreadFactory {

    private final String threadName;

    public NameThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadName);
    }

}
