// Stand-in for the AdMost SDK (not served by any registry): the view the SDK renders a loaded ad into, the
// layout an AdMostViewBinder names filled from the ad its network (here standin.PlatformNetwork) filled;
// AdMostView hands it to onReady, AdMostInterstitial shows it full screen.
package admost.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import admost.sdk.listener.AdMostFullScreenCallBack;
import standin.PlatformNetwork;

/** One rendered ad: a tap on its call to action (or on it, unless clicks are prevented) is its click. */
class AdMostAdView extends FrameLayout {
    /** The network the SDK names for the ads of this stand-in. */
    static final String NETWORK = "ADMOST";
    private static final long IMPRESSION_CHECK_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface Events {
        void onImpression();

        void onClick();
    }

    private final PlatformNetwork.Fill fill;
    private final Events events;
    private boolean impressed;

    /** Counts the impression once, with the network told, when the view is first on screen. */
    private final Runnable impressionCheck = new Runnable() {
        @Override
        public void run() {
            if (impressed) {
                return;
            }
            if (isShown() && getWidth() > 0 && getHeight() > 0) {
                impressed = true;
                PlatformNetwork.impression(fill);
                events.onImpression();
            } else {
                MAIN.postDelayed(this, IMPRESSION_CHECK_MS);
            }
        }
    };

    AdMostAdView(Context context, final PlatformNetwork.Fill fill, AdMostViewBinder binder, final Events events) {
        super(context);
        this.fill = fill;
        this.events = events;
        LayoutInflater.from(context).inflate(binder.layoutId, this, true);
        setText(binder.titleId, fill.title);
        setText(binder.textId, fill.description);
        setText(binder.callToActionId, fill.callToAction);
        loadImage(binder.iconImageId, fill.iconUrl);
        loadImage(binder.mainImageId, fill.imageUrl);
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformNetwork.click(v.getContext(), fill);
                events.onClick();
            }
        };
        View callToAction = binder.callToActionId != 0 ? findViewById(binder.callToActionId) : null;
        if (callToAction != null) {
            callToAction.setOnClickListener(onClick);
        }
        if (!binder.preventClicks) {
            setOnClickListener(onClick);
        }
    }

    /** The revenue of one impression, as the SDK reports it: the network prices a thousand. */
    static AdMostFullScreenCallBack.AdMostImpressionData impressionData(PlatformNetwork.Fill fill, String format) {
        AdMostFullScreenCallBack.AdMostImpressionData data = new AdMostFullScreenCallBack.AdMostImpressionData();
        data.Network = NETWORK;
        data.Revenue = fill.ecpm / 1000;
        data.Currency = "USD";
        data.Format = format;
        data.PlacementId = fill.placement;
        data.AdUnitId = fill.id;
        return data;
    }

    static AdMostLoadedDetail loadedDetail(PlatformNetwork.Fill fill) {
        AdMostLoadedDetail detail = new AdMostLoadedDetail();
        detail.Network = NETWORK;
        detail.AdSpaceId = fill.id;
        return detail;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MAIN.post(impressionCheck);
    }

    @Override
    protected void onDetachedFromWindow() {
        MAIN.removeCallbacks(impressionCheck);
        super.onDetachedFromWindow();
    }

    private void setText(int id, String text) {
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Fetches the image off the main thread and shows it, as the SDK does. */
    private void loadImage(int id, final String url) {
        final View view = id != 0 ? findViewById(id) : null;
        if (!(view instanceof ImageView) || url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = c.getInputStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                        });
                    } finally {
                        c.disconnect();
                    }
                } catch (Exception ignored) {
                    // the ad shows without its image, as on a device
                }
            }
        }, "standin-admost-image").start();
    }
}
