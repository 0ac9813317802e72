package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The calls a mediation host makes on an adapter, one after the other: each step gets a
 * {@code finish} to call once its last callback has come (from any thread, any number of times),
 * and ends anyway when its time is up, so that one silent callback can't stall the host.
 */
final class HostSteps {

    interface Step {
        void run(Runnable finish);
    }

    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();
    private final List<Long> timeouts = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable done;
    private int index = -1;

    HostSteps(String name) {
        this.name = name;
    }

    HostSteps add(String stepName, long timeoutMs, Step step) {
        names.add(stepName);
        timeouts.add(timeoutMs);
        steps.add(step);
        return this;
    }

    /**
     * The system's part under Robolectric: starts the activity the SDK asked for (its reward video
     * page) and creates its video surfaces. Returns null when none was asked for.
     */
    static ActivityController<Activity> systemStartsPage(Activity host, String name) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        ExampleHostActivity.log(name + ": system starts " + intent.getComponent().getShortClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> page = Robolectric.buildActivity(type, intent).setup();
            createSurfaces(page.get().getWindow().getDecorView());
            return page;
        } catch (ClassNotFoundException e) {
            ExampleHostActivity.log(name + ": no such activity " + e.getMessage());
            return null;
        }
    }

    /** The system's part: the user leaves the page and it is destroyed. */
    static void systemDestroysPage(ActivityController<Activity> page) {
        if (page != null) {
            if (!page.get().isFinishing()) {
                page.get().finish();
            }
            page.pause().stop().destroy();
        }
    }

    private static void createSurfaces(View root) {
        if (root instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                createSurfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    void start(Runnable done) {
        this.done = done;
        main.post(this::next);
    }

    private void next() {
        index++;
        if (index >= steps.size()) {
            done.run();
            return;
        }
        final int current = index;
        final AtomicBoolean finished = new AtomicBoolean();
        final Runnable finish = () -> {
            if (finished.compareAndSet(false, true)) {
                main.post(this::next);
            }
        };
        main.postDelayed(() -> {
            if (!finished.get()) {
                ExampleHostActivity.log(name + " " + names.get(current) + ": no further callback within "
                        + timeouts.get(current) + " ms");
                finish.run();
            }
        }, timeouts.get(current));
        try {
            steps.get(current).run(finish);
        } catch (RuntimeException e) {
            ExampleHostActivity.log(name + " " + names.get(current) + ": threw " + e);
            finish.run();
        }
    }
}
