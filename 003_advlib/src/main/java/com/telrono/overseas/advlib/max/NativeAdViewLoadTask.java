/*
 * Loads a native ad's icon and media on the calling thread. Then, on the UI thread, it builds a
 * MAX native ad, places it in a template view, binds click and call-to-action views to the source
 * ad, and reports the finished view to the listener. Each fetch goes through the adapter's future
 * when the SDK version code is 11000000 or above, and through a task submitted to executorService
 * below that. The icon and image waits run one after another, each with the server-set timeout, so
 * run blocks and would stall the main thread.
 */
package com.telrono.overseas.advlib.max;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.impl.sdk.utils.StringUtils;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class NativeAdViewLoadTask
        implements Runnable
{
    /**
     * Provides the adapter, ad format, code id, server parameters and load callback. It is also
     * given to the ad as its media-state listener and its event listener.
     */
    final QunionMediationAdapter1.NativeAdViewListener nativeAdViewListener;
    final Context context;
    final IMultiAdObject ad;
    /**
     * Used only when the SDK version code is below 11000000, to run the image-loading tasks.
     */
    final ExecutorService executorService;
    /**
     * Used only to build the template view when the SDK version code is below 11010000.
     */
    final Activity activity;

    NativeAdViewLoadTask(final QunionMediationAdapter1.NativeAdViewListener nativeAdViewListener, final Context context, IMultiAdObject ad, ExecutorService executorService, Activity activity)
    {
        this.nativeAdViewListener = nativeAdViewListener;
        this.context = context;
        this.ad = ad;
        this.executorService = executorService;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Fetch the native ad icon
        Resources resources = context.getResources();
        Future<Drawable> iconDrawableFuture = null;

        // Without a valid logo URL no icon is fetched, and the ad gets no icon.
        if ( StringUtils.isValidString( ad.getAppLogoUrl() ) )
        {
            final String iconUrlString = ad.getAppLogoUrl();
            nativeAdViewListener.adapter.log( "Adding native ad icon (" + iconUrlString + ") to queue to be fetched" );
            if ( AppLovinSdk.VERSION_CODE >= 11000000 )
            {
                iconDrawableFuture = nativeAdViewListener.adapter.createDrawableFuture( iconUrlString, resources );
            }
            else
            {
                // Emulate functionality of the `MediationAdapterBase` class for older SDKs
                iconDrawableFuture = executorService.submit( nativeAdViewListener.adapter.createDrawableTask( iconUrlString, resources ) );
            }
        }

        // Fetch the native ad image assets
        int imageTaskTimeoutSeconds = BundleUtils.getInt( "image_task_timeout_seconds", 10, nativeAdViewListener.serverParameters );
        // The timeout defaults to 10 seconds and each wait gets the full amount, so the icon and
        // image waits together can block about 20 seconds.
        Drawable iconDrawable = null;
        if( iconDrawableFuture != null )
        {
            try
            {
                iconDrawable = iconDrawableFuture.get( imageTaskTimeoutSeconds, TimeUnit.SECONDS );
            }
            catch (Throwable th)
            {
                // The icon is optional: a failure or timeout is logged and loading goes on.
                nativeAdViewListener.adapter.e( "Image fetching tasks failed", th );
            }
        }

        MaxNativeAd.MaxNativeAdImage icon = null;
        if ( iconDrawable != null )
        {
            icon = new MaxNativeAd.MaxNativeAdImage( iconDrawable );
        }

        // Material types 4 and 9 supply their own media view (the SDK's player, whose video events
        // go to the listener); otherwise the first image is used
        Future<Drawable> bmpUrlFuture =null;
        View imageView = null;

        if(ad.getMaterialType() == 4|| ad.getMaterialType() == 9){
             // Registered before getMediaiView is called, so the listener is already in place when
             // the media view is built.
             ad.setOnMediaStateListener(nativeAdViewListener);
             imageView = ad.getMediaiView(context,null);
        }else{
            // Material that is not type 4 or 9 and has no image URLs leaves the media view null.
            if( ad.getImageUrls()!=null&& ad.getImageUrls().size() > 0){
                String imgUrlString = ad.getImageUrls().get(0);
                bmpUrlFuture = AppLovinSdk.VERSION_CODE >= 11000000 ? nativeAdViewListener.adapter.createDrawableFuture( imgUrlString, context.getResources() ) : executorService.submit( nativeAdViewListener.adapter.createDrawableTask( imgUrlString, context.getResources() ) );
            if ( bmpUrlFuture != null )
            {
                try
                {
                    // Failures and timeouts here are swallowed without logging, which leaves
                    // imageView null.
                    Drawable bmpdrawable = bmpUrlFuture.get(imageTaskTimeoutSeconds, TimeUnit.SECONDS );
                    if(bmpdrawable != null){
                        ImageView view = new ImageView(context);
                        view.setImageDrawable(bmpdrawable);
                        imageView = view;
                        android.util.Log.i("QunionimageUrl:",imgUrlString);
                    }
                }
                catch (Throwable th)
                {

                }
                }

        }

        }
        // Unlike the plain native task, the call to action here is always the view-details string
        // resource, whatever the interaction type.
        String buttonText = context.getString(R.string.qm_oversea_view_details);
        final String buttonString = buttonText;
        // These final copies let the anonymous Runnable below capture values that were reassigned
        // above.
        final View mediaView = imageView;

        // Create a native ad view
        final MaxNativeAd.MaxNativeAdImage finalIcon = icon;
        AppLovinSdkUtils.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                nativeAdViewListener.adapter.log( "Creating native ad with assets" );
                final MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                        .setAdFormat( nativeAdViewListener.adFormat )
                        .setTitle( ad.getTitle() )
                        .setBody( ad.getDesc() )
                        .setCallToAction( buttonString )
                        .setMediaView(mediaView)
                        .setAdvertiser( ad.getAppName() )

                        .setIcon( finalIcon );
                final MaxNativeAd maxNativeAd = builder.build();
                android.util.Log.i("QunionimageUrl11:",String.valueOf(mediaView));
                // The template name comes from the server parameters and defaults to empty.
                String templateName = BundleUtils.getString( "template", "", nativeAdViewListener.serverParameters );
                // A vertical template on a version code below 9140500 only adds a log line; the
                // name is still passed to the view unchanged.
                if ( templateName.contains( "vertical" ) && AppLovinSdk.VERSION_CODE < 9140500 )
                {
                    nativeAdViewListener.adapter.log( "Vertical native banners are only supported on MAX SDK 9.14.5 and above. Default horizontal native template will be used." );
                }

                MaxNativeAdView maxNativeAdView;
                // From version code 11010000 the view is built with the context; below that it is
                // built with the activity.
                if ( AppLovinSdk.VERSION_CODE >= 11010000 )
                {
                    maxNativeAdView = new MaxNativeAdView( maxNativeAd, templateName, context );
                }
                else
                {
                    maxNativeAdView = new MaxNativeAdView( maxNativeAd, templateName, activity );
                }

                // A capacity of 4 matches the most views added below: title, body, icon and media
                // container.
                final List<View> clickableViews = new ArrayList<>( 4 );
                // A view becomes clickable only when its asset is present and the template has a
                // slot for it; for example, an ad with no icon leaves the icon view out.
                if( AppLovinSdkUtils.isValidString( maxNativeAd.getTitle() ) && maxNativeAdView.getTitleTextView() != null )
                {
                    clickableViews.add( maxNativeAdView.getTitleTextView() );
                }
                if( AppLovinSdkUtils.isValidString( maxNativeAd.getBody() ) && maxNativeAdView.getBodyTextView() != null )
                {
                    clickableViews.add( maxNativeAdView.getBodyTextView() );
                }
                if( maxNativeAd.getIcon() != null && maxNativeAdView.getIconImageView() != null )
                {
                    clickableViews.add( maxNativeAdView.getIconImageView() );
                }
                ViewGroup mediaViewcontent;
                // The getter for the media container depends on the SDK version code, with the
                // group accessor used at 11000000 and above.
                if ( AppLovinSdk.VERSION_CODE >= 11000000 )
                {
                    mediaViewcontent = maxNativeAdView.getMediaContentViewGroup();
                }
                else
                    mediaViewcontent = maxNativeAdView.getMediaContentView();
                if( maxNativeAd.getMediaView() != null && mediaViewcontent != null )
                {
                    clickableViews.add( mediaViewcontent );
                }

                // The call-to-action button goes in its own list, apart from the other clickable
                // views.
                final List<View> creativeViews = new ArrayList<>();
                if( AppLovinSdkUtils.isValidString( maxNativeAd.getCallToAction() ) && maxNativeAdView.getCallToActionButton() != null )
                {
                    creativeViews.add( maxNativeAdView.getCallToActionButton() );
                }
                // Binds the ad's events to the template view, with null as the second argument and
                // the listener as the callback, before the view is handed back.
                ad.bindEvent(maxNativeAdView, null, clickableViews, creativeViews, nativeAdViewListener);

                nativeAdViewListener.adapter.log( "Native " + nativeAdViewListener.adFormat.getLabel() + " ad fully loaded: " + nativeAdViewListener.codeId );
                // Reported only after binding, so the view the listener gets is already wired.
                nativeAdViewListener.listener.onAdViewAdLoaded( maxNativeAdView );
            }
        } );
    }
}
