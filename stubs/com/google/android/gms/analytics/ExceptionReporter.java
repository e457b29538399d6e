// Stands in for Google Analytics v4's ExceptionReporter: reports an uncaught exception as a fatal
// exception hit (to the log, see Tracker), then hands it to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private Tracker tracker;
    private Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(throwable.toString()).setFatal(true).build());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
