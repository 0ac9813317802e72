/*
 * Replaces the left compound drawable of a TextView with a remote logo image scaled to the height
 * of the given label text. loadAdLogo first clears any drawables and padding, then requests the
 * bitmap through the image loader. When the bitmap arrives, the callback measures adText with the
 * view's own paint, scales the image with scaleBitmapToHeight, sets it as the left drawable with 2
 * dp padding and tags the view. Exceptions in either stage are caught and dropped, so an exception
 * in the callback leaves the text with no drawable.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageRequest;

public class LogoLoader {


    public static void loadAdLogo(final TextView textView, final Context context, final String adText, String url) {
        try {
            // Clearing first means an earlier logo is gone while the new one loads.
            textView.setCompoundDrawables(null, null, null, null);
            textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 0));
            ImageRequest.Builder builder = ImageLoaderFacade.builder();
            builder.url(url);
            builder.asBitmap(new BitmapCallback<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    try {
                        Paint paint2 = textView.getPaint();
                        Rect rect = new Rect();
                        paint2.getTextBounds(adText, 0, adText.length(), rect);
                        int textHeight = rect.height();
                        // getTextBounds gives an empty rect for an empty adText, so the font's
                        // ascent-to-descent height is used instead to avoid a zero-height logo.
                        if (textHeight <= 0) {
                            textHeight = (int) (paint2.getFontMetrics().descent - paint2.getFontMetrics().ascent);
                        }
                        Bitmap bitmap = scaleBitmapToHeight(resource, textHeight);
                        BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                        // Bounds must be set explicitly because setCompoundDrawables, unlike the
                        // intrinsic-bounds variant, draws with whatever bounds the drawable
                        // already has.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        textView.setCompoundDrawables(drawable, null, null, null);
                        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 2));
                        textView.setTag("adseyeAdLogo");
                    } catch (Throwable t) {
                    }
                }

            });
        } catch (Throwable t) {
            t.getMessage();
        }
    }


    /**
     * Keeps the aspect ratio; e.g. a 120 by 40 bitmap scaled to height 20 gives scale 0.5 and a
     * width of 60.
     */
    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, int height) {
        float scale = height / (float) bitmap.getHeight();
        int width = Math.round(bitmap.getWidth() * scale);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
