/*
 * Fixed-size pool of daemon worker threads, each with its own unbounded queue. A task goes to
 * worker abs(what % count), so tasks sharing a what value run one after another on the same
 * thread, in submission order, while different keys can run in parallel. Workers poll their queue
 * in five-second slices. A worker stops when a poll times out after shutdown has been flagged, or
 * when it is interrupted. The pool is itself the ThreadGroup that contains the workers, which lets
 * shutdown enumerate and interrupt them.
 */
package com.prilaren.common.event;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 支持task次序派发的固定大小的线程池.
 * 同一个参数的task,会被派发到固定的线程.
 */

public class LinearThreadPool extends ThreadGroup {


    private volatile boolean shuttingDown = false;
    private WorkThread[] workers;

    public LinearThreadPool(int threadCount, String name) {
        super(LinearThreadPool.class.getSimpleName() + ":" + name + ":" + threadCount);
        setDaemon(true);

        workers = new WorkThread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            workers[i] = new WorkThread(i);
            workers[i].start();
        }
    }

    /**
     * Sets the shutdown flag first, so each worker exits at its first empty poll timeout once its
     * queue is drained. It then joins every thread in the group, which can block for up to one
     * poll timeout.
     */
    private void joinAll() {

        shuttingDown = true;
        // activeCount is only an estimate, so the loop uses the number enumerate actually copied.
        Thread[] threads = new Thread[activeCount()];
        int count = enumerate(threads);
        for (int i = 0; i < count; i++) {
            Thread t = threads[i];
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(MessageTask task) {
        // Math.abs keeps negative keys in range. With 4 workers, what = -6 gives -6 % 4 = -2,
        // which selects index 2.
        int index = Math.abs(task.what % workers.length);
        workers[index].enqueue(task);
    }

    public void shutdown() {
        if (shuttingDown) {
            return;
        }
        joinAll();
        shuttingDown = true;
        interrupt();
    }

    /**
     * After shutdown, submitted tasks are dropped with a console message. A null task is ignored.
     */
    public synchronized void submit(MessageTask task) {
        if (shuttingDown) {
            System.out.println("threadpool shut down");
            return;
        }
        if (task == null) {
            return;
        }
        dispatch(task);
    }

    private class WorkThread extends Thread {

        private static final long POLL_TIMEOUT_MS = 5 * 1000;

        private LinkedBlockingQueue<MessageTask> queue;

        public WorkThread(int threadId) {
            // Each worker is created in this pool's thread group and named by its index.
            super(LinearThreadPool.this, "" + threadId);
            this.queue = new LinkedBlockingQueue<MessageTask>();
        }

        /**
         * Blocks in repeated timed polls. It returns the task's Runnable, or returns null when a
         * poll times out while shutdown is flagged, which ends run.
         */
        private Runnable takeTask() throws InterruptedException {
            MessageTask task;
            // 检查线程结束标志
            while ((task = queue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS)) == null) {
                // Have a tour beyond timeout, just check if thread is going to
                // be shutdown
                if (shuttingDown) {
                    return null;
                }
            }
            return task.callback;
        }

        public void enqueue(MessageTask task) {
            queue.offer(task);
        }

        @Override
        public void run() {
            // An interrupt during a poll is printed, leaves task null, and breaks out of the loop.
            while (!isInterrupted()) {
                Runnable task = null;
                try {
                    task = takeTask();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (task != null) {
                    try {
                        task.run();
                    } catch (Exception e) {
                        // Exceptions thrown by a task are printed so the worker survives and moves
                        // on to the next task. Errors are not caught.
                        e.printStackTrace();
                    }
                    continue;
                }
                // Got no task because timeout, also no further task will come,
                // return to end this thread
                break;
            }
        }

    }

}
