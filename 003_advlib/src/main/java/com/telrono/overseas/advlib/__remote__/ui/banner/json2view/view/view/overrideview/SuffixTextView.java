/*
 * Shows the view's title text followed by a rounded "ad" label and, when a logo URL is given, a
 * small logo image, keeping everything to about two lines. init stores the URL and posts
 * setContent, which prepares the half-width title, measures the label and builds its spans.
 * setTextString then decides whether to add a line break or truncate the title with dots, based on
 * the view width. The label text is drawn by the nested RoundBackgroundColorSpan. When the logo is
 * loaded, the text is built again with the logo inserted.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ScaleToFitTransformation;
import com.telrono.overseas.advlib.__remote__.ui.elements.CenteredImageSpan;

public class SuffixTextView extends AppCompatTextView {
    private String mAdLogoUrl;


    public SuffixTextView(Context context) {
        super(context);
    }

    public SuffixTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setContent(final int bgColor, final int tcolor, final String source) {
        // The label text is measured with the view's own paint, not at the 9dp size applied below,
        // so lengthAD estimates width at the title's text size.
        final String mAdStr = getResources().getString(R.string.qm_oversea_AD);
        String mTitle = getText().toString();
        // An empty title becomes a single space, so toDBC and measurement always have text to work
        // on.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = " ";
        }

        final String contentResult = toDBC(mTitle);
        final TextPaint textPaint = getPaint();
        Rect rect = new Rect();
        textPaint.getTextBounds(mAdStr, 0, mAdStr.length(), rect);
        // The logo box is taken from the label's text height: 2dp shorter for height and 2dp wider
        // for width than that height.
        final int logoHeight = rect.height() - ScreenUtils.dpToPx(getContext(), RoundBackgroundColorSpan.TOP_MARGIN);

        final int logoWidth = rect.height() + ScreenUtils.dpToPx(getContext(), RoundBackgroundColorSpan.TOP_MARGIN);
        // The reserved width is the label width plus 12dp plus the logo width, so the logo is
        // counted even when no URL is set.
        final float lengthAD = rect.width() + ScreenUtils.dpToPx(getContext(), 4f) * 3 + logoWidth;
        final SpannableString adSpan;
        adSpan = new SpannableString(mAdStr);
        adSpan.setSpan(
                new AbsoluteSizeSpan(ScreenUtils.dpToPx(getContext(), 9f)),
                0, mAdStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The padding inside the label depends on whether a logo is present (see the span
        // constructor).
        adSpan.setSpan(
                new RoundBackgroundColorSpan(bgColor, tcolor, TextUtils.isEmpty(mAdLogoUrl)), 0, mAdStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 加载广告logo

        if (!TextUtils.isEmpty(mAdLogoUrl)) {
            // The logo loads asynchronously, scaled to the logo box, and the text is first shown
            // without it by the call after this block.
            ImageLoaderFacade.builder()
                    .url(mAdLogoUrl)
                    .transform(new ScaleToFitTransformation(logoWidth, logoHeight))
                    .asBitmap(new BitmapCallback<Bitmap>() {
                                  @Override
                                  public void onResourceReady(Bitmap resource) {

                                      final SpannableString sourceSpan = new SpannableString("  ");

                                      // The image covers only the second of the two spaces,
                                      // leaving the first as a gap before the logo.
                                      sourceSpan.setSpan(new CenteredImageSpan(getContext(), resource, 0), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                      setTextString(textPaint, contentResult, adSpan, sourceSpan, lengthAD);
                                  }
                              }
                    );
        }
        // Always runs right away, so the label appears before any logo arrives, and the callback
        // later rebuilds the text with the logo.
        setTextString(textPaint, contentResult, adSpan, null, lengthAD);
    }

    /**
     * 超出文本截取并放入省略号
     *
     * @param tp         text画笔
     * @param mStr       要處理的文本
     * @param adspans    广告标识
     * @param sourceSpan 来源标识，可为空
     * @param lengthAD   广告标识所占宽度
     */
    private void setTextString(Paint tp, String mStr, SpannableString adspans, @Nullable SpannableString sourceSpan, float lengthAD) {
        // Order in the result is always title, optional logo, then label; only the break or
        // truncation between them changes.
        String str = "···";
        float lengthDot = tp.measureText(str);
        float length = tp.measureText(mStr);
        int maxWidth = getWidth();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Before the view has a width, the choice depends on character count: titles under 22
        // characters get a line break, longer ones get dots with no truncation.
        if (maxWidth == 0 && !TextUtils.isEmpty(getText())) {
            if (getText().toString().length() < 22) {
                builder.append(mStr).append("\n");
            } else {
                builder.append(mStr).append(str);
            }
            if (sourceSpan != null) {
                builder.append(sourceSpan);
            }
            builder.append(adspans);
            setText(builder);
            return;
        }
        // Case 1: the title and label fit on one line.
        if (((length + lengthAD) <= maxWidth)) {

            builder.append(mStr);
            if (sourceSpan != null) {
                builder.append(sourceSpan);
            }
            builder.append(adspans);
            setText(builder);

        } else if (length <= maxWidth) {

            // Case 2: the title fits on its line but the label does not, so the label starts the
            // second line; with width 300 and lengthAD 60, a 280-pixel title takes this path.
            builder.append(mStr + "\n");
            if (sourceSpan != null) {
                builder.append(sourceSpan);
            }
            builder.append(adspans);
            setText(builder);


        } else if (length + lengthAD <= (2 * maxWidth)) {
            // Case 3: everything fits in two widths, so text wraps naturally; a 400-pixel title
            // gives 460 ≤ 600.
            builder.append(mStr);

            if (sourceSpan != null) {
                builder.append(sourceSpan);
            }
            builder.append(adspans);
            setText(builder);


        } else {

            // Case 4: the title is cut to what fits in two lines minus the label and dots, so a
            // 700-pixel title keeps about 600 - 60 - lengthDot pixels.
            mStr = getSubStringWidth(tp, mStr, (2 * maxWidth) - lengthAD - lengthDot);
            builder.append(mStr + str);

            if (sourceSpan != null) {
                builder.append(sourceSpan);
            }
            builder.append(adspans);
            setText(builder);

        }
    }

    private String getSubStringWidth(Paint tp, String data, float width) {

        if (TextUtils.isEmpty(data) || width <= 0) {
            return "";
        }
        int length = data.length();

        // breakText counts the leading characters that fit within the width, so the result is a
        // prefix of the input that is never longer than it.
        int breakCount = tp.breakText(data, 0, data.length(), true, width, null);
        if (breakCount <= length) {
            length = breakCount;
        }


        return data.substring(0, length);
    }

    public void init(final String bgColorStr, final String textColorStr, final String source, String mAdLogoUrl) {
        this.mAdLogoUrl = mAdLogoUrl;
        // Posting defers the work to the UI thread's queue, usually after layout, so getWidth may
        // be known; the width-0 case in setTextString covers it when it is not.
        post(new Runnable() {
            @Override
            public void run() {

                // Empty colour strings fall back to defaults, while a malformed non-empty string
                // makes Color.parseColor throw inside the posted task.
                String mBgColorStr = TextUtils.isEmpty(bgColorStr) ? "#55FFFFFF" : bgColorStr;
                String mTextColorStr = TextUtils.isEmpty(textColorStr) ? "#FFFFFF" : textColorStr;
                setContent(Color.parseColor(mBgColorStr), Color.parseColor(mTextColorStr), source);
            }
        });

    }

    public String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The full-width ideographic space becomes an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width ASCII forms shift down by 65248 to their half-width forms: full-width 'A'
            // (65313) becomes 'A' (65).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Draws its text inside a filled rounded rectangle and reports a width of text width plus
     * three paddings, so the rectangle and side gaps fit in the line.
     */
    protected class RoundBackgroundColorSpan extends ReplacementSpan {
        public static final int TOP_MARGIN = 2;
        private int bgColor;
        private int textColor;
        private int mLeftPadding;
        private int mRadius;
        private int mTop;

        public RoundBackgroundColorSpan(int bgColor, int textColor, boolean withoutLogo) {
            super();
            this.bgColor = bgColor;
            this.textColor = textColor;
            mRadius = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 3f);
            this.mLeftPadding = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), withoutLogo ? 4f : 1f);
            this.mTop = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), TOP_MARGIN);
        }


        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Three paddings: one before the rectangle and one on each side of the text inside it.
            return ((int) paint.measureText(text, start, end)) + mLeftPadding * 3;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            paint.setColor(bgColor);
            Rect rect = new Rect();
            paint.getTextBounds(text.toString(), start, end, rect);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Moves the baseline so the text's measured bounds sit centred on the middle of the
            // line's ascent and descent.
            y = ((y + fm.descent + y + fm.ascent) / 2) + rect.height() / 2 - rect.bottom;
            canvas.save();
            canvas.translate(x, y);
            // The rectangle extends mTop above the text's height and mTop below the baseline,
            // horizontally from one padding to three paddings plus the text width.
            RectF rect1 = new RectF(mLeftPadding, -rect.height() - mTop, mLeftPadding * 3 + (int) paint.measureText(text, start, end), mTop);
            canvas.drawRoundRect(rect1, mRadius, mRadius, paint);
            // 绘制文字
            paint.setColor(textColor);
            // The text starts two paddings in, one padding inside the rectangle's left edge, and
            // shifts up by rect.bottom so descenders stay inside it.
            canvas.drawText(text, start, end, mLeftPadding * 2, -rect.bottom, paint);
            canvas.restore();
        }

    }
}
