/*
 * Holds the intent, slot id, host container and ad for one incentive video screen. It reports the
 * video show, parses the screen's description config with a default fallback, and can request a
 * replacement ad on the configured change slot. AdLoadCallback sends that ad back through this
 * presenter's package-private intent and container fields.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.ui.incite.JsonUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.ToastUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;

public class InciteVideoPresenter{
    private static final String TAG = InciteVideoPresenter.class.getSimpleName();
    /**
     * ShowAdRunnable clears it and sets it up with a newly loaded ad.
     */
    InciteVideoHost container;
    private String slotId;
    Intent intent;
    private Context context;
    private AdsObject adsObject;

    public InciteVideoPresenter(Context context, Intent intent, String slotId, InciteVideoHost container, AdsObject adsObject) {
        this.intent = intent;
        this.container = container;
        this.slotId = slotId;
        this.context = context;
        this.adsObject = adsObject;
    }

    /**
     * VIDEO_SHOW is always sent. The ad's own show report is sent only when showed is true, and
     * event 30 only for a nonzero code.
     */
    public void shouldReportShowed(boolean showed, int incentiveCode) {
        InciteVideoReporter.reportEvent(context, adsObject, InciteVideoReporter.EVENT_VIDEO_SHOW);
        if (showed) {
            adsObject.onShowedReport();
        }
        if (incentiveCode != 0) {
            InciteManager.getInstance().post(new EventMessage(30, incentiveCode));
        }
    }


    /**
     * Returns a new default config when the JSON is empty, fails to parse or parses to null, so
     * callers never get null.
     */
    public InciteVideoDesConfig parseConfig(String configJson, String slotId) {
        InciteVideoDesConfig config = null;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                config = JsonUtils.fromJson(configJson, InciteVideoDesConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (config == null) {
            config = new InciteVideoDesConfig();
        }
        return config;
    }

    /**
     * The slot comes from MtlConfigManager. When it is empty, an error toast is shown and no
     * request is made.
     */
    public void loadAd(Context context) {
        String changSlotId = MtlConfigManager.getInstance().getInciteVideoChangeSlotId();
        if (TextUtils.isEmpty(changSlotId)) {
            ToastUtils.showError(context, context.getResources().getString(R.string.qm_oversea_local_no_ads_try_again_later));
            return;
        }
        AdRequestParam.Builder builder = new AdRequestParam.Builder();
        // Asks for one ad of type 4 at banner size 100 by 200. The listener keeps this presenter
        // and the change slot id.
        MultiNetUtils.requestAd(builder.adslotID(changSlotId).adType(4).bannerSize(100, 200).adLoadListener(new AdLoadCallback (this,changSlotId,context)).adCount(1).build());
    }
}
