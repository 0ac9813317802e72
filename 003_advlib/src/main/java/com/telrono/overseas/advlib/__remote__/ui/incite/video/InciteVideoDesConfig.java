/*
 * Holds the texts, icon addresses, reward amount and complaint-button flag for the incentive video
 * page. Each text field is filled from the app's string resources when an instance is created, so
 * the application context from AndroidUtils must already be available at construction. Each getter
 * returns its default until the matching setter replaces it. The class does no formatting or
 * validation; callers read and write values only through the accessor pairs.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.text.SpannableString;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

public class InciteVideoDesConfig {

    /**
     * Public sentinel string; nothing in this class compares a field against it.
     */
    public static final String WITHDRAW_FINISH = "-999";

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    /**
     * Null until setSpannableString is called; nothing here builds it.
     */
    private SpannableString spannableString;
    //页面文字自定义
    //激励
    private String countdown_award_des = AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_local_claimable_reward_new);
    //关闭弹窗
    private String close_dialog_title = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_task_prompt);
    private String close_dialog_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_watch_full_ad_for_rewards);
    private String close_dialog_exit_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_give_up_reward);
    private String close_dialog_continue_btn_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_keep_watching);

    /**
     * Countdown status messages for the waiting, success, repeat and failure states, each
     * replaceable through its setter.
     */
    private String countdown_wait_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_the_reward_will_arrive_soon);
    private String countdown_success_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_the_reward_has_arrived);
    private String countdown_repeat_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_the_reward_cannot_repeated);
    private String countdown_fail_des = AndroidUtils.getAppContext().getString(R.string.qm_oversea_local_the_reward_failure);
    /**
     * Default remote images for the lit and grey coin icons; the setters accept any address string
     * in their place.
     */
    private String countdown_icon_light_url = "https://cdn.example/nsdk/res/imgstatic/incite_video_coin_light.png";
    private String countdown_icon_gray_url = "https://cdn.example/nsdk/res/imgstatic/incite_video_coin_gray.png";
    /**
     * Starts empty rather than null, so callers can read its length or concatenate it without a
     * null check.
     */
    private String amount = "";
    /**
     * Defaults to false until setShowComplainBtn is called.
     */
    private boolean isShowComplainBtn;

    /**
     * Each getter in this class returns the stored value unchanged, including a null passed to its
     * setter.
     */
    public String getCountdown_award_des() {
        return countdown_award_des;
    }

    public void setCountdown_award_des(String countdown_award_des) {
        this.countdown_award_des = countdown_award_des;
    }

    public String getClose_dialog_title() {
        return close_dialog_title;
    }

    public void setClose_dialog_title(String close_dialog_title) {
        this.close_dialog_title = close_dialog_title;
    }

    public String getClose_dialog_des() {
        return close_dialog_des;
    }

    public void setClose_dialog_des(String close_dialog_des) {
        this.close_dialog_des = close_dialog_des;
    }

    public String getClose_dialog_exit_des() {
        return close_dialog_exit_des;
    }

    public void setClose_dialog_exit_des(String close_dialog_exit_des) {
        this.close_dialog_exit_des = close_dialog_exit_des;
    }

    public String getClose_dialog_continue_btn_des() {
        return close_dialog_continue_btn_des;
    }

    public void setClose_dialog_continue_btn_des(String close_dialog_continue_btn_des) {
        this.close_dialog_continue_btn_des = close_dialog_continue_btn_des;
    }

    public String getCountdown_wait_des() {
        return countdown_wait_des;
    }

    public void setCountdown_wait_des(String countdown_wait_des) {
        this.countdown_wait_des = countdown_wait_des;
    }

    public String getCountdown_success_des() {
        return countdown_success_des;
    }

    public void setCountdown_success_des(String countdown_success_des) {
        this.countdown_success_des = countdown_success_des;
    }

    public String getCountdown_repeat_des() {
        return countdown_repeat_des;
    }

    public void setCountdown_repeat_des(String countdown_repeat_des) {
        this.countdown_repeat_des = countdown_repeat_des;
    }

    public String getCountdown_fail_des() {
        return countdown_fail_des;
    }

    public void setCountdown_fail_des(String countdown_fail_des) {
        this.countdown_fail_des = countdown_fail_des;
    }

    public String getCountdown_icon_light_url() {
        return countdown_icon_light_url;
    }

    public void setCountdown_icon_light_url(String countdown_icon_light_url) {
        this.countdown_icon_light_url = countdown_icon_light_url;
    }

    public String getCountdown_icon_gray_url() {
        return countdown_icon_gray_url;
    }

    public void setCountdown_icon_gray_url(String countdown_icon_gray_url) {
        this.countdown_icon_gray_url = countdown_icon_gray_url;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isShowComplainBtn() {
        return isShowComplainBtn;
    }

    public void setShowComplainBtn(boolean showComplainBtn) {
        isShowComplainBtn = showComplainBtn;
    }
}
