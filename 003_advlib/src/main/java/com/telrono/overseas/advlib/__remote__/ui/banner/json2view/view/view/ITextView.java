package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for a TextView ("TextView" key); TextViewHelper reads these text attributes.
 */
public class ITextView extends IView {

    private String text;
    private String textColor;
    private String textSize;
    private String textStyle;
    private String typeface;
    private String forceBold;
    private String singleLine;
    private String maxLines;
    private String maxWidth;
    private String maxEms;
    private String moreLineMaxEms;
    private String ellipsize;
    private String lineSpacingExtra;
    private String includeFontPadding;
    private String paintFlags;
    private String scrollbars;
    private String pressedTextColor;
    private String highLightText;
    private String highLightColor;
    private String excludeAdSign;
    private String priorityData;
    private String randomRange;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getForceBold() {
        return forceBold;
    }

    public void setForceBold(String forceBold) {
        this.forceBold = forceBold;
    }

    public String getSingleLine() {
        return singleLine;
    }

    public void setSingleLine(String singleLine) {
        this.singleLine = singleLine;
    }

    public String getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(String maxLines) {
        this.maxLines = maxLines;
    }

    public String getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(String maxWidth) {
        this.maxWidth = maxWidth;
    }

    public String getMaxEms() {
        return maxEms;
    }

    public void setMaxEms(String maxEms) {
        this.maxEms = maxEms;
    }

    public String getMoreLineMaxEms() {
        return moreLineMaxEms;
    }

    public void setMoreLineMaxEms(String moreLineMaxEms) {
        this.moreLineMaxEms = moreLineMaxEms;
    }

    public String getEllipsize() {
        return ellipsize;
    }

    public void setEllipsize(String ellipsize) {
        this.ellipsize = ellipsize;
    }

    public String getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public void setLineSpacingExtra(String lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public String getIncludeFontPadding() {
        return includeFontPadding;
    }

    public void setIncludeFontPadding(String includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
    }

    public String getPaintFlags() {
        return paintFlags;
    }

    public void setPaintFlags(String paintFlags) {
        this.paintFlags = paintFlags;
    }

    public String getScrollbars() {
        return scrollbars;
    }

    public void setScrollbars(String scrollbars) {
        this.scrollbars = scrollbars;
    }

    public String getPressedTextColor() {
        return pressedTextColor;
    }

    public void setPressedTextColor(String pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    public String getHighLightText() {
        return highLightText;
    }

    public void setHighLightText(String highLightText) {
        this.highLightText = highLightText;
    }

    public String getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(String highLightColor) {
        this.highLightColor = highLightColor;
    }

    public String getExcludeAdSign() {
        return excludeAdSign;
    }

    public void setExcludeAdSign(String excludeAdSign) {
        this.excludeAdSign = excludeAdSign;
    }

    public String getPriorityData() {
        return priorityData;
    }

    public void setPriorityData(String priorityData) {
        this.priorityData = priorityData;
    }

    public String getRandomRange() {
        return randomRange;
    }

    public void setRandomRange(String randomRange) {
        this.randomRange = randomRange;
    }
}
