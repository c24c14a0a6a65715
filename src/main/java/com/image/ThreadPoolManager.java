/*
 * Hands image tasks to one shared pool of three worker threads, created on first getInstance.
 * shutdown interrupts running work, and the next getInstance builds a fresh pool.
 */
package com.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理一个描述图片下载与创造的线程池
 *
 */
public class ThreadPoolManager {

    private static final int THREAD_COUNT = 3;
    private ExecutorService executor;
    private static ThreadPoolManager instance;

    private ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        // After shutdown this instance drops tasks silently.
        if (executor != null) {
            executor.execute(task);
        }
    }

    public void shutdown() {
        executor.shutdownNow();
        executor = null;
        instance = null;
    }

}
