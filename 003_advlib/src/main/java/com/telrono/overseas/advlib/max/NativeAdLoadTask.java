/*
 * Fetches a native ad's icon and first image on the calling thread, then on the UI thread builds a
 * MAX native ad from the ad's text and images and hands it to the listener's load callback. The
 * fetches block in turn, icon first and then image, and each wait is capped by a timeout set in
 * the server parameters, so calling run on the main thread would stall it. Material types 4 and 9
 * skip the image fetch and take the ad's own media view instead.
 */
package com.telrono.overseas.advlib.max;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.impl.sdk.utils.StringUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class NativeAdLoadTask
        implements Runnable
{
    /**
     * Supplies the adapter, context, server parameters, code id and load callback that run uses
     * throughout.
     */
    final QunionMediationAdapter1.NativeAdListener nativeAdListener;
    final IMultiAdObject ad;

    NativeAdLoadTask(final QunionMediationAdapter1.NativeAdListener nativeAdListener, IMultiAdObject ad)
    {
        this.nativeAdListener = nativeAdListener;
        this.ad = ad;
    }


    @Override
    public void run()
    {
        Future<Drawable> iconDrawableFuture = null;

        // Only a valid logo URL starts an icon download; otherwise the icon stays null.
        if ( StringUtils.isValidString( ad.getAppLogoUrl() ) )
        {
            final String iconUrlString = ad.getAppLogoUrl();
            nativeAdListener.adapter.log( "Adding native ad icon (" + iconUrlString + ") to queue to be fetched" );
            iconDrawableFuture = nativeAdListener.adapter.createDrawableFuture( iconUrlString, nativeAdListener.context.getResources() );
        }

        // Fetch the native ad image assets
        int imageTaskTimeoutSeconds = BundleUtils.getInt( "image_task_timeout_seconds", 10, nativeAdListener.serverParameters );
        // The timeout defaults to 10 seconds and applies to each wait on its own, so in the worst
        // case the icon and image waits together block about 20 seconds.
        Drawable iconDrawable = null;
        if( iconDrawableFuture != null )
        {
            try
            {
                iconDrawable = iconDrawableFuture.get(imageTaskTimeoutSeconds, TimeUnit.SECONDS );
            }
            catch (Throwable th)
            {
                // A failed or timed-out icon fetch is only logged, and the ad is still built,
                // without an icon.
                nativeAdListener.adapter.e( "Image fetching tasks failed", th );

            }
        }

        MaxNativeAd.MaxNativeAdImage icon1 = null;
        if(iconDrawable != null){
            icon1 = new MaxNativeAd.MaxNativeAdImage( iconDrawable );
        }

        // Material types 4 and 9 supply their own media view; otherwise the first image is used
        Future<Drawable> bmpUrlFuture =null;
        View imageView = null;

        if(ad.getMaterialType() == 4|| ad.getMaterialType() == 9){
            imageView = ad.getMediaiView(nativeAdListener.context,null);
        }else{
            // With no image URLs the media view stays null and the ad is built without media.
            if(ad.getImageUrls()!=null&&ad.getImageUrls().size() > 0){
                String imgUrlString = ad.getImageUrls().get(0);
                bmpUrlFuture = nativeAdListener.adapter.createDrawableFuture( imgUrlString, nativeAdListener.context.getResources() );
                if ( bmpUrlFuture != null )
                {
                    try
                    {
                        // Any failure or timeout here is swallowed without logging, which leaves
                        // imageView null.
                        Drawable bmpdrawable = bmpUrlFuture.get(imageTaskTimeoutSeconds, TimeUnit.SECONDS );
                        if(bmpdrawable != null){
                            ImageView view = new ImageView(nativeAdListener.context);
                            view.setImageDrawable(bmpdrawable);
                            imageView = view;
                        }
                    }
                    catch (Throwable th)
                    {

                    }
            }
        }
        }

        // Copied into final locals because the anonymous Runnable below can only capture
        // effectively final locals, and imageView, buttonText and icon1 are reassigned above.
        final View mediaView = imageView;

        String buttonText = "";
        // Interaction type 1 gets the download label, type 2 the view-details label, and any other
        // type an empty call to action.
        if(ad.getInteractionType()==1){
            buttonText = "立即下载";
        }else if(ad.getInteractionType()==2){
            buttonText = "查看详情";
        }
        final String buttonString = buttonText;
        // Create a native ad
        final MaxNativeAd.MaxNativeAdImage finalIcon = icon1;
        AppLovinSdkUtils.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                nativeAdListener.adapter.log( "Creating native ad with assets" );

                final MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                        .setAdFormat( MaxAdFormat.NATIVE )
                        .setTitle( ad.getTitle() )
                        .setBody( ad.getDesc() )
                        .setCallToAction( buttonString )
                        .setMediaView(mediaView)
                        .setAdvertiser( ad.getAppName() )
                        .setIcon( finalIcon );
                // The builder is passed to the adapter's inner class unbuilt, together with the
                // source ad.
                final QunionMediationAdapter1.MaxByteDanceNativeAd maxNativeAd = nativeAdListener.adapter.new MaxByteDanceNativeAd( builder, ad);

                nativeAdListener.adapter.log( "Native ad fully loaded: " + nativeAdListener.codeId );
                // The second argument is always null here.
                nativeAdListener.listener.onNativeAdLoaded( maxNativeAd, null );
            }
        } );
    }
}
