package oqm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the SDK's threads and pools, each thread named after the pool it belongs to.
 */
public final class ThreadPoolProvider {
    // Idle time after which threads above the core size end.
    private static final long KEEP_ALIVE_SECONDS = 60;
    // One single-thread executor per name, kept for the life of the process.
    private static final Map<String, ExecutorService> namedExecutors = new ConcurrentHashMap<>();

    private ThreadPoolProvider() {
    }

    public static ThreadPoolExecutor createExecutor(int corePoolSize, int maxPoolSize, String name) {
        return createThreadPool(corePoolSize, maxPoolSize, name, false);
    }

    public static ThreadPoolExecutor createThreadPool(int corePoolSize, int maxPoolSize, String name, boolean daemon) {
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name, daemon));
    }

    /**
     * A single-thread executor that runs its tasks one after another in submit order.
     */
    public static ExecutorService createExecutor(String name) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name, false));
    }

    /**
     * The single-thread executor of this name, made on first use and shared by every later caller.
     */
    public static Executor getExecutor(String name) {
        ExecutorService executor = namedExecutors.get(name);
        if (executor == null) {
            synchronized (namedExecutors) {
                executor = namedExecutors.get(name);
                if (executor == null) {
                    executor = createExecutor(name);
                    namedExecutors.put(name, executor);
                }
            }
        }
        return executor;
    }

    /**
     * A new thread, not yet started.
     */
    public static Thread createThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);
        private final String name;
        private final boolean daemon;

        NamedThreadFactory(String name, boolean daemon) {
            this.name = name;
            this.daemon = daemon;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, name + "-" + count.getAndIncrement());
            thread.setDaemon(daemon);
            return thread;
        }
    }
}
