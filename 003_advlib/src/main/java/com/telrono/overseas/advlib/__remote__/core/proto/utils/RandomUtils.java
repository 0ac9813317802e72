/*
 * Hands each thread its own SecureRandom, created on that thread's first getRandom call and kept
 * in a WeakHashMap keyed by the thread, so the entry can disappear once the thread is collected.
 * One shared lock guards every map access, since WeakHashMap is not synchronized.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

public class RandomUtils {
    private static final Lock lock = new ReentrantLock();
    private static Map<Thread, Random> randomByThread = new WeakHashMap<Thread, Random>();


    private RandomUtils() {

    }

    /**
     * 每个线程只创建并缓存一个 SecureRandom 实例
     */
    private static Random createRandom() {
        lock.lock();
        SecureRandom instance = new SecureRandom();
        try {
            // Only the calling thread ever writes its own key, so no other thread can replace this
            // entry between getRandom's lookup and this put.
            randomByThread.put(Thread.currentThread(), instance);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(RandomUtils.class, "exp_ICliUtils_RandomFactory_makeInstance",
                    String.valueOf(e.getMessage()), e);

        } catch (Throwable t) {
            t.printStackTrace();
            BugReporter.report(RandomUtils.class, "exp_ICliUtils_RandomFactory_makeInstance2",
                    String.valueOf(t.getMessage()), t);
        }
        lock.unlock();
        // The instance is returned even if caching failed, in which case the next call from this
        // thread creates another.
        return instance;
    }

    public static Random getRandom() {
        // The lookup runs under the lock; when it finds nothing, a new instance is created and
        // cached for this thread.
        Random random;
        lock.lock();
        try {
            random = randomByThread.get(Thread.currentThread());
        } finally {
            lock.unlock();
        }
        if (random == null) {
            random = createRandom();
        }
        return random;
    }


}
