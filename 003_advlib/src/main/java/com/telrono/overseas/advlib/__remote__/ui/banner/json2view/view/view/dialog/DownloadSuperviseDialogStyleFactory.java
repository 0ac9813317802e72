package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;

/**
 * 安装监管弹框样式工厂
 */
public class DownloadSuperviseDialogStyleFactory {

    /**
     * 创建下载监管弹框
     */
    public static IDownloadSuperviseDialogStyle createDialog(AdsObject adsObject) {
        // The ad is not inspected, so every ad gets the common style.
        return new CommonStyle();
    }

    /**
     * 安装监管弹框
     */
    interface IDownloadSuperviseDialogStyle {

        public String getStyleId();

        public void setWindowParams(Dialog dlg);

        public void setData(AdsObject adsObject, BannerViewBuilder bannerViewBuilder);

    }

    /**
     * Full width and bottom gravity make a sheet along the screen bottom, and the transparent
     * background leaves only the layout's own drawing visible.
     */
    public static void setDialogBottom(Dialog dlg) {
        Window window = dlg.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * 默认样式
     */
    public static class CommonStyle implements IDownloadSuperviseDialogStyle {

        @Override
        public String getStyleId() {
            // This is the JsonStyleCache key; if it has no cached entry, the dialog shows no
            // content.
            return "downloadsupervisedialog";
        }

        @Override
        public void setWindowParams(Dialog dlg) {
            Window window = dlg.getWindow();
            if (window != null) {
                // Width is left at the window default, unlike setDialogBottom.
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

        }

        @Override
        public void setData(AdsObject adsObject, BannerViewBuilder bannerViewBuilder) {
            TextView prompt = (TextView) bannerViewBuilder.findViewByName("prompt");
            // The app context is used, so the strings come from the application rather than the
            // dialog.
            final Context context = AndroidUtils.getAppContext();
            String app_name = AppUtils.getAppLabel(context, context.getPackageName());
            if (prompt != null) {
                // The ad's app name is used when it is non-empty, and the tripartite string is the
                // fallback. Otherwise the host app's own label is shown.
                if (ViewUtils.isAppAvailable(context, adsObject)) {
                    prompt.setText(context.getResources().getString(R.string.qm_oversea_local_please_allow_to_skip_to) + "“" + (!TextUtils.isEmpty(adsObject.getAppName()) ? adsObject.getAppName() : context.getResources().getString(R.string.qm_oversea_local_tripartite)) + "”" + context.getResources().getString(R.string.qm_oversea_local_application));
                } else {
                    prompt.setText(context.getResources().getString(R.string.qm_oversea_local_please_allow) + "“" + app_name + "”" + context.getResources().getString(R.string.qm_oversea_installation_application));
                }
            }
        }

    }

}
