/*
 * Runs background tasks on one shared, statically built ThreadPoolExecutor that has 4 core threads
 * and at most 8, with a queue of 15 slots. A new task goes to an idle core thread first, then to
 * the queue. Extra threads start only when the queue is full. Threads come from a factory that
 * numbers them in order, and the second submit overload uses whatever executor the caller passes
 * in.
 */
package com.brivezo.net.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用级别的线程池管理。
 *
 */
public class ThreadPoolManager {
    private static final ThreadFactory threadFactory = new DefaultThreadFactory();
    /**
     * When all 8 threads are busy and all 15 queue slots are taken, the oldest queued task is
     * dropped to make room for the new one.
     */
    private static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
    /**
     * The queue holds at most 15 tasks, so threads 5 to 8 start only once it is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(15);
    private static final ExecutorService executor;

    static {
        // Arguments are 4 core threads, a maximum of 8, and an 8-second timeout after which idle
        // threads above the core 4 end.
        executor = new ThreadPoolExecutor(4, 8, 8, TimeUnit.SECONDS,
                workQueue, threadFactory, rejectedHandler);
    }

    public static Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    /**
     * Runs the task on the executor the caller supplies rather than the shared pool.
     */
    public static Future<?> submit(ExecutorService executor, Runnable runnable) {
        return executor.submit(runnable);
    }

    /**
     * Creates threads named {@code "thread #N"}, where {@code N} counts up from 1.
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Shared by every thread this factory creates; getAndIncrement keeps names unique even
         * when threads are made concurrently.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            String name = "thread #" + threadNumber.getAndIncrement();
            return new Thread(r, name);
        }
    }
}
