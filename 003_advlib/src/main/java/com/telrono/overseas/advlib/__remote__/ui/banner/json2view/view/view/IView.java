package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

import java.util.List;

/**
 * One node of a JSON view template. JsonViewParser fills it: a nested object becomes a child node
 * (an I-prefixed subclass chosen by the key's class name), any other value goes to the matching
 * public String setter, so each attribute is kept as its raw text. BannerViewBuilder later creates
 * the Android view named by clzName and the helpers read the attributes back from here.
 */
public class IView extends Rule {

    /**
     * The template's own id ("@+id/" already stripped by the parser) and the int id ViewIdUtils
     * assigns to it; 0 means none was assigned.
     */
    private String id;
    private int intId;
    /**
     * Full class name of the Android view to build for this node.
     */
    private String clzName;
    /**
     * The part after "@" in the JSON key; BannerViewBuilder sorts siblings by it.
     */
    private String indexStr;
    private IView parent;
    private List<IView> child;
    private View view;
    private AdsObject adsObject;

    private String width;
    private String height;
    private String margin;
    private String leftMargin;
    private String rightMargin;
    private String topMargin;
    private String bottomMargin;
    private String padding;
    private String paddingLeft;
    private String paddingTop;
    private String paddingRight;
    private String paddingBottom;
    private String gravity;
    private String layout_gravity;
    private String layout_weight;
    private String orientation;
    private String background;
    private String backgroundUrl;
    private String backgroundAnimation;
    private String colorList;
    private String pressedBackground;
    private String radius;
    private String topLeftRadius;
    private String topRightRadius;
    private String bottomLeftRadius;
    private String bottomRightRadius;
    private String strokeWidth;
    private String strokeColor;
    private String gradientColors;
    private String gradientOrientation;
    private String gradientType;
    private String gradientRadius;
    private String shadowColor;
    private String shadowRadius;
    private String shadowDx;
    private String shadowDy;
    private String alpha;
    private String clipChildren;
    private String visibility;
    private String tag;
    private String clickType;
    private String h5clickurl;
    private String action;
    private String report;
    private String data;
    private String defaultData;
    private String decorHeight;
    private String viewAnimation;
    private String listenVideoPlaying;
    private String autoFitHeight;
    private String adapterMediaWidth;
    private String adapterMediaHeight;
    private String adapterMediaWH;
    private String showWithParams;
    private String showWithoutParams;
    private String showWithFeatureCode;
    private String showWithOutFeatureCode;
    private String showWithABConfig;
    private String configW;
    private String configH;
    private String configMargin;
    private String configMarginLeft;
    private String configMarginRight;
    private String configMarginTop;
    private String configMarginBottom;
    private String configRadius;
    private String configTextColor;
    private String configTextSize;
    private String configTextStyle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public String getClzName() {
        return clzName;
    }

    public void setClzName(String clzName) {
        this.clzName = clzName;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public IView getParent() {
        return parent;
    }

    public void setParent(IView parent) {
        this.parent = parent;
    }

    public List<IView> getChild() {
        return child;
    }

    public void setChild(List<IView> child) {
        this.child = child;
    }

    /**
     * The built Android view; set by BannerViewBuilder once the view exists.
     */
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public AdsObject getAdsObject() {
        return adsObject;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(String leftMargin) {
        this.leftMargin = leftMargin;
    }

    public String getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(String rightMargin) {
        this.rightMargin = rightMargin;
    }

    public String getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(String topMargin) {
        this.topMargin = topMargin;
    }

    public String getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(String bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(String paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public String getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(String paddingTop) {
        this.paddingTop = paddingTop;
    }

    public String getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(String paddingRight) {
        this.paddingRight = paddingRight;
    }

    public String getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(String paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public String getLayout_gravity() {
        return layout_gravity;
    }

    public void setLayout_gravity(String layout_gravity) {
        this.layout_gravity = layout_gravity;
    }

    public String getLayout_weight() {
        return layout_weight;
    }

    public void setLayout_weight(String layout_weight) {
        this.layout_weight = layout_weight;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBackgroundAnimation() {
        return backgroundAnimation;
    }

    public void setBackgroundAnimation(String backgroundAnimation) {
        this.backgroundAnimation = backgroundAnimation;
    }

    public String getColorList() {
        return colorList;
    }

    public void setColorList(String colorList) {
        this.colorList = colorList;
    }

    public String getPressedBackground() {
        return pressedBackground;
    }

    public void setPressedBackground(String pressedBackground) {
        this.pressedBackground = pressedBackground;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(String topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public String getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(String topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public String getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(String bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public String getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(String bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public String getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String gradientColors) {
        this.gradientColors = gradientColors;
    }

    public String getGradientOrientation() {
        return gradientOrientation;
    }

    public void setGradientOrientation(String gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    public String getGradientType() {
        return gradientType;
    }

    public void setGradientType(String gradientType) {
        this.gradientType = gradientType;
    }

    public String getGradientRadius() {
        return gradientRadius;
    }

    public void setGradientRadius(String gradientRadius) {
        this.gradientRadius = gradientRadius;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(String shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public String getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(String shadowDx) {
        this.shadowDx = shadowDx;
    }

    public String getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(String shadowDy) {
        this.shadowDy = shadowDy;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getClipChildren() {
        return clipChildren;
    }

    public void setClipChildren(String clipChildren) {
        this.clipChildren = clipChildren;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getH5clickurl() {
        return h5clickurl;
    }

    public void setH5clickurl(String h5clickurl) {
        this.h5clickurl = h5clickurl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDefaultData() {
        return defaultData;
    }

    public void setDefaultData(String defaultData) {
        this.defaultData = defaultData;
    }

    public String getDecorHeight() {
        return decorHeight;
    }

    public void setDecorHeight(String decorHeight) {
        this.decorHeight = decorHeight;
    }

    public String getViewAnimation() {
        return viewAnimation;
    }

    public void setViewAnimation(String viewAnimation) {
        this.viewAnimation = viewAnimation;
    }

    public String getListenVideoPlaying() {
        return listenVideoPlaying;
    }

    public void setListenVideoPlaying(String listenVideoPlaying) {
        this.listenVideoPlaying = listenVideoPlaying;
    }

    public String getAutoFitHeight() {
        return autoFitHeight;
    }

    public void setAutoFitHeight(String autoFitHeight) {
        this.autoFitHeight = autoFitHeight;
    }

    public String getAdapterMediaWidth() {
        return adapterMediaWidth;
    }

    public void setAdapterMediaWidth(String adapterMediaWidth) {
        this.adapterMediaWidth = adapterMediaWidth;
    }

    public String getAdapterMediaHeight() {
        return adapterMediaHeight;
    }

    public void setAdapterMediaHeight(String adapterMediaHeight) {
        this.adapterMediaHeight = adapterMediaHeight;
    }

    public String getAdapterMediaWH() {
        return adapterMediaWH;
    }

    public void setAdapterMediaWH(String adapterMediaWH) {
        this.adapterMediaWH = adapterMediaWH;
    }

    public String getShowWithParams() {
        return showWithParams;
    }

    public void setShowWithParams(String showWithParams) {
        this.showWithParams = showWithParams;
    }

    public String getShowWithoutParams() {
        return showWithoutParams;
    }

    public void setShowWithoutParams(String showWithoutParams) {
        this.showWithoutParams = showWithoutParams;
    }

    public String getShowWithFeatureCode() {
        return showWithFeatureCode;
    }

    public void setShowWithFeatureCode(String showWithFeatureCode) {
        this.showWithFeatureCode = showWithFeatureCode;
    }

    public String getShowWithOutFeatureCode() {
        return showWithOutFeatureCode;
    }

    public void setShowWithOutFeatureCode(String showWithOutFeatureCode) {
        this.showWithOutFeatureCode = showWithOutFeatureCode;
    }

    public String getShowWithABConfig() {
        return showWithABConfig;
    }

    public void setShowWithABConfig(String showWithABConfig) {
        this.showWithABConfig = showWithABConfig;
    }

    public String getConfigW() {
        return configW;
    }

    public void setConfigW(String configW) {
        this.configW = configW;
    }

    public String getConfigH() {
        return configH;
    }

    public void setConfigH(String configH) {
        this.configH = configH;
    }

    public String getConfigMargin() {
        return configMargin;
    }

    public void setConfigMargin(String configMargin) {
        this.configMargin = configMargin;
    }

    public String getConfigMarginLeft() {
        return configMarginLeft;
    }

    public void setConfigMarginLeft(String configMarginLeft) {
        this.configMarginLeft = configMarginLeft;
    }

    public String getConfigMarginRight() {
        return configMarginRight;
    }

    public void setConfigMarginRight(String configMarginRight) {
        this.configMarginRight = configMarginRight;
    }

    public String getConfigMarginTop() {
        return configMarginTop;
    }

    public void setConfigMarginTop(String configMarginTop) {
        this.configMarginTop = configMarginTop;
    }

    public String getConfigMarginBottom() {
        return configMarginBottom;
    }

    public void setConfigMarginBottom(String configMarginBottom) {
        this.configMarginBottom = configMarginBottom;
    }

    public String getConfigRadius() {
        return configRadius;
    }

    public void setConfigRadius(String configRadius) {
        this.configRadius = configRadius;
    }

    public String getConfigTextColor() {
        return configTextColor;
    }

    public void setConfigTextColor(String configTextColor) {
        this.configTextColor = configTextColor;
    }

    public String getConfigTextSize() {
        return configTextSize;
    }

    public void setConfigTextSize(String configTextSize) {
        this.configTextSize = configTextSize;
    }

    public String getConfigTextStyle() {
        return configTextStyle;
    }

    public void setConfigTextStyle(String configTextStyle) {
        this.configTextStyle = configTextStyle;
    }
}
