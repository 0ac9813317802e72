/*
 * Base class for banner views that wraps a LinearLayout. It turns an incoming bundle into an
 * AdsObject and hands it to the subclass's abstract UpdateView(AdsObject). It keeps a lock-guarded
 * list of state listeners, of which the callbacks notify only the most recently added. It records
 * a render failure flag and holds the ad state listener weakly.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.impadbanner;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.banner.Banner;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseBannerView implements Banner {

    /**
     * 标识跳转类型：跳转网页
     */
    public static final int BANNER_TARGET_LANDPAGE = 1;

    /**
     * 标识跳转类型：下载应用
     */
    public static final int BANNER_TARGET_APKDOWN = 2;

    /**
     * 标识跳转类型：微信小程序
     */
    public static final int BANNER_TARGET_WX_MINI_APP = 3;

    public LinearLayout linearLayout;
    /**
     * 0代表失败，非 0 表示成功
     */
    protected int renderSucces = 1;
    /**
     * Stays -10000 until setPageUniqueId is called.
     */
    protected int pageUniqueId = -10000;
    /**
     * Listeners are appended in registration order, and the callback helpers read only the last
     * one.
     */
    protected List<ICliUtils.BannerStateListener> stateListenerSet = new LinkedList<>();
    /**
     * Guards every add and read of stateListenerSet. The zero-length array is used only as a
     * monitor.
     */
    private final char[] stateListenersetLock = new char[0];
    /**
     * Held weakly, so this view does not keep the listener alive.
     */
    protected WeakReference<IMultiAdObject.ADStateListener> adStateListener;

    public BaseBannerView(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    @Override
    public void OnBannerInit() {
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, which draws dividers only between children.
        linearLayout.setShowDividers(2);
    }

    @Override
    public void updateViewWithAds(Object ads) {
        if (ads instanceof AdsObject) {
            this.UpdateView((AdsObject) ads);
        }
    }

    public abstract void UpdateView(AdsObject object);

    @Override
    public void UpdateView(ICliBundle item) {
        if (linearLayout != null) {
            // Rendering is skipped when the host Activity is finishing or destroyed. isDestroyed
            // exists only from API 17, hence the version check.
            if (linearLayout.getContext() instanceof Activity) {
                Activity ctx = (Activity) (linearLayout.getContext());
                if (ctx.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx.isDestroyed())) {
                    return;
                }
            }
        }

        AdsObject ads = null;
        try {
            // A bundle without draw_command is treated as SELF_DRAW. Any value other than the two
            // handled here passes null to UpdateView(AdsObject).
            String draw_command = item.tbundle.getString("draw_command", "SELF_DRAW");
            switch (draw_command) {
                case "SELF_DRAW":
                    ads = AdsObject.fromICliBundle(item);
                    break;
                case "BOTTOMING_DRAW":
                    ads = AdsObject.fromBottomingUnion(item);
                    break;
            }
            UpdateView(ads);
        } catch (Throwable e) {
            e.printStackTrace();
            renderSucces = 0;
        }
    }


    @Override
    public void setPageUniqueId(int id) {
        this.pageUniqueId = id;
    }

    @Override
    public void setStateListener(ICliUtils.BannerStateListener listener) {
        synchronized (stateListenersetLock) {
            try {
                // Duplicates are not filtered, so adding the same listener twice stores it twice.
                stateListenerSet.add(listener);
            } catch (Throwable e) {
                e.printStackTrace();
                BugReporter.report(this, "exp_imp_adbanner_setStateListener", e);
            }
        }
    }

    @Override
    public void setADStateListener(IMultiAdObject.ADStateListener listener) {
        adStateListener = new WeakReference<>(listener);
    }

    protected void callbackonADEventTriggered(int type, Bundle bundle) {
        // The unlocked size check skips the lock when the list is empty. It is repeated under the
        // lock because another thread may have changed the list in between.
        if (stateListenerSet.size() > 0) {
            synchronized (stateListenersetLock) {
                if (stateListenerSet.size() > 0) {
                    // Only the newest listener receives the event. Earlier registrations are kept
                    // but not called.
                    stateListenerSet.get(stateListenerSet.size() - 1).onADEventTriggered(type, bundle);
                }
            }
        }
    }

    protected void callbackonADShown() {
        if (stateListenerSet.size() > 0) {
            synchronized (stateListenersetLock) {
                if (stateListenerSet.size() > 0) {
                    stateListenerSet.get(stateListenerSet.size() - 1).onADShown();
                }
            }
        }
    }
}
