/*
 * A dialog that follows the lifecycle of the Activity it was created for. The constructor records
 * the hashCode of that activity's window context. show registers the dialog for Application
 * lifecycle callbacks, and dismiss and onStop unregister it. Resumed, stopped and destroyed
 * callbacks run the matching protected hook only for an activity with the recorded hashCode. The
 * destroyed hook dismisses by default, and subclasses override the others.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.dialog.DialogBase;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

/**
 * 支持生命周期感知的对话框
 */
public class LifecycleDialog extends DialogBase implements Application.ActivityLifecycleCallbacks{
    protected int pCurrentComponent;
    protected Context pAppContext;
    public LifecycleDialog(@NonNull Context context) {
        super(context);
        // Stays 0 when the context is not an Activity, so the hooks then only run for an activity
        // whose hashCode is 0.
        pCurrentComponent = 0;
        Context instance = context;
        if(instance instanceof Activity) {
            // The hash comes from the window's context and must equal the hashCode of the Activity
            // passed to the callbacks for any hook to run.
            instance = ((Activity)instance).getWindow().getContext();
            pCurrentComponent = instance.hashCode();
        }
        // Prefers the context AndroidUtils holds, which ActivityTracker.registerCallbacks sets,
        // then the given context's application context; callbacks are registered only if the
        // result is an Application.
        pAppContext = AndroidUtils.getAppContext();
        if(pAppContext==null) {
            LogUtils.logInfo("获取Application失败");
            pAppContext = instance.getApplicationContext();
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityStarted(Activity activity) {
    }
    @Override
    public void onActivityResumed(Activity activity) {
        if (null == activity) return;
        if (pCurrentComponent == activity.hashCode()){
            onCurrentActivityResumed(activity);
        }
    }
    protected void onCurrentActivityResumed(Activity activity){

    }
    @Override
    public void onActivityPaused(Activity activity) {

    }
    @Override
    public void onActivityStopped(Activity activity) {
        if (null == activity) return;
        if (pCurrentComponent == activity.hashCode()){
            onCurrentActivityStopped(activity);
        }
    }
    protected void onCurrentActivityStopped(Activity activity){

    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
    /**
     * 展示窗口，同时注册生命周期回调监听对象
     */
    @Override
    public void show() {
        super.show();
        if (pAppContext instanceof Application)
            ((Application)pAppContext).registerActivityLifecycleCallbacks(this);
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (null == activity) return;
        if (pCurrentComponent == activity.hashCode()){
            onCurrentActivityDestroyed(activity);
        }
    }
    protected void onCurrentActivityDestroyed(Activity activity){
        // Dismissing by default keeps the dialog from outliving the activity it was shown over.
        dismiss();
    }

    /**
     * 移除窗口，同时注销生命周期监听对象
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering both here and in onStop means the dialog stops receiving callbacks
        // whichever way it closes.
        if (pAppContext instanceof Application)
            ((Application)pAppContext).unregisterActivityLifecycleCallbacks(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(pAppContext instanceof Application)
            ((Application)pAppContext).unregisterActivityLifecycleCallbacks(this);
    }
}
