// Stand-in for the vendor SDK's thread pool: runs tasks off the main thread.
package com.jieli.component.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadManager {

    private static volatile ThreadManager instance;
    private final ExecutorService executor;

    private ThreadManager() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "ThreadManager-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        executor = Executors.newCachedThreadPool(factory);
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) instance = new ThreadManager();
            }
        }
        return instance;
    }

    /** Runs the task on a pool thread; the Future lets a caller wait or cancel. */
    public Future<?> postRunnable(Runnable runnable) {
        return executor.submit(runnable);
    }
}
