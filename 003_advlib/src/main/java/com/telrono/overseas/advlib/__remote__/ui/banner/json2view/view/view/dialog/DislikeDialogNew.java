/*
 * Builds and shows the negative-feedback popup for one ad. The constructor picks a JSON style for
 * the main page and builds it with BannerViewBuilder, passing eventMap, which maps names to this
 * class's click handlers. Detail handlers swap the popup to another page, while final choices
 * report a dislike event, set mIsValidClick and dismiss. On dismiss, a set flag hides the banner
 * and notifies listeners; otherwise a close event is reported. The handlers call mPopupWindow,
 * which exists only after showPopWindow has run once.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 负反馈弹窗
 */
public class DislikeDialogNew {

    /**
     * These three codes match the literal op1 values that dislikeIdea, dislikeUser and
     * dislikeClass pass to reportDislikeMsg.
     */
    public static final String SERVER_SHIELD_IDEA = "1";//创意维度反屏蔽
    public static final String SERVER_SHIELD_USER = "2";//用户维度反屏蔽
    public static final String SERVER_SHIELD_CALSS = "3";//行业维度反屏蔽

    /**
     * Names of the navigation actions, sent as opt_action when a detail page is opened.
     */
    public static final String DISLIKE_IDEA = "DISLIKE_IDEA";//点击反屏蔽
    public static final String DISLIKE_WHY = "DISLIKE_WHY";//点击为什么看到此广告
    public static final String DISLIKE_SHIELD = "DISLIKE_SHIELD";//点击屏蔽详情
    public static final String DISLIKE_TRASH = "DISLIKE_TRASH";//点击广告不好详情

    public static final String SHIELD_SEEN = "SHIELD_SEEN";//该广告屏蔽
    public static final String SHILED_USER = "SHILED_USER";//用户屏蔽
    public static final String SHILED_CLASS = "SHILED_CLASS";//行业屏蔽

    /**
     * Report reasons, each sent as opt_action with op1 "1" by the matching trash handler.
     */
    public static final String TRASH_SEX = "TRASH_SEX";//低俗内容
    public static final String TRASH_OVER = "TRASH_OVER";
    public static final String TRASH_FAKE = "TRASH_FAKE";//虚假欺诈
    public static final String TRASH_OLD = "TRASH_OLD";//信息过期
    public static final String TRASH_COPY = "TRASH_COPY";//内容抄袭

    /**
     * Set by every final-choice handler just before dismiss, then read and cleared by the dismiss
     * listener to choose between hiding the banner and reporting a plain close.
     */
    private boolean mIsValidClick;
    /**
     * Cache of built page views keyed by dialog id, so moving between pages reuses one view per
     * page instead of building it again.
     */
    private TreeMap<String, View> mContentViewMap = new TreeMap<>();

    private Context mContext;
    private View mContentView;
    /**
     * Created on the first showPopWindow call and reused by later calls.
     */
    private FitPopupWindow mPopupWindow;
    private View mBanner;
    private AdsObject mAdsObject;
    private View anchorView;

    /**
     * The main page id is "newdislikedialog". If no style is found, or the lookup throws,
     * mContentView stays null and showPopWindow does nothing. eventMap is already filled here
     * because field initializers run before the constructor body.
     */
    public DislikeDialogNew(Context context, View banner, AdsObject adsObject) {
        mContext = context;
        mBanner = banner;
        mAdsObject = adsObject;
        JsonStyleBean mainDialogJsonStyleBean;
        String dialogId = "newdislikedialog";
        mainDialogJsonStyleBean = getPopWindowJson(mAdsObject, dialogId);
        if (mainDialogJsonStyleBean != null) {
            mContentView = getMultContentView(mainDialogJsonStyleBean, dialogId, mContext, mAdsObject, eventMap);
        }
    }

    /**
     * Creative-level dislike: reports with op1 "1" and dismisses, which hides the banner through
     * the flag.
     */
    private View.OnClickListener dislikeIdea = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIsValidClick = true;
            reportDislikeMsg(DISLIKE_IDEA, "1");
            mPopupWindow.dismiss();
        }
    };
    /**
     * User-level block, reported with op1 "2".
     */
    private View.OnClickListener dislikeUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIsValidClick = true;
            reportDislikeMsg(SHILED_USER, "2");
            mPopupWindow.dismiss();
        }
    };
    /**
     * Industry-level block, reported with op1 "3".
     */
    private View.OnClickListener dislikeClass = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIsValidClick = true;
            reportDislikeMsg(SHILED_CLASS, "3");
            mPopupWindow.dismiss();
        }
    };
    /**
     * Blocks this ad only, reported as SHIELD_SEEN with op1 "1".
     */
    private View.OnClickListener dislikeShield = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsValidClick = true;
            reportDislikeMsg(SHIELD_SEEN, "1");
            mPopupWindow.dismiss();
        }
    };

    /**
     * The five trash handlers differ only in the reason sent; each is a final choice, so
     * dismissing afterwards hides the banner.
     */
    private View.OnClickListener trashSex = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsValidClick = true;
            reportDislikeMsg(TRASH_SEX, "1");
            mPopupWindow.dismiss();
        }
    };
    private View.OnClickListener trashOver = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsValidClick = true;
            reportDislikeMsg(TRASH_OVER, "1");
            mPopupWindow.dismiss();
        }
    };
    private View.OnClickListener trashFake = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsValidClick = true;
            reportDislikeMsg(TRASH_FAKE, "1");
            mPopupWindow.dismiss();
        }
    };
    private View.OnClickListener trashOld = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsValidClick = true;
            reportDislikeMsg(TRASH_OLD, "1");
            mPopupWindow.dismiss();
        }
    };
    private View.OnClickListener trashCopy = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsValidClick = true;
            reportDislikeMsg(TRASH_COPY, "1");
            mPopupWindow.dismiss();
        }
    };
    /**
     * Opens the report-reason page, looked up by id alone rather than by the variant logic in
     * getPopWindowJson. It passes true to changeView, while dislikeBack passes false. The
     * DISLIKE_TRASH event is sent even when no style is found. mIsValidClick is not set, so
     * closing from this page counts as a plain close.
     */
    private View.OnClickListener trashDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String dialogId = "newdisliketrash";
            JsonStyleBean mainDialogJsonStyleBean;
            mainDialogJsonStyleBean = JsonStyleCache.findStyleById(dialogId);
            if (mainDialogJsonStyleBean != null) {
                mContentView = getMultContentView(mainDialogJsonStyleBean, dialogId, mContext, mAdsObject, eventMap);
                mPopupWindow.changeView(mContentView, true);
            }
            reportDislikeMsg(DISLIKE_TRASH, "1");
        }
    };
    /**
     * Same pattern as trashDetail for the block-options page "newdislikeshield".
     */
    private View.OnClickListener shieldDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String dialogId = "newdislikeshield";
            JsonStyleBean mainDialogJsonStyleBean;
            mainDialogJsonStyleBean = JsonStyleCache.findStyleById(dialogId);
            if (mainDialogJsonStyleBean != null) {
                mContentView = getMultContentView(mainDialogJsonStyleBean, dialogId, mContext, mAdsObject, eventMap);
                mPopupWindow.changeView(mContentView, true);
            }
            reportDislikeMsg(DISLIKE_SHIELD, "1");
        }
    };
    /**
     * Same pattern for the explanation page "newdislikewhy".
     */
    private View.OnClickListener dislikeWhy = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String dialogId = "newdislikewhy";
            JsonStyleBean mainDialogJsonStyleBean;
            mainDialogJsonStyleBean = JsonStyleCache.findStyleById(dialogId);
            if (mainDialogJsonStyleBean != null) {
                mContentView = getMultContentView(mainDialogJsonStyleBean, dialogId, mContext, mAdsObject, eventMap);
                mPopupWindow.changeView(mContentView, true);
            }
            reportDislikeMsg(DISLIKE_WHY, "1");
        }
    };

    /**
     * Returns to the main page. Because the constructor already cached "newdislikedialog",
     * getMultContentView returns that cached view whatever style getPopWindowJson picks now. No
     * event is reported.
     */
    private View.OnClickListener dislikeBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JsonStyleBean mainDialogJsonStyleBean;
            String dialogId = "newdislikedialog";
            mainDialogJsonStyleBean = getPopWindowJson(mAdsObject, dialogId);
            if (mainDialogJsonStyleBean != null) {
                mContentView = getMultContentView(mainDialogJsonStyleBean, dialogId, mContext, mAdsObject, eventMap);
                mPopupWindow.changeView(mContentView, false);
            }
        }
    };

    /**
     * Declared after all the handler fields on purpose: instance initializers run in text order,
     * so placing this map above them would store nulls.
     */
    private Map eventMap = new TreeMap<String, View.OnClickListener>() {
        {
            put("dislikeIdea", dislikeIdea);
            put("dislikeBack", dislikeBack);
            put("trashDetail", trashDetail);
            put("shieldDetail", shieldDetail);
            put("dislikeWhy", dislikeWhy);
            put("dislikeShield", dislikeShield);
            put("dislikeUser", dislikeUser);
            put("dislikeClass", dislikeClass);

            put("trashSex", trashSex);
            put("trashOver", trashOver);
            put("trashFake", trashFake);
            put("trashOld", trashOld);
            put("trashCopy", trashCopy);
        }
    };


    /**
     * Chooses style variant 1 only when idea_id is nonzero and at least one of the stash values
     * source_mark or class_name differs from the empty string; otherwise it chooses variant 2. For
     * example, an idea_id of 0 always gives variant 2. Any exception is printed and reported, and
     * null is returned.
     */
    private JsonStyleBean getPopWindowJson(AdsObject adsObject, String dialogId) {
        JsonStyleBean mainDialogJsonStyleBean = null;
        try {
            int ideaId = adsObject.getNativeMaterial().idea_id;
            if (ideaId != 0 && (!adsObject.getStash("source_mark", "").equals("") || !adsObject.getStash("class_name", "").equals(""))) {
                mainDialogJsonStyleBean = JsonStyleCache.findStyle(dialogId, 1, null);
            } else {
                mainDialogJsonStyleBean = JsonStyleCache.findStyle(dialogId, 2, null);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            BugReporter.report(this, "exp_DislikeDialog_reorganizeDialog", exp.getMessage(), exp);
        }
        return mainDialogJsonStyleBean;
    }

    /**
     * Returns the cached view for dialogId when one exists and is non-null; otherwise it builds
     * one from the given style and caches it. When a cached view exists, the style argument is
     * ignored. The context, ad and map parameters hide the fields of the same name, but every
     * caller passes those fields.
     */
    private View getMultContentView(JsonStyleBean mainDialogJsonStyleBean, String dialogId, Context context, AdsObject mAdsObject, Map eventMap) {
        View dilaogView;
        if (mContentViewMap.containsKey(dialogId) && mContentViewMap.get(dialogId) != null)
            dilaogView = mContentViewMap.get(dialogId);
        else {
            dilaogView = new BannerViewBuilder(context, mAdsObject, eventMap).buildView(mainDialogJsonStyleBean);
            mContentViewMap.put(dialogId, dilaogView);
        }
        return dilaogView;
    }

    /**
     * Finds the enclosing banner container and posts the collapse to the main thread, where layout
     * changes must happen. The try block covers only the lookup and the posting; the runnable runs
     * later, outside it.
     */
    private void hideBanner() {//隐藏banner
        try {
            View tmp = mBanner;
            if (tmp != null) {
                View frameLayout = (View) ViewUtils.findParentBanner(tmp);
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Collapsing sets the height to 0 rather than removing the view. It then
                        // notifies each banner state listener with event 3 and the ad state
                        // listener with event 9, passing the slot and search ids.
                        if (frameLayout != null && frameLayout.getLayoutParams() != null) {
                            frameLayout.getLayoutParams().height = 0;
                            frameLayout.requestLayout();

                            List<ICliUtils.BannerStateListener> bannerStateListner = mAdsObject.getStateListenerSet();

                            if (bannerStateListner != null) {
                                for (ICliUtils.BannerStateListener bsl : bannerStateListner) {
                                    bsl.onADEventTriggered(3, null);
                                }
                            }
                            IMultiAdObject.ADStateListener bannerListener = mAdsObject.getAdStateListener();
                            if (bannerListener != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("adslot_id", mAdsObject.getAdslotId());
                                bundle.putString("search_id", mAdsObject.getSearchID());
                                bannerListener.onAdEvent(9, bundle);
                            }
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            BugReporter.report(DislikeDialogNew.class, "exp_DislikeDialogNew_hideBanner", throwable);
        }

    }

    /**
     * Sends one event through AsyncNetReporter; nothing is sent when the ad or context is null.
     * Keys sit in a TreeMap, so their order is alphabetical.
     */
    private void reportDislikeMsg(String action, String opt) {
        if (mAdsObject == null || mContext == null) {
            return;
        }
        try {
            Map<String, String> eventArgs = new TreeMap<>();
            eventArgs.put("t", "dislike_hot_zone");
            eventArgs.put("op1", opt);//1意见，2屏蔽用户，3屏蔽行业
            eventArgs.put("opt_tkid", AdStateHolder.userAgent);
            eventArgs.put("opt_tuid", AdStateHolder.osVersion);
            // Numeric ids are appended to an empty string so they can be sent as text values.
            eventArgs.put("opt_ideaid", mAdsObject.getNativeMaterial().idea_id + "");
            eventArgs.put("opt_userid", mAdsObject.getNativeMaterial().user_id + "");
            eventArgs.put("opt_classid", mAdsObject.getNativeMaterial().class_id + "");
            eventArgs.put("opt_title_md5", mAdsObject.getNativeMaterial().title_sign);

            // Material signs are numbered from 1; two signs produce opt_source_md5_1 and
            // opt_source_md5_2. A null list throws, and the whole report is then caught and
            // dropped.
            List<String> sources = mAdsObject.getNativeMaterial().material_sign;
            int sourceNum = 0;
            for (int i = 0; i < sources.size(); i++) {
                eventArgs.put("opt_source_md5_" + (++sourceNum), sources.get(i));
            }
            eventArgs.put("opt_action", action);
            AsyncNetReporter.reportMaterial(mContext, mAdsObject, eventArgs);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            BugReporter.report(this, "exp_DislikeDialogNew_reportDislikeMsg", throwable.getMessage(), throwable);
        }
    }

    /**
     * Does nothing until a content view exists. It shows whatever mContentView currently holds,
     * which is the last page switched to, not necessarily the main page.
     */
    public void showPopWindow(View anchor) {
        if (mContentView != null) {
            anchorView = anchor;
            if (mPopupWindow == null) {
                // Passing UNSPECIFIED as the whole spec measures with no size limit, so the popup
                // width comes from the content itself.
                mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = mContentView.getMeasuredWidth();
                // A content width of 0 falls back to 330 dp converted to pixels.
                if (width == 0) {
                    width = (int) ValueUtils.dpToPx(mContext, 330.0F);
                }
                mPopupWindow = new FitPopupWindow(mContext, width, WindowManager.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Forwards the dismissal to the popup first, then acts on the flag and
                        // clears it, so the next showing starts with no final choice made.
                        mPopupWindow.onDismiss();
                        if (mIsValidClick) {
                            hideBanner();
                            mIsValidClick = false;
                        } else {
                            reportDislikeMsg("REPORT_USER_DISLIKE_ONCLOSE", "");
                        }
                    }
                });
            }
            mPopupWindow.setView(mContentView, anchor);
            mPopupWindow.show();
        }
    }
}
