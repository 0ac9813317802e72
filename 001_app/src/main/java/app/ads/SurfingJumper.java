package app.ads;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import app.jump.BrowserIntents;
import app.jump.JumpPromptHelper;

public class SurfingJumper {
    // Same as openTargetWithUrl.
    public static void open(Context context, AdsObject adsObject, String url) {
        openTargetWithUrl(context, adsObject, url);
    }

    public static void openTarget(Context context, AdsObject adsObject) {
        openTargetWithUrl(context, adsObject, null);
    }

    /**
     * A null context or ad does nothing. A null url falls back to the ad's c_url, but an empty url
     * is passed through as it is.
     */
    public static void openTargetWithUrl(Context context, AdsObject adsObject, String url) {
        if (context != null && adsObject != null) {
            try {
                JumpPromptHelper.promptDetail(context, true);
                new BrowserIntents.BrowserJumper().jumpSurfing(context, adsObject, null, url == null ? adsObject.getNativeMaterial().c_url : url).jump();
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
                // String.valueOf turns a null message into "null" so the report always gets a
                // string.
                BugReporter.reportWithMessage(SurfingJumper.class, "NoSuchMaterialException_ImageAndText_jumpTarget", String.valueOf(e.getMessage()), e);
            }
        }
    }
}
