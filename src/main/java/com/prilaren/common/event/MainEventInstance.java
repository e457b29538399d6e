/*
 * Single process-wide event handler, created at class load and bound to the looper of the thread
 * that first loads the class.
 */
package com.prilaren.common.event;

public class MainEventInstance extends MainEventHandler {

    public static final MainEventInstance INSTANCE = new MainEventInstance();

    private MainEventInstance() {
    }

}
