/*
 * Callbacks a dialog exposes for download taps, which receive the tapped view and the download
 * bar, and for change-video taps.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.view.View;

public interface InciteVideoActions {

    interface DownloadClickListener {
        void onClick(View v, View downloadBar);
    }


    void setDownloadClickListener(DownloadClickListener listener);

    void setChangeListener(View.OnClickListener changeBtn);

}
