/*
 * Applies the text-specific attributes of an ITextView description to an Android TextView: style,
 * color, size, line rules, scrolling, shadow and the displayed string. setViewProperties runs the
 * setters in a fixed order. setText resolves the string from the ad data through getTextString,
 * trying each data key in turn, and stores the result in mTextContent. setSpeTextSpan runs later
 * and reads mTextContent to add a highlight span or an ad label. In most setters a value from the
 * config getters, when non-empty, overrides the plain ITextView value, and an empty value leaves
 * the view's current setting untouched.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AppInformation;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.MGravity;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.ITextView;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.telrono.overseas.advlib.__remote__.ui.elements.LogoLoader;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TextViewHelper extends ViewHelper {

    /**
     * Resolved display text, written by setText and read by setSpeTextSpan, which may prefix or
     * restyle it. Starts empty, so setSpeTextSpan finds no match if setText has not run first.
     */
    public String mTextContent = "";

    public TextViewHelper(IView element, View view) {
        super(element, view);
    }

    @Override
    public void setViewProperties() {
        // Order matters: setTextColorSelector runs after setTextColor so a pressed color replaces
        // the plain color. setSpeTextSpan runs after setText because it needs mTextContent.
        // setPaintFlags runs after setTextStyle and replaces the paint's flags set by then.
        setVisible();
        setPadding();
        setMargin();
        setEllipsize();
        setLineSpacingExtra();
        setTextStyle();
        setPaintFlags();
        setIncludeFontPadding();
        setMaxLines();
        setTextColor();
        setTextColorSelector();
        setText();
        setTextSize();
        setGravity();
        setMaxEms();
        setBackground(view);
        setMaxWidth();
        ViewHelper.startViewAnimation(view, baseView.getViewAnimation());
        setTag();
        setSpeTextSpan();
        setScrollBars();
        setTextShadow();
    }

    @Override
    protected void setVisible() {
        super.setVisible();
    }

    /**
     * 为TextView设置阴影
     */
    private void setTextShadow() {
        try {
            // All three of radius, dx and dy must be present or no shadow is drawn. A missing or
            // unparsable shadow color, or a view that is not a TextView, throws an exception that
            // is caught here, so no shadow is applied.
            if (!TextUtils.isEmpty(baseView.getShadowRadius()) && !TextUtils.isEmpty(baseView.getShadowDx()) && !TextUtils.isEmpty(baseView.getShadowDy())) {
                float radius = ValueUtils.dimensionToPx(view.getContext(), baseView.getShadowRadius());
                float dx = ValueUtils.dimensionToPx(view.getContext(), baseView.getShadowDx());
                float dy = ValueUtils.dimensionToPx(view.getContext(), baseView.getShadowDy());
                int color = Color.parseColor(baseView.getShadowColor());
                ((TextView) view).setShadowLayer(radius, dx, dy, color);
            }
        } catch (ClassCastException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当TextView区域太小的时候，出现上下/左右 滚动条
     */
    private void setScrollBars() {
        String scrollbars;
        // Only the exact values "vertical" and "horizontal" take effect. The
        // ScrollingMovementMethod lets the user scroll the text by touch when it overflows the
        // view.
        if (!TextUtils.isEmpty(scrollbars = ((ITextView) baseView).getScrollbars())) {
            if (scrollbars.equals("vertical")) {
                view.setVerticalScrollBarEnabled(true);
                ((TextView) view).setMovementMethod(ScrollingMovementMethod.getInstance());
            } else if (scrollbars.equals("horizontal")) {
                view.setHorizontalScrollBarEnabled(true);
                ((TextView) view).setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
    }

    /**
     * Cuts the text to the first N characters, where N is getMoreLineMaxEms. Example: "HelloWorld"
     * with "5" gives "Hello". With "20", substring throws and the full text is returned; a
     * non-numeric value is handled the same way.
     */
    private String getMoreLineMaxEms(String text) {
        try {
            String moreLineMaxEms;
            if (!TextUtils.isEmpty(moreLineMaxEms = ((ITextView) baseView).getMoreLineMaxEms()))
                return text.substring(0, Integer.parseInt(moreLineMaxEms));
        } catch (Exception e) {
            return text;
        }
        return text;
    }

    private void setIncludeFontPadding() {
        String includeFontPadding;
        if (!TextUtils.isEmpty(includeFontPadding = ((ITextView) baseView).getIncludeFontPadding()))
            ((TextView) view).setIncludeFontPadding(ValueUtils.parseBoolean(includeFontPadding));
    }

    private void setTag() {
        String tag;
        if (!TextUtils.isEmpty(tag = baseView.getTag()))
            view.setTag(tag);
    }

    private void setLineSpacingExtra() {
        String lineSpacingExtra;
        if (!TextUtils.isEmpty(lineSpacingExtra = ((ITextView) baseView).getLineSpacingExtra())) {
            // The dimension is added as extra pixels between lines, and the multiplier of 1 keeps
            // the normal line height.
            int lineSpace = (int) ValueUtils.dimensionToPx(view.getContext(), lineSpacingExtra);
            ((TextView) view).setLineSpacing(lineSpace, 1);
        }
    }

    private void setMaxWidth() {
        String maxWidth;
        if (!TextUtils.isEmpty(maxWidth = ((ITextView) baseView).getMaxWidth())) {
            int width = (int) ValueUtils.dimensionToPx(view.getContext(), maxWidth);
            // Zero or negative widths are ignored and keep the view's own maximum width.
            if (width > 0)
                ((TextView) view).setMaxWidth(width);
        }
    }

    private void setGravity() {
        String gravity;
        if (!TextUtils.isEmpty(gravity = baseView.getGravity())) {
            ((TextView) view).setGravity(MGravity.getGravityInt(gravity));
        }
    }

    private void setMaxEms() {
        String maxEms;
        if (!TextUtils.isEmpty(maxEms = ((ITextView) baseView).getMaxEms())) {
            try {
                // A non-numeric value is reported and ignored. Zero or negative counts are
                // skipped.
                int emsValue = Integer.parseInt(maxEms);
                if (emsValue > 0)
                    ((TextView) view).setMaxEms(emsValue);
            } catch (NumberFormatException e) {
                BugReporter.report(getClass(), "NumberFormatException_TextViewHelper_setMaxEms", e);
                e.printStackTrace();
            }
        }
    }

    private void setPaintFlags() {
        try {
            String paintFlags;
            // setFlags replaces the whole flag set, including any fake-bold flag set earlier by
            // setTextStyle. Only the chosen line flag plus anti-aliasing remain. Values other than
            // these two cases leave the paint untouched.
            if (!TextUtils.isEmpty(paintFlags = ((ITextView) baseView).getPaintFlags())) {
                switch (paintFlags) {
                    case "UNDERLINE_TEXT_FLAG": //下划线
                        ((Paint) ((TextView) view).getPaint()).setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        break;
                    case "STRIKE_THRU_TEXT_FLAG"://中划线
                        ((Paint) ((TextView) view).getPaint()).setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public float aopRadius(float radius) {
        // Measures the bounds of the configured text, not mTextContent, and adds the vertical
        // padding. Example: radius 0.5, text height 20, top and bottom padding 10 each gives 0.5 *
        // 2 * (20 + 10 + 10) = 40.
        Paint paint = ((TextView) view).getPaint();
        Rect rect = new Rect();
        String text = ((ITextView) baseView).getText();
        paint.getTextBounds(text, 0, text.length(), rect);
        int topPadding = view.getPaddingTop();
        int buttonPadding = view.getPaddingBottom();
        return radius * 2 * (rect.height() + topPadding + buttonPadding);
    }

    private void setTextStyle() {
        // 当 forcebold 标签为 true 时，优先级最高
        if (ValueUtils.parseBoolean(((ITextView) baseView).getForceBold())) {
            ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return; // 优先级最高，当处理完 forcebold 时，直接退出 方法；
        }

        String textStyle;
        // A non-empty config text style overrides the plain textStyle value. The forceBold check
        // above still wins over both.
        if (TextUtils.isEmpty(baseView.getConfigTextStyle())) {
            textStyle = ((ITextView) baseView).getTextStyle();
        } else {
            textStyle = baseView.getConfigTextStyle();
        }

        if (!TextUtils.isEmpty(textStyle)) {
            switch (textStyle) {
                case "bold": // 粗体
                    // In the "bold" case the typeface is not replaced. Bold comes from paint
                    // changes instead: a thin 0.2 stroke over the fill when the typeface is
                    // "monospace", otherwise the paint's fake-bold flag.
                    if ("monospace".equals(((ITextView) baseView).getTypeface())) { // 当为 "monospace" 时，用描边实现 bold + monospace 加粗
                        ((Paint) ((TextView) view).getPaint()).setStyle(Paint.Style.FILL_AND_STROKE);
                        ((Paint) ((TextView) view).getPaint()).setStrokeWidth(0.2f);
                    } else { // 当为其它时，用伪粗体
                        ((Paint) ((TextView) view).getPaint()).setFakeBoldText(true);
                    }
                    break;
                case "normal": // 正常体
                    ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    break;
                case "italic":
                    ((TextView) view).setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                    break;
                case "monospace":
                    ((TextView) view).setTypeface(Typeface.MONOSPACE);
                    break;
            }
        }

    }

    private void setMaxLines() {
        // 当 singleline 标签为 true 表示 max lines 为 1
        if (ValueUtils.parseBoolean(((ITextView) baseView).getSingleLine())) {
            ((TextView) view).setSingleLine(true);
            return; // 优先级最高， 当处理完 singleLine 标签之后，就直接返回，不再处理 maxLines
        }

        String maxLines;
        // Reached only when single line is off. A non-numeric value is reported and ignored, and
        // zero or negative counts are skipped.
        if (!TextUtils.isEmpty(maxLines = ((ITextView) baseView).getMaxLines())) {
            try {
                int linesValue = Integer.parseInt(maxLines);
                if (linesValue > 0)
                    ((TextView) view).setMaxLines(linesValue);
            } catch (NumberFormatException e) {
                BugReporter.report(getClass(), "NumberFormatException_TextViewHelper_setMaxLines", e);
                e.printStackTrace();
            }
        }
    }

    private void setEllipsize() {
        // 当 ellipsize 标签为 marquee 时，增加跑马灯效果
        String ellipsize;
        if (!TextUtils.isEmpty(ellipsize = ((ITextView) baseView).getEllipsize())) {
            switch (ellipsize) {
                case "start":
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.START);
                    break;
                // A marquee only scrolls while the TextView is focused or selected and its text is
                // laid out on one unbroken line. The focus flags, horizontal scrolling and
                // setSelected(true) provide that. A repeat limit of -1 makes it loop forever.
                case "marquee":
                    // 设置跑马灯效果
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true); //获取焦点
                    ((TextView) view).setHorizontallyScrolling(true);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) view).setMarqueeRepeatLimit(-1);
                    view.setSelected(true);
                    break;
                case "middle":
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case "end":
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                    break;
            }
        }
    }


    private void setTextColorSelector() {
        // 单独处理 selector 需要设置 pressedColor
        String selectorTextColor = ((ITextView) baseView).getPressedTextColor(); //按下后的颜色
        String normalTextColor; //常态下的颜色
        if (TextUtils.isEmpty(baseView.getConfigTextColor())) {
            normalTextColor = ((ITextView) baseView).getTextColor();
        } else {
            normalTextColor = baseView.getConfigTextColor();
        }

        // Both colors are needed, because the list must also cover the default state. Otherwise
        // the plain color from setTextColor stays.
        if (TextUtils.isEmpty(selectorTextColor) || TextUtils.isEmpty(normalTextColor)) {
            return;
        }
        try {
            int statePressedColor = Color.parseColor(selectorTextColor);
            int normalColor = Color.parseColor(normalTextColor);
            // ColorStateList uses the first state set that matches. The empty set matches every
            // state, so it must stay last, after the pressed entry.
            int[][] states = new int[2][];
            int[] colors = new int[2];
            colors[0] = statePressedColor;
            colors[1] = normalColor;
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{};
            // ColorStateList第一个参数是state，第二个参数是state所对应的颜色
            ColorStateList colorList = new ColorStateList(states, colors);
            ((TextView) view).setTextColor(colorList);
        } catch (IllegalArgumentException e) {
            BugReporter.report(getClass(), "IllegalArgumentException_TextViewHelper_setTextColorSelector", e);
            e.printStackTrace();
        }
    }

    /**
     * A null array gives "". Example with three entries: Math.random() * 3 + 0.5 lies in [0.5,
     * 3.5) and truncates to 0 through 3; 3 is clamped to index 2.
     */
    private String getRandomDefault(String[] strings) {
        if (strings == null) {
            return "";
        }
        int id = 0;
        if (strings.length > 0) {
            id = (int) (Math.random() * strings.length + 0.5);
            if (id >= strings.length) {
                id = strings.length - 1;
            }
        }

        return strings[id];
    }

    /**
     * 设置为特殊字体效果。
     */
    private void setSpeTextSpan() {
        // 当 highlightText 标签和 highlightColor 标签都不为空时候
        String highlightText = ((ITextView) baseView).getHighLightText();
        String highlightColor = ((ITextView) baseView).getHighLightColor();
        // The highlight is applied only when the text actually contains the highlight string. If
        // the color fails to parse, the error is reported and the method continues to the ad-label
        // handling below instead of returning.
        if (!TextUtils.isEmpty(highlightText) && !TextUtils.isEmpty(highlightColor) && mTextContent.contains(highlightText)) {
            //部分文字颜色处理，使用对象ForegroundColorSpan进行染色
            try {
                int color = Color.parseColor(highlightColor);
                showHighLightText((TextView) view, mTextContent, highlightText, color);
                return;
            } catch (Exception e) {
                BugReporter.report(getClass(), "exp_TextViewHelper_setText3", e);
                e.printStackTrace();
            }
        }

        boolean excludeAdSign = ValueUtils.parseBoolean(((ITextView) baseView).getExcludeAdSign());
        String AD_STR = mTextContent.toUpperCase();
        // The ad label applies when the uppercased text equals "AD" or either ad string resource,
        // the element does not exclude the ad sign, and an ads object exists.
        if (!excludeAdSign && (AD_STR.equals("AD") || AD_STR.equals(AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_AD)) || AD_STR.equals(AndroidUtils.getAppContext().getResources().getString(R.string.qm_oversea_AD_))) && baseView.getAdsObject() != null) {
            // replace changes every "AD" in the text, not only the leading one. Example: "AD"
            // becomes "Ad".
            if (mTextContent.startsWith("AD")) {
                mTextContent = mTextContent.replace("AD", "Ad");
            }
            // With a logo URL, LogoLoader receives the text and URL. Without one, the source mark
            // is prefixed, e.g. source "X" gives "X Ad".
            if (!TextUtils.isEmpty(baseView.getAdsObject().getAdLogoUrl())) {
                LogoLoader.loadAdLogo((TextView) view, view.getContext(), mTextContent, baseView.getAdsObject().getAdLogoUrl());
            } else {
                mTextContent = getSource() + " " + mTextContent;
            }

            ((TextView) view).setText(mTextContent);
            LogUtils.info("applovinad_textview", "getAdLogoUrl: " + baseView.getAdsObject().getAdLogoUrl());
        }
    }

    /**
     * Returns the native material's source mark, or "" when the ads object reports no material.
     */
    private String getSource() {
        try {
            return baseView.getAdsObject().getNativeMaterial().source_mark;
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 对数据进行解析并进行自动匹配
     */
    public void setText() {
        // Candidate keys are tried in order: data first, then each priorityData entry split on
        // "->". Example: data "app_name" and priorityData "title->desc" try app_name, then title,
        // then desc, and the first non-empty result wins. If all are empty, the last result is
        // kept.
        String text = ((ITextView) baseView).getText();
        String data = baseView.getData();

        String textString = "";

        List<String> dataList = new ArrayList<>();
        dataList.add(data);

        String promiseDatas;
        if (!TextUtils.isEmpty(promiseDatas = ((ITextView) baseView).getPriorityData())) {
            String[] datas = promiseDatas.split("->");
            if (datas.length > 0)
                dataList.addAll(Arrays.asList(datas));
        }

        for (String dt :
                dataList) {
            textString = getTextString(baseView.getAdsObject(), dt, text);
            if (!textString.equals("")) {
                break;
            }
        }

        // The chosen text is truncated by getMoreLineMaxEms before it is shown and stored for
        // setSpeTextSpan.
        mTextContent = getMoreLineMaxEms(textString);
        ((TextView) view).setText(mTextContent);

    }

    /**
     * Maps one data key to display text from the ad. Branches that do not return fall through to
     * the randomRange step at the end. That step returns the template text, possibly filled with a
     * random number, or "" when the template is empty.
     */
    public String getTextString(AdsObject adsObject, String data, String text) {
        String textString = "";

        String dataByte = data;

        // An empty key or missing ad material skips every lookup and goes straight to the fallback
        // at the end.
        if (TextUtils.isEmpty(dataByte) || adsObject == null || adsObject.native_material == null) {

        } else if (dataByte.trim().contains("[") && dataByte.trim().contains("]")) {
            try {
                // Indexed form "key[n]". Example: "title[2]" recurses with key "title" on
                // getAds().get(2) of baseView's ads object, not the adsObject parameter. A bad
                // index or number is reported and falls through to the end.
                String key = dataByte.trim().substring(0, dataByte.trim().indexOf("["));
                int position = Integer.parseInt(dataByte.trim().substring(dataByte.trim().indexOf("[") + 1, dataByte.trim().indexOf("]")));

                return getTextString(baseView.getAdsObject().getAds().get(position), key, text);
            } catch (Exception e) {
                BugReporter.report(getClass(), "exp_TextViewHelper_setText", e);
                e.printStackTrace();
            }
        } else if (dataByte.trim().equals("title")) {
            // Appending "" turns a null field into the text "null" rather than returning null.
            return adsObject.native_material.title + "";
        } else if (dataByte.trim().equals("ext_video_tag_title")) {
            try {
                // If the video tag title is empty, the ad's source mark is used instead. If both
                // are empty, "" is returned.
                if (!TextUtils.isEmpty(adsObject.native_material.ext_video_tag_title)) {
                    textString = adsObject.native_material.ext_video_tag_title + "";
                } else if (!TextUtils.isEmpty(adsObject.getSourceMark())) {
                    //为标签 降级 策略
                    textString = adsObject.getSourceMark();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return textString;
        } else if (dataByte.trim().equals("duration")) {
            try {
                textString = DateUtils.formatMinutes(adsObject.getVideoDuration());
            } catch (Exception e) {
                BugReporter.report(getClass(), "exp_TextViewHelper_setText2", e);
                e.printStackTrace();
            }
            return textString;
        } else if (dataByte.trim().equals("desc")) {
            return adsObject.native_material.desc + "";
        } else if (dataByte.trim().equals("app_name")) {
            return adsObject.native_material.app_name + "";
        } else if (dataByte.trim().equals("this_app_name")) {
            return AppUtils.getAppName(view.getContext(), view.getContext().getPackageName()) + "";
        } else if (dataByte.trim().equals("app_version")) {
            return adsObject.getAppVersion();
        } else if (dataByte.trim().equals("developers")) {
            return adsObject.getDevelopers();
        } else if (dataByte.trim().equals("ldate")) {
            String pattern = "HH:mm";

            // Uses the stashed "ldate" time in milliseconds, or the current time if none is
            // stashed. It is formatted as 24-hour "HH:mm" in the default locale.
            long millis = adsObject.getStash("ldate", System.currentTimeMillis());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            String date = simpleDateFormat.format(new Date(millis));
            return date;
        } else if (dataByte.trim().equals("interaction_type")) {
            // interaction_type indexes the comma-separated default data. Example: "Open,Download"
            // with type 1 gives "Download". An index past the end falls through to the fallback.
            int index = adsObject.native_material.interaction_type;
            String[] strings = baseView.getDefaultData().split(",");
            if (strings != null && strings.length > index) {
                return strings[index];
            }
        } else if (dataByte.trim().equals("randomDefault")) {//随机设置defaultdata中的数据
            String[] strings = baseView.getDefaultData().split(",");
            if (strings != null && strings.length > 0) {
                // Same rounding and clamp as getRandomDefault: every result lies from 0 to length
                // - 1.
                int id = (int) (Math.random() * strings.length + 0.5);
                if (id >= strings.length) {
                    id = strings.length - 1;
                }
                return strings[id];
            }
        } else if (dataByte.trim().equals("%1s的广告") || dataByte.trim().equals("source")) {
            // The "%1s" key is filled with the source mark through ByteEncoder.format. Without a
            // source mark, the ad string resource is used instead.
            if (dataByte.trim().equals("%1s的广告")) {
                if (!TextUtils.isEmpty(getSource())) {
                    textString = ByteEncoder.format(dataByte.trim(), new Object[]{getSource()});
                } else {
                    textString = view.getContext().getResources().getString(R.string.qm_oversea_AD);
                }
            } else if (dataByte.trim().equals("source")) {
                if (!TextUtils.isEmpty(getSource())) {
                    textString = getSource();
                } else {//隐藏标签
                    // With no source mark, the view is hidden: it is shrunk to 1x1 px with zero
                    // margins and padding, then made invisible, and "" is returned. This assumes
                    // the layout params are MarginLayoutParams.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    lp.width = 1;
                    lp.height = 1;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                    view.setLayoutParams(lp);

                    view.setPadding(0, 0, 0, 0);

                    view.setVisibility(View.INVISIBLE);
                }
            }
            return textString;
        } else if (!TextUtils.isEmpty(text) && text.contains("%1s")) {
            String keys[] = dataByte.trim().split(",");
            if (!TextUtils.isEmpty(baseView.getDefaultData())) {
                String values[] = new String[keys.length];
                String defaultDatas[] = baseView.getDefaultData().split(",");
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i].equals("sex")) {
                        // "sex" reads a stashed int, defaulting to 0, and uses it as an index into
                        // the dash-separated default. Example: "He-She" with 1 gives "She"; an
                        // out-of-range index gives "".
                        int sex = adsObject.getStash(keys[i], 0);
                        String sexValue[] = defaultDatas[i].split("-");
                        if (sexValue != null && sexValue.length > sex) {
                            values[i] = sexValue[sex];
                        } else {
                            values[i] = "";
                        }
                    } else if (keys[i].equals("random")) {
                        // "random" takes "min-max" from the default. Example: "10-99" gives
                        // Math.random() * 89 + 10, truncated to a whole number from 10 to 98.
                        String ranges[] = defaultDatas[i].split("-");
                        int min = Integer.parseInt(ranges[0]);
                        int max = Integer.parseInt(ranges[1]);
                        values[i] = String.valueOf((int) (Math.random() * (max - min) + min));
                    } else if (keys[i].equals("randomDefault")) {//随机设置defaultdata中的数据
                        String[] strings = defaultDatas[i].split("-");
                        if (strings != null) {
                            values[i] = getRandomDefault(strings);
                        } else {
                            values[i] = "";
                        }
                    } else if (keys[i].equals("app_player_num")) {
                        try {
                            values[i] = adsObject.getNativeMaterial().app_player_num + "";
                        } catch (NoSuchMaterialException e) {
                            values[i] = defaultDatas[i];
                            e.printStackTrace();
                        }
                    } else if (keys[i].equals("title")) {
                        values[i] = adsObject.native_material.title;
                    } else if (keys[i].equals("app_name")) {
                        values[i] = adsObject.native_material.app_name;
                    } else if (keys[i].equals("developers")) {
                        // Fixed fallback text used when the ad has no app information.
                        String developers = "移动应用开发";

                        AppInformation appInformation = adsObject.native_material.app_information;
                        if (appInformation != null) {
                            developers = appInformation.developers;
                        }

                        values[i] = developers;
                    } else if (keys[i].equals("app_version")) {
                        // Falls back to "1.0.0" when the ad has no app information.
                        String version = "1.0.0";
                        AppInformation app_information = adsObject.native_material.app_information;
                        if (app_information != null) {
                            version = app_information.app_version;
                        }
                        values[i] = version;
                    } else if (keys[i].equals("app_comment_num")) {
                        // Groups digits by thousands. Example: 1234567 gives "1,234,567", using
                        // the default locale's grouping separator.
                        values[i] = new DecimalFormat(",###").format(adsObject.native_material.app_comment_num);
                    } else if (keys[i].equals("this_app_name")) {
                        values[i] = AppUtils.getAppName(view.getContext(), view.getContext().getPackageName());
                    } else {
                        // Any other key is read from the ad's stash, with this key's default entry
                        // as the fallback.
                        values[i] = String.valueOf(adsObject.getStash(keys[i], defaultDatas[i]));
                    }
                }

                // Every "NONE" in the formatted result is removed.
                return ByteEncoder.format(text, values).replace("NONE", "");
            }
        } else if (TextUtils.isEmpty(text) || !text.contains("%1s")) {
            // Reached only when the text has no "%1s". The stash value for the key wins if
            // non-empty, using default data as its fallback. Otherwise a public field of
            // NativeMaterial with the same name is read by reflection. An unknown name is reported
            // and falls through.
            try {
                String defaultDataStr = baseView.getDefaultData();

                if (TextUtils.isEmpty(defaultDataStr)) {
                    defaultDataStr = "";
                }

                String value = adsObject.getStash(dataByte.trim(), defaultDataStr);

                if (!TextUtils.isEmpty(value)) {
                    return value + "";
                }

                Field field = NativeMaterial.class.getField(dataByte.trim());
                field.setAccessible(true);
                String data2Bind = (String) field.get(adsObject.native_material);
                return data2Bind + "";
            } catch (NoSuchFieldException e) {
                BugReporter.report(getClass(), "NoSuchFieldException_TextViewHelper_setText", e);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                BugReporter.report(getClass(), "IllegalAccessException_TextViewHelper_setText", e);
                e.printStackTrace();
            }
        }
        // randomRange "min-max" fills the template through String.format. Example: "%s online"
        // with "100-200" gives something like "157 online". An unparsable range is reported and
        // leaves the text unformatted.
        String randomRange = ((ITextView) baseView).getRandomRange();
        if (!TextUtils.isEmpty(text)) {
            // 当随机数range 标签有值时
            if (!TextUtils.isEmpty(randomRange)) {
                try {
                    String[] splits = randomRange.split("-");
                    int min = Integer.parseInt(splits[0]);
                    int max = Integer.parseInt(splits[1]);
                    int rand = (int) (Math.random() * (max - min) + min);
                    text = String.format(text, String.valueOf(rand));
                } catch (NumberFormatException e) {
                    BugReporter.report(getClass(), "NumberFormatException_TextViewHelper_setText", e);
                    e.printStackTrace();
                }
            }
        } else {
            // With no template text, the result is textString, which is "" on every path that
            // reaches here.
            text = textString;
        }

        return text;
    }

    public void setTextColor() {
        // 正常颜色
        String normalTextColor;
        // A non-empty config color overrides the element's own text color. An unparsable color is
        // reported and leaves the current color unchanged.
        if (TextUtils.isEmpty(baseView.getConfigTextColor())) {
            normalTextColor = ((ITextView) baseView).getTextColor();
        } else {
            normalTextColor = baseView.getConfigTextColor();
        }

        if (TextUtils.isEmpty(normalTextColor)) {
            return; // 当颜色为空时，退出
        }
        try {
            int normalColor = Color.parseColor(normalTextColor);
            ((TextView) view).setTextColor(normalColor);
        } catch (IllegalArgumentException e) {
            BugReporter.report(getClass(), "IllegalArgumentException_TextViewHelper_setTextColor", e);
            e.printStackTrace();
        }
    }

    public void setTextSize() {
        String size;
        if (TextUtils.isEmpty(baseView.getConfigTextSize())) {
            size = ((ITextView) baseView).getTextSize();
        } else {
            size = baseView.getConfigTextSize();
        }

        if (TextUtils.isEmpty(size)) {
            return;
        }
        // The unit comes from the suffix. "px" and "sp" values must be whole numbers. "dp" and
        // "dip" values may have decimals but are truncated, so "14.5dp" becomes 14 dp. A value
        // with any other suffix is ignored.
        if (size.endsWith("px")) {
            int px = Integer.parseInt(size.replace("px", ""));
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        } else if (size.endsWith("sp")) {
            int sp = Integer.parseInt(size.replace("sp", ""));
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        } else if (size.endsWith("dp")) {
            int dp = (int) Float.parseFloat(size.replace("dp", ""));
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        } else if (size.endsWith("dip")) {
            int dip = (int) Float.parseFloat(size.replace("dip", ""));
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip);
        }
    }


    /**
     * 高亮显示一段文字
     */
    public static void showHighLightText(TextView tvTitle, String strTitle, String sString, int iColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(strTitle);
        // Only the first occurrence is colored. Example: "Save 50% now" with "50%" gives start 5
        // and end 8. Callers must ensure the substring is present, because a missing one gives a
        // start of -1.
        int start = strTitle.indexOf(sString);
        int end = start + sString.length();
        ForegroundColorSpan span = new ForegroundColorSpan(iColor);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);

    }
}
