/*
 * Routes an ad action by its type code. Every dispatch first shows the detail-page prompt. Image,
 * text, image-text, app-download, surfing and pm-install types then open the ad's target through
 * SurfingJumper, and video goes to VideoJumper with no override URLs. Any other code, including
 * deep link and the extra types, gets only the prompt. The MODE constants are not read here.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

import app.jump.JumpPromptHelper;

public abstract class AdActionRouter {
    public static final int MODE_CLICK = 1;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SURFING = 2;
    public static final int TYPE_APP_DOWNLOAD = 6;
    public static final int TYPE_DEEP_LINK = 8;
    public static final int TYPE_EXTRA_12 = 12;
    public static final int TYPE_EXTRA_16 = 16;
    public static final int TYPE_EXTRA_17 = 17;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_IMAGE_TEXT = 3;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PM_INSTALL = 9;
    public static final int TYPE_SURFING = 7;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_VIDEO = 4;

    // Same as dispatch.
    public static void report(Context context, int i, View view, AdsObject adsObject) {
        dispatch(context, i, view, adsObject);
    }

    /**
     * The prompt runs before the switch, so unknown types still show it; both jumpers then call
     * promptDetail again on their own.
     */
    public static void dispatch(Context context, int i, View view, AdsObject adsObject) {
        JumpPromptHelper.promptDetail(context, true);
        switch (i) {
            case TYPE_IMAGE /*1*/:
            case TYPE_TEXT /*2*/:
            case TYPE_IMAGE_TEXT /*3*/:
            case TYPE_APP_DOWNLOAD /*6*/:
            case TYPE_SURFING /*7*/:
            case TYPE_PM_INSTALL /*9*/:
                SurfingJumper.openTarget(context, adsObject);
                break;
            case TYPE_VIDEO /*4*/:
                VideoJumper.playVideo(context, view, adsObject, null, null);
                break;
            default:
                break;
        }
    }
}
