package com.telrono.overseas.advlib.ui.resid;

import com.telrono.overseas.advlib.R;

/**
 * Resource ids of the download notification (layout qm_oversea_download_notification) under the
 * names the notifier uses.
 */
public final class ResourceID {

    public static final int DOWNLOAD_LAYOUT_NOTIFICATION = R.layout.qm_oversea_download_notification;
    public static final int DOWNLOAD_IV_APP_LOGO = R.id.qm_download_iv_app_logo;
    public static final int DOWNLOAD_TV_APP_NAME = R.id.qm_download_tv_app_name;
    public static final int DOWNLOAD_TV_PROGRESS_CONTAINER = R.id.qm_download_tv_progress_container;
    public static final int DOWNLOAD_TV_PROGRESS_VALUE = R.id.qm_download_tv_progress_value;
    public static final int DOWNLOAD_TV_SIZE = R.id.qm_download_tv_size;
    public static final int DOWNLOAD_PB_PROGRESSBAR = R.id.qm_download_pb_progressbar;
    public static final int DOWNLOAD_TV_CONTROL = R.id.qm_download_tv_control;
    public static final int DOWNLOAD_TV_CANCEL = R.id.qm_download_tv_cancel;
    /**
     * The platform's download arrow, so the notification needs no icon of its own.
     */
    public static final int DOWNLOAD_IC_SMALL_ICON = android.R.drawable.stat_sys_download;

    private ResourceID() {
    }
}
