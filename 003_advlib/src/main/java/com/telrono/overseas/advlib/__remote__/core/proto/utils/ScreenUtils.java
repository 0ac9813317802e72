/*
 * Converts between dp and pixels and reads screen metrics and configuration from a Context's
 * resources. Most getters catch exceptions and fall back to 0 or false, as they do for a null
 * context; dpToPx(float) and getDensityDpi() use the app context from AndroidUtils instead of a
 * passed one.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

public class ScreenUtils {


    /**
     * 根据手机的分辨率从dp的单位转成为px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp to px
     */
    public static int dpToPx(float dpValue) {
        // Same rounding as the Context overload, but the density comes from the app context, so a
        // missing app context makes this throw.
        final float scale = AndroidUtils.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成为dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds the same way: 100 px at density 2.75 is about 36.4, giving
        // 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕的宽度（单位：px）
     *
     * @return 屏幕宽px
     */
    public static int getScreenWidth(Context c) {
        int width = 0;
        try {
            if (c != null) {
                width = c.getResources().getDisplayMetrics().widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * 获取屏幕的高度（单位：px）
     *
     * @return 屏幕高px
     */
    public static int getScreenHeight(Context c) {
        int w = 0;
        try {
            if (c != null) {
                w = c.getResources().getDisplayMetrics().heightPixels;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return w;
    }

    /**
     * True for screens Android classes as large or extra large (Configuration.screenLayout, about
     * 7 inches and up, i.e. tablets); false for a null context.
     */
    public static boolean isLargeScreen(Context c) {
        if (c == null) {
            return false;
        }
        try {
            int size = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLandscape(Context c) {
        boolean landscape = false;
        try {
            if (c != null) {
                // Compares against the configuration orientation value 2; a null context or any
                // exception leaves the result false.
                landscape = c.getResources().getConfiguration().orientation == 2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return landscape;
    }

    public static int getDensityDpi() {
        try {
            Context c = AndroidUtils.getAppContext();
            // Without an app context this returns 0 instead of throwing, the same value any error
            // produces.
            if (c == null)
                return 0;
            return c.getResources().getDisplayMetrics().densityDpi;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getDensityDpi(Context c) {
        int dpi = 0;
        try {
            if (c != null) {
                dpi = c.getResources().getDisplayMetrics().densityDpi;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dpi;
    }

    /**
     * 获取statusbar的高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks the platform dimen up by name at run time; if it is absent getIdentifier gives 0
        // and getDimensionPixelSize throws Resources.NotFoundException, which reaches the caller.
        int id = res.getIdentifier("status_bar_height",
                "dimen", "android");
        return res.getDimensionPixelSize(id);
    }


    /**
     * 沉浸式状态
     */
    public static boolean isImmersive(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return false;
            int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
            // OR-ing the mask leaves vis unchanged only when every bit of 0x1006 is already set,
            // so a partial match returns false; below KitKat or on any error the result is false.
            if ((vis | 0x1006) == vis) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }




}
