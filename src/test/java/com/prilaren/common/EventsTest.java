/*
 * Tests the event classes. MainEventHandler delivers posts on the main looper, either to every
 * target or to one chosen target, and stops after unregistering. TaskEventHandler runs the
 * MessageTasks of one "what" in order on a single thread, while a different what runs on another
 * thread. A TaskEventHandler made on a thread without a looper gets its own dispatch thread.
 * LinearThreadPool shutdown ends its workers and drops later tasks.
 */
package com.prilaren.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilaren.common.event.LinearThreadPool;
import com.prilaren.common.event.MainEventHandler;
import com.prilaren.common.event.MessageTask;
import com.prilaren.common.event.TaskEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void postsReachAllOrOneTargetUntilUnregistered() {
        MainEventHandler events = new MainEventHandler();
        List<String> got = new ArrayList<>();
        Object t1 = new Object(), t2 = new Object();
        // Two targets register for the same event "e", each adding its own prefix.
        events.register("e", t1, data -> got.add("1" + data.get("k")));
        events.register("e", t2, data -> got.add("2" + data.get("k")));
        Map<String, Object> data = Collections.singletonMap("k", "x");

        events.postEvent("e", data);
        // A post naming t2 reaches only t2.
        events.postEvent("e", t2, data);
        // No one registered for "other", so this adds nothing.
        events.postEvent("other");
        // Posts are delivered only when the main looper runs, so idling runs all three at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("1x", "2x", "2x"), got);

        got.clear();
        // Removes t1 alone; t2 stays registered.
        events.unregisterTarget("e", t1);
        events.postEvent("e", data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("2x"), got);

        got.clear();
        events.postEvent("e", data);
        // Unregistering before the looper runs drops the post already queued too, so nothing
        // arrives.
        events.unregister("e");
        events.postEvent("e", data);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    @Test
    public void tasksOfOneWhatRunInOrderOnOneThread() throws Exception {
        // Two worker threads, named with "test".
        TaskEventHandler handler = new TaskEventHandler(2, "test");
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        Set<String> threads = Collections.synchronizedSet(new HashSet<>());
        List<String> otherThread = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 50; i++) {
            final int n = i;
            handler.sendMessage(new MessageTask(7, () -> {
                order.add(n);
                threads.add(Thread.currentThread().getName());
            }).toMessage());
        }
        // A different what, 8, which should run on a thread other than the one used for 7.
        handler.sendMessage(new MessageTask(8, () -> otherThread.add(Thread.currentThread().getName())).toMessage());
        // The handler was created on the main test thread, so its messages are idled through the
        // main looper before they reach the workers.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 500 × 10 ms for all 50 tasks and the what-8 task.
        for (int i = 0; i < 500 && (order.size() < 50 || otherThread.isEmpty()); i++) Thread.sleep(10);

        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) expected.add(i);
        assertEquals(expected, order);
        // All fifty what-7 tasks ran on one thread.
        assertEquals(1, threads.size());
        assertFalse(threads.contains(otherThread.get(0)));
    }

    @Test
    public void handlerMadeOnAThreadWithoutLooperRunsTasks() throws Exception {
        TaskEventHandler[] made = new TaskEventHandler[1];
        Thread maker = new Thread(() -> made[0] = new TaskEventHandler(1, "bare"));
        maker.start();
        maker.join();
        // The thread name is the given prefix followed by "dispatch_thread".
        assertEquals("baredispatch_thread", made[0].getLooper().getThread().getName());
        CountDownLatch ran = new CountDownLatch(1);
        made[0].sendMessage(new MessageTask(1, ran::countDown).toMessage());
        // The latch shows the task really ran, within five seconds.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void shutdownEndsTheWorkersAndRefusesLaterTasks() throws Exception {
        LinearThreadPool pool = new LinearThreadPool(2, "shutdown");
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        pool.submit(new MessageTask(1, () -> ran.add(1)));
        Thread shutdown = new Thread(pool::shutdown);
        shutdown.start();
        // The join is bounded so a hung shutdown fails the test instead of blocking it.
        shutdown.join(15000);
        assertFalse(shutdown.isAlive());
        // No worker threads remain active after shutdown.
        assertEquals(0, pool.activeCount());

        pool.submit(new MessageTask(2, () -> ran.add(2)));
        // Gives a late task time to run; it must not, so only task 1 appears.
        Thread.sleep(100);
        assertEquals(asList(1), ran);
    }
}
