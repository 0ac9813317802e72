/*
 * Runs submitted tasks one at a time, in submission order, on a shared pool, with an optional
 * sleep before each DelayedRunnable.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import oqm.ThreadPoolProvider;

public class TaskExecutor {
  private static final ExecutorService THREAD_POOL =
      ThreadPoolProvider.createExecutor("QueueSinglePool");

  public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
  /**
   * delay exec task
   */
  public static abstract class DelayedRunnable implements Runnable {
    /**
     * Milliseconds to sleep before running. It takes effect only when the task goes through
     * SerialExecutor, and zero or negative means no wait.
     */
    long delayMillis;

    public DelayedRunnable(long delayMillis) {
      this.delayMillis = delayMillis;
    }
  }

  /**
   * 串行执行任务，保证顺序
   */
  public static void execute3(Runnable runnable) {
    SERIAL_EXECUTOR.execute(runnable);
  }


  // 按提交顺序逐个交给线程池执行
  private static class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    Runnable active;

    /**
     * Each task is wrapped so the next one is scheduled only after it finishes; the finally block
     * keeps the queue moving when a task throws.
     */
    public synchronized void execute(final Runnable task) {
      tasks.offer(
          new Runnable() {
            public void run() {
              try {
                if (task instanceof DelayedRunnable) {
                  long delayMillis = ((DelayedRunnable) task).delayMillis;
                  if (delayMillis > 0) {
                    try {
                      // The sleep runs on the pool thread inside the serial chain, so it also
                      // delays every task queued behind this one. If the sleep is interrupted, the
                      // task still runs.
                      Thread.sleep(delayMillis);
                    } catch (Throwable e) {
                      e.printStackTrace();
                    }
                  }
                }
                task.run();
              } finally {
                scheduleNext();
              }
            }
          });
      // active is null only when nothing is in flight, so a new submission starts the chain only
      // when the executor is idle.
      if (active == null) {
        scheduleNext();
      }
    }

    protected synchronized void scheduleNext() {
      if ((active = tasks.poll()) != null) {
        THREAD_POOL.execute(active);
      }
    }
  }
}
