// Stand-in for the ad objects Google Mobile Ads (AdMob; not served by any registry) builds from an ad
// response: here built from the stand-in network's fills (standin.PlatformNetwork, network "admob").
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PlatformNetwork;

/** The loaded ads of each format, their response info, paid value, impression and click. */
public final class StandInAds {

    /** The network the ad units of this SDK are asked on. */
    public static final String NETWORK = "admob";
    /** AdValue's precision type PRECISE: the value is the fill's own price. */
    private static final int PRECISE = 3;

    private StandInAds() {
    }

    public static LoadAdError noFill(String message) {
        return new LoadAdError(LoadAdError.NO_FILL, message);
    }

    /** The network that served the fill, with the ad unit among its credentials, as mediation reports it. */
    public static ResponseInfo responseInfo(PlatformNetwork.Fill fill) {
        Bundle credentials = new Bundle();
        credentials.putString("ad_unit_id", fill.placement);
        return new ResponseInfo(new AdapterResponseInfo("AdMob Network", credentials));
    }

    /** What one impression earned: the fill's eCPM over a thousand, in micros of USD. */
    static AdValue value(PlatformNetwork.Fill fill) {
        return new AdValue(Math.round(fill.ecpm * 1000), PRECISE, "USD");
    }

    /** Runs shown once, when the view is first laid out on screen with at least one pixel visible. */
    public static void whenShown(final View view, final Runnable shown) {
        ViewTreeObserver.OnGlobalLayoutListener check = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean done;

            @Override
            public void onGlobalLayout() {
                if (!done && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    done = true;
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    shown.run();
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(check);
        check.onGlobalLayout();
    }

    /** Builds the native ads of the fills (their images fetched off the main thread) and hands them on. */
    public static void nativeAds(final Context context, final List<PlatformNetwork.Fill> fills, final AdListener adListener,
                                 final NativeAd.OnNativeAdLoadedListener loaded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NativeAd> ads = new ArrayList<NativeAd>();
                for (PlatformNetwork.Fill fill : fills) {
                    ads.add(new NativeFill(context, fill, adListener));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (NativeAd ad : ads) {
                            if (loaded != null) {
                                loaded.onNativeAdLoaded(ad);
                            }
                        }
                    }
                });
            }
        }, "standin-admob-native").start();
    }

    private static Drawable drawable(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, url);
        } catch (Exception e) {
            return null;
        }
    }

    static final class FillImage extends NativeAd.Image {
        private final Uri uri;
        private final Drawable drawable;

        FillImage(String url) {
            this.uri = Uri.parse(url);
            this.drawable = drawable(url);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }

    /** A native ad: impression when its NativeAdView is on screen, click on the asset views. */
    public static final class NativeFill extends NativeAd implements MediaContent {
        private final Context context;
        private final PlatformNetwork.Fill fill;
        private final AdListener adListener;
        private final FillImage icon;
        private final FillImage image;
        private final VideoController videoController = new VideoController();
        private OnPaidEventListener paidListener;
        private boolean impressed;

        NativeFill(Context context, PlatformNetwork.Fill fill, AdListener adListener) {
            this.context = context.getApplicationContext();
            this.fill = fill;
            this.adListener = adListener;
            this.icon = new FillImage(fill.iconUrl);
            this.image = new FillImage(fill.imageUrl);
        }

        /** Called by NativeAdView.setNativeAd: the asset views open the ad, the view counts its impression. */
        public void register(View adView, View... assetViews) {
            for (View asset : assetViews) {
                if (asset != null) {
                    asset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                            PlatformNetwork.click(context, fill);
                        }
                    });
                }
            }
            whenShown(adView, new Runnable() {
                @Override
                public void run() {
                    if (impressed) {
                        return;
                    }
                    impressed = true;
                    PlatformNetwork.impression(fill);
                    if (adListener != null) {
                        adListener.onAdImpression();
                    }
                    if (paidListener != null) {
                        paidListener.onPaidEvent(value(fill));
                    }
                }
            });
        }

        @Override
        public String getHeadline() {
            return fill.title;
        }

        @Override
        public String getBody() {
            return fill.description;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public Image getIcon() {
            return icon;
        }

        @Override
        public List<Image> getImages() {
            return Collections.<Image>singletonList(image);
        }

        @Override
        public MediaContent getMediaContent() {
            return this;
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo(fill);
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            this.paidListener = listener;
        }

        @Override
        public void destroy() {
            paidListener = null;
        }

        @Override
        public boolean hasVideoContent() {
            return false;
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }

        @Override
        public Drawable getMainImage() {
            return image.getDrawable();
        }
    }

    /**
     * A full-screen ad, shown once in a full-screen dialog over the activity: its button opens the
     * ad, its close button dismisses it (a rewarded ad's video earns its reward once it has played
     * to its end).
     */
    static final class Screen {
        private final PlatformNetwork.Fill fill;
        FullScreenContentCallback callback;
        OnPaidEventListener paidListener;
        private boolean shown;

        Screen(PlatformNetwork.Fill fill) {
            this.fill = fill;
        }

        void show(final Activity activity, final OnUserEarnedRewardListener rewardListener) {
            if (shown || activity == null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0,
                            shown ? "The ad has already been shown." : "No activity to show the ad in."));
                }
                return;
            }
            shown = true;
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setText(fill.title);
            Button open = new Button(activity);
            open.setText(fill.callToAction);
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                    PlatformNetwork.click(activity, fill);
                }
            });
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            content.addView(title);
            content.addView(open);
            content.addView(close);
            dialog.setContentView(content);
            dialog.setOnDismissListener(d -> {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
            dialog.show();
            if (rewardListener != null) {
                PlatformNetwork.playVideo(dialog, () -> rewardListener.onUserEarnedReward(new RewardItem()));
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            PlatformNetwork.impression(fill);
            if (callback != null) {
                callback.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(value(fill));
            }
        }
    }

    public static final class InterstitialFill extends InterstitialAd {
        private final Screen screen;
        private final ResponseInfo responseInfo;

        public InterstitialFill(PlatformNetwork.Fill fill) {
            this.screen = new Screen(fill);
            this.responseInfo = responseInfo(fill);
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            screen.paidListener = listener;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            screen.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            screen.show(activity, null);
        }
    }

    public static final class RewardedFill extends RewardedAd {
        private final Screen screen;
        private final ResponseInfo responseInfo;

        public RewardedFill(PlatformNetwork.Fill fill) {
            this.screen = new Screen(fill);
            this.responseInfo = responseInfo(fill);
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            screen.paidListener = listener;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            screen.callback = callback;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            screen.show(activity, listener);
        }
    }

    public static final class AppOpenFill extends AppOpenAd {
        private final Screen screen;
        private final ResponseInfo responseInfo;

        public AppOpenFill(PlatformNetwork.Fill fill) {
            this.screen = new Screen(fill);
            this.responseInfo = responseInfo(fill);
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            screen.paidListener = listener;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            screen.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            screen.show(activity, null);
        }
    }
}
