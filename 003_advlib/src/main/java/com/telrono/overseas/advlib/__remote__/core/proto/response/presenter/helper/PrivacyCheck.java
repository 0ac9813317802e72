/*
 * Keeps a per-package click record in SpStore under "privacy" plus the package name, and resets it
 * when DateUtils reports a new day for that key. recordClick counts clicks. checkNoPrivacy
 * compares the count and the elapsed time against the ad's no_privacy rule, which has the form
 * "secondsRange|countRange".
 */
package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.SpecialAdAction;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;

import app.prefs.SpStore;

public class PrivacyCheck {

    public static final String PRIVACY_PREFIX = "privacy";

    /**
     * 开点隐私弹窗策略
     */
    public static Boolean checkNoPrivacy(AdsObject adsObject) {
        SpecialAdAction specialAdAction;
        // A null result means the rule does not apply: the experiment is off, or the ad has no
        // no_privacy value.
        if (!adsObject.hasExpFeature("822775") || (specialAdAction = adsObject.special_ad_action) == null || TextUtils.isEmpty(specialAdAction.no_privacy)) {
            return null;
        }
        try {
            String no_privacy = adsObject.special_ad_action.no_privacy;
            PrivacyBean privacyBean = getPrivacyBean(adsObject.getPackageName());

            // With no click recorded today, the answer is true.
            if (privacyBean == null || privacyBean.getFirstClkTime() == 0) {
                return true;
            } else {
                //精确到秒
                String seconds = no_privacy.split("\\|")[0];
                String timeNum = no_privacy.split("\\|")[1];
                // Example: the rule is "0-60|1-3", the first click was 30 s ago and 1 click is
                // stored. Then 30 is in 0..60 and 2 is in 1..3, so the method returns false. The
                // +1 counts the click under way. A rule without "|" or with non-numbers throws,
                // and that is caught as null.
                boolean holdTime = isClickCountInRange(seconds, (int) ((System.currentTimeMillis() - privacyBean.getFirstClkTime()) / 1000));
                boolean holdNum = isClickCountInRange(timeNum, privacyBean.getClkNum() + 1);
                return !(holdTime && holdNum);
            }
        } catch (Throwable t) {
            return null;
        }
    }


    /**
     * "a-b" matches a to b inclusive, and a single value must match exactly. So "2-5" with 5 is
     * true and "3" with 4 is false. An empty pattern, or one with any other number of parts, gives
     * false. A non-number throws NumberFormatException.
     */
    public static boolean isClickCountInRange(String pattern, int clickCount) {
        if (!TextUtils.isEmpty(pattern)) {
            // 分割字符串，获取最小值和最大值
            String[] parts = pattern.split("-");
            if (parts.length == 2) {
                int min = Integer.parseInt(parts[0]);
                int max = Integer.parseInt(parts[1]);
                // 检查点击次数是否在范围之内
                return clickCount >= min && clickCount <= max;
            } else if (parts.length == 1) {
                // 如果只有一个值，直接比较
                int value = Integer.parseInt(parts[0]);
                return clickCount == value;
            }
        }
        return false; // 给定的模式无效
    }


    public static PrivacyBean getPrivacyBean(String packageName) {
        PrivacyBean privacyBean;
        // On a new day the stored record is replaced by an empty one, whose firstClkTime is 0.
        if (DateUtils.checkNewDay(PrivacyCheck.PRIVACY_PREFIX + packageName)) {
            privacyBean = new PrivacyBean();
            SpStore.putObject(PrivacyCheck.PRIVACY_PREFIX + packageName, privacyBean);
        } else {
            // This may be null when nothing has been stored for the package.
            privacyBean = (PrivacyBean) SpStore.getObject(PrivacyCheck.PRIVACY_PREFIX + packageName);
        }
        return privacyBean;
    }

    public static void recordClick(String packageName) {
        PrivacyBean privacyBean = getPrivacyBean(packageName);
        // The first click of the day starts a record with count 1 and the current time. Later
        // clicks only raise the count and keep the first time.
        if (privacyBean == null || privacyBean.getFirstClkTime() == 0) {
            privacyBean = new PrivacyBean(1);
        } else {
            privacyBean.setClkNum(privacyBean.getClkNum() + 1);
        }
        SpStore.putObject(PrivacyCheck.PRIVACY_PREFIX + packageName, privacyBean);
    }
}
