package cn.lorreren.android.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 采集线程池
 */
public final class ThreadManager {

    public static ExecutorService executor = null;

    /**
     * Makes a fresh pool unless one is still live.
     */
    public static synchronized void start() {
        if (getState() != -1) {
            executor = Executors.newFixedThreadPool(5);
        }
    }

    /**
     * @return -1 while the pool is live, 0 once it is shut down or was never made
     */
    public static synchronized int getState() {
        return executor != null && !executor.isShutdown() ? -1 : 0;
    }

    public static synchronized void shutdown() {
        executor.shutdown();
    }

    public static synchronized void shutdownNow() {
        executor.shutdownNow();
    }
}
