/*
 * Runs repeating callbacks for every Timer instance from one shared background thread. A static
 * loop wakes every 10 seconds and runs each registered tick task from a snapshot of the shared
 * list. start adds an instance's task to that list and stop removes it. A tick posts the
 * incremented count through the Handler once at least interval milliseconds have passed since the
 * last tick, so a tick fires on the first wake after the interval has elapsed, not at its exact
 * moment.
 */
package com.prilaren.adproject.helper.timer;

import android.os.Handler;

import com.prilaren.adproject.helper.Callback;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 计时器
 */
public class Timer {

    private static final long INTERVAL_MS = 10 * 1000;
    /**
     * One thread serves all Timers; the static block below occupies it with an endless sleep loop.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created with no Looper argument, so it binds to the thread that first loads this class, and
     * callbacks run on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Synchronized because start and stop change the list from callers' threads while the loop
     * thread reads it.
     */
    private static Vector<Runnable> tasks = new Vector<>();
    private int tickCount;
    private long interval;
    private Callback<Integer> callback;
    private long lastTickTime;
    private boolean running;
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTickTime >= interval) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The count is incremented on the Handler's thread, so the first
                                // callback receives 1.
                                callback.onCallback(++tickCount);
                            }
                        }
                    });
                lastTickTime = currentTime;
            }
        }
    };

    static {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(INTERVAL_MS);
                        // Iterating a copied array lets tasks be added or removed during a pass
                        // without breaking the loop.
                        for (Runnable r : tasks.toArray(new Runnable[0])) {
                            r.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public Timer(Callback<Integer> callback, long offset, long interval) {
        this.callback = callback;
        this.interval = interval;
        // Backdates the last tick so the first one is due after offset, not after interval: with
        // interval 60000 and offset 5000, it becomes due 5000 ms after construction and fires on
        // the next 10-second wake.
        lastTickTime = System.currentTimeMillis() - interval + offset;
        tickCount = 0;
        running = false;
    }

    public void start() {
        if (!running) {
            tasks.add(tickTask);
            running = true;
        }
    }

    public void stop() {
        if (running) {
            tasks.remove(tickTask);
            running = false;
        }
    }

    public void release() {
        stop();
        // stop runs first because removing the task from the shared list needs this reference.
        tickTask = null;
        callback = null;
    }

    public boolean isRunning() {
        return running;
    }

}
