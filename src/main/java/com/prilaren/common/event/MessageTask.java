/*
 * Pairs a dispatch key with a Runnable and converts the pair to and from an Android Message,
 * storing the key in what and the Runnable in obj.
 */
package com.prilaren.common.event;

import android.os.Message;

public class MessageTask {

    public MessageTask(int what, Runnable callback) {
        this.what = what;
        this.callback = callback;
    }

    public static MessageTask fromMessage(Message message) {
        // The message's obj must hold a Runnable or be null; any other type makes the cast throw.
        return new MessageTask(message.what, (Runnable) message.obj);
    }

    public final int what;

    public final Runnable callback;

    public Message toMessage() {
        Message message = Message.obtain();
        message.what = what;
        message.obj = callback;
        return message;
    }
}
