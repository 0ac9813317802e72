/*
 * Keeps one process-wide record of the app's activities and of whether any of them is started.
 * registerCallbacks installs Application lifecycle callbacks that drive all of it. A counter goes
 * up in onActivityStarted and down in onActivityStopped. The start that finds it at 0 is reported
 * as entering the foreground, and the stop that brings it back to 0 (if
 * AndroidUtils.isInBackground agrees) as leaving it; both go to the AppLifeCycleReporter and to
 * listeners held by weak reference. A stack ordered by most recent resume backs getCurrentActivity
 * and getPreviousActivity. When that stack is empty, reflection over ActivityThread is used
 * instead.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.telrono.overseas.advlib.__remote__.business.utils.AppLifeCycleReporter;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker {
    /**
     * Activities ordered by last resume, newest on top; filled by onActivityResumed and
     * syncActivities, emptied by onActivityDestroyed.
     */
    private final Stack<Activity> activityStack;
    /**
     * Class names of activities already counted by syncActivities; the first onActivityStarted for
     * such a name consumes it instead of incrementing, and the list is cleared when the app goes
     * to the background.
     */
    private final List<String> activityNames = new ArrayList<>();
    private AppLifeCycleReporter pageHelper;
    /**
     * Started-but-not-stopped activities; the foreground and background transitions are decided by
     * this value reaching or leaving 0.
     */
    private volatile AtomicInteger activeCount;
    private static volatile ActivityTracker instance;
    private final long startTime;
    private long accumulatedTime;
    /**
     * Guards foregroundListeners while listeners are added, removed or notified; the list itself
     * is created lazily by addForegroundListener and stays null until then.
     */
    private final Object listenerLock;
    // 前后台监听器
    private List<WeakReference<ForegroundListener>> foregroundListeners;

    /**
     * Private, so the only instance is the one getInstance creates; startTime is fixed here, so
     * getRunningTime counts from the first getInstance call.
     */
    private ActivityTracker() {
        activityStack = new Stack<>();
        pageHelper = new AppLifeCycleReporter();
        activeCount = new AtomicInteger();
        listenerLock = new Object();
        startTime = System.currentTimeMillis();
    }


    /**
     * Double-checked locking on the volatile field: the outer check skips the lock once the
     * instance exists, the inner one stops two threads that both passed the outer check from each
     * constructing one.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取上下文Activity
     */
    public static Activity resolveActivity(Context context) {
        // For an Activity, its window's context is returned when that is itself an Activity; a
        // non-Activity context, a missing window or any thrown error falls through to the tracked
        // current activity.
        try {
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                if (window != null) {
                    Context windowContext = window.getContext();
                    if (windowContext instanceof Activity) {
                        return (Activity) windowContext;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return ActivityTracker.getInstance().getCurrentActivity();
    }


    /**
     * 获取当前运行的所有Activity
     */
    public static List<Activity> getAllActivities(){
        // Reads ActivityThread's hidden mActivities map by reflection and collects each record's
        // activity field in the map's iteration order; any failure is printed and whatever was
        // gathered so far, possibly nothing, is returned.
        List<Activity> list = new ArrayList<>();
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object result = currentActivityThread.invoke(null);
            Field mActivities = activityThread.getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            Map<Object, Object> mPs = (Map<Object, Object>) mActivities.get(result);
            for (Map.Entry<Object, Object> entry : mPs.entrySet()) {
                Object activityRecord = entry.getValue();
                Class<?> activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                // A record whose activity field is null adds null to the list as is.
                Activity activity = (Activity) activityField.get(activityRecord);
                list.add(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads the activity's hidden stopped flag, as getAllActivities reads ActivityThread; false
     * when it cannot be read.
     */
    private static boolean isStopped(Activity activity) {
        // The field is looked up again on every call, and any failure reports "not stopped", so
        // syncActivities then counts that activity as started.
        try {
            Field stopped = Activity.class.getDeclaredField("mStopped");
            stopped.setAccessible(true);
            return stopped.getBoolean(activity);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Seeds the tracker with the started activities created before registerCallbacks, so a late
     * registration does not start counting at zero. This runs off the main thread.
     */
    private void syncActivities() {
        ThreadUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Activity> list = ActivityTracker.getAllActivities();
                    int started = 0;
                    // Example: three existing activities, one stopped, gives a count of 2 and two
                    // stored names; when one of those two starts again its name is removed and the
                    // count stays 2, and the stopped one counts normally, making 3.
                    for (Activity box : list) {
                        // A stopped activity is not counted; its next start is a real one.
                        if (isStopped(box)) continue;
                        started++;
                        if (!activityNames.contains(box.getLocalClassName()))
                            activityNames.add(box.getLocalClassName());
                    }
                    // Counting the started ones up front means their next start is not treated
                    // as entering the foreground.
                    ActivityTracker.this.activeCount.set(started);
                    // Moves every listed activity to the top of the stack in list order, removing
                    // first so none appears twice; the first listed activity is reported to
                    // pageHelper as the app start.
                    if(!list.isEmpty()) {
                        ActivityTracker.this.activityStack.removeAll(list);
                        ActivityTracker.this.activityStack.addAll(list);
                        ActivityTracker.this.pageHelper.onAppStart(list.get(0));
                    }
                    LogUtils.logInfo("supplyActivities " + ActivityTracker.this.activeCount.get());
                }catch (Throwable ignore){}
            }
        });

    }

    /**
     * 注册Application各生命周期回调
     * @param context Application
     */
    public void registerCallbacks(Context context) {
        // Any context that is not an Application is ignored without error; seeding is started
        // before the callbacks are registered and runs alongside them.
        if (context instanceof Application) {
            AndroidUtils.setAppContext(context);
            syncActivities();
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LogUtils.logInfo("onActivityStarted "+activeCount.get());
                    // Checked before the increment below, so only the start that finds the counter
                    // at 0 is reported as entering the foreground.
                    if (activeCount.get() == 0) {
                        LogUtils.logInfo("应用回到前台");
                        pageHelper.onEnterForeground(activity);
                        // 通知前台监听器
                        if (foregroundListeners != null && foregroundListeners.size() > 0) {
                            // The null and size test runs outside the lock; the loop holds
                            // listenerLock so add and remove cannot change the list during
                            // iteration, and references whose listener was collected are skipped,
                            // not removed.
                            synchronized (listenerLock) {
                                for (WeakReference<ForegroundListener> listener : foregroundListeners) {
                                    if (listener.get() != null) {
                                        listener.get().enterForeground(activity);
                                    }
                                }
                            }
                        }
                    }
                    // remove returns true only for a name left by syncActivities, which is
                    // consumed once without counting; any other activity increments the counter.
                    if(!activityNames.remove(activity.getLocalClassName())){
                        activeCount.addAndGet(1);
                    }

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A resume that arrives with the counter at 0 and no seeded names pending sets
                    // it to 1, so an activity whose start was not seen still counts as started.
                    if (activeCount.get() == 0 && CollectionUtils.isEmpty(activityNames)) {
                        activeCount.addAndGet(1);
                    }
                    try {
                        // 将当前Activity移到栈顶
                        activityStack.remove(activity);
                        activityStack.add(activity);
                    } catch (Throwable ignore) {
                    }
                    // Each resume also posts a CODE_115 event through InciteManager.
                    InciteManager.getInstance().sendEvent(new EventMessage(EventMessage.CODE_115));
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Decremented on every stop; the background branch needs the result to be
                    // exactly 0 and AndroidUtils.isInBackground to return true, otherwise nothing
                    // is reported.
                    activeCount.decrementAndGet();
                    if (AndroidUtils.isInBackground() && activeCount.get() == 0) {
                        pageHelper.onExitForeground(activity);
                        // Clearing stops stale seeded names from swallowing increments on the next
                        // foreground round.
                        activityNames.clear();
                        LogUtils.logInfo("应用退到后台 -->> " + activeCount.get());
                        // 通知后台监听器
                        if (foregroundListeners != null && foregroundListeners.size() > 0) {
                            synchronized (listenerLock) {
                                for (WeakReference<ForegroundListener> listener : foregroundListeners) {
                                    if (listener.get() != null) {
                                        listener.get().exitForeground(activity);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Keeps destroyed activities out of the stack that getCurrentActivity,
                    // getPreviousActivity and isTracked read.
                    try {
                        if (!activityStack.isEmpty()) {
                            activityStack.remove(activity);
                        }
                    } catch (Throwable ignore) {
                    }

                }
            });
        }
    }

    /**
     * 获取前一个Activity
     */
    public Activity getPreviousActivity() {
        // Second from the top, the activity resumed before the current one: a stack of A, B, C
        // returns B; fewer than two entries give null.
        if (activityStack.size() > 1) {
            return activityStack.elementAt(activityStack.size() - 2);
        }
        return null;
    }

    /**
     * 获取当前活跃的Activity数量
     */
    public int getActiveCount() {
        return activeCount.get();
    }

    /**
     * 获取当前Activity
     */
    public Activity getCurrentActivity() {
        // Top of the stack when it has entries; otherwise the last activity the reflective read
        // returns, or null when that list is empty too.
        try {
            if (activityStack.isEmpty() == false) {
                return activityStack.peek();
            }
        }catch (Throwable ignore){}
        List<Activity> list = ActivityTracker.getAllActivities();
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * 判断当前活跃的Activity数量是否大于0
     */
    public boolean isInForeground() {
        // Only a count above zero means foreground.
        return getActiveCount() > 0;
    }


    /**
     * The same reference can be added more than once and is then notified once per copy; only a
     * weak reference is kept, so the caller must keep the listener itself reachable.
     */
    public void addForegroundListener(WeakReference<ForegroundListener> listener) {
        synchronized (listenerLock) {
            if (foregroundListeners == null) {
                foregroundListeners = new ArrayList<>();
            }
            foregroundListeners.add(listener);
        }
    }

    public boolean isTracked(Activity activity) {
        // Stack membership, by equals: true for activities resumed or seeded and not yet
        // destroyed.
        return activityStack.contains(activity);
    }

    /**
     * 移除前后台监听
     * @param listener 目标对象
     */
    public void removeForegroundListener(WeakReference<ForegroundListener> listener) {
        // Compares the WeakReference wrapper by identity, not the listener inside it, so the
        // caller must pass the same wrapper it added; only the first match is removed.
        if(foregroundListeners == null) return;
        synchronized (listenerLock) {
            Iterator<WeakReference<ForegroundListener>> iter = foregroundListeners.iterator();
            while (iter.hasNext()) {
                if (listener == iter.next()) {
                    iter.remove();
                    break;
                }
            }
        }
    }
    // 定义前后台监听器接口
    public interface ForegroundListener {
        /**
         * 回到前台
         * @param activity 回调Activity
         */
        void enterForeground(Activity activity);

        /**
         * 退到后台
         * @param activity 回调Activity
         */
        void exitForeground(Activity activity);
    }

    /**
     * @return 应用运行总时长（毫秒）
     */
    public long getRunningTime() {
        // Milliseconds since construction plus accumulatedTime; constructed at 1000 and read at
        // 61000 gives 60000 plus accumulatedTime.
        return System.currentTimeMillis() - startTime + accumulatedTime;
    }

}
