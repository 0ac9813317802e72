/*
 * Bridges the result of an ad request back to an InciteVideoPresenter. A loaded result that
 * carries an AdsObject writes the slot id onto the presenter's intent and posts a ShowAdRunnable
 * to the main thread. Anything else ends in a posted NoAdRunnable that shows an error toast.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.MultiAdObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

class AdLoadCallback implements AdRequestParam.ADLoadListener {
    final InciteVideoPresenter presenter;
    final String slotId;
    final Context context;

    AdLoadCallback (InciteVideoPresenter presenter, String slotId, Context context) {
        this.presenter = presenter;
        this.slotId = slotId;
        this.context = context;
    }

    @Override
    public void onADLoaded(IMultiAdObject multiAdObject) {
        try {
            // Only a MultiAdObject whose result bean holds an AdsObject qualifies. Any other
            // shape, or an exception while unwrapping it, falls through to onAdFailed with an
            // empty message.
            if (multiAdObject instanceof MultiAdObject && ((MultiAdObject) multiAdObject).getResultBean() != null && ((MultiAdObject) multiAdObject).getResultBean().getAd() instanceof AdsObject) {
                AdsObject adsObject = (AdsObject) ((MultiAdObject) multiAdObject).getResultBean().getAd();
                // The slot id is put on the intent before posting, so setupWithAd sees it when
                // ShowAdRunnable passes the intent on.
                presenter.intent.putExtra("adslotid", slotId);
                ThreadUtils.getMainHandler().post(new ShowAdRunnable (this,adsObject));
                return;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        onAdFailed("");
    }

    @Override
    public void onAdFailed(String s) {
        // The message argument is not used; the toast that NoAdRunnable shows has fixed text.
        ThreadUtils.getMainHandler().post(new NoAdRunnable (this));
    }
}
