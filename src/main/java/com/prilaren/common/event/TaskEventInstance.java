/*
 * Holds one process-wide task handler, created by init with an empty name suffix. getInstance
 * returns null until init has run, and each later init call replaces the stored instance.
 */
package com.prilaren.common.event;

public class TaskEventInstance extends TaskEventHandler {

    private static TaskEventInstance instance;

    private TaskEventInstance(int workThreadSize, String suffix) {
        super(workThreadSize, suffix);
    }

    public static void init(int workThreadSize) {
        instance = new TaskEventInstance(workThreadSize, "");
    }

    public static TaskEventInstance getInstance() {
        return instance;
    }
}
