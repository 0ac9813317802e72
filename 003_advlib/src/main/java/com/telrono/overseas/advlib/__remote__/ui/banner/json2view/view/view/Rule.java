/*
 * Plain data holder for how one view is positioned inside a relative layout: seventeen string
 * options, each with a getter and setter that pass the value through unchanged, plus a public
 * integer-to-integer ruleMap that, per its own comment, can hold several rules at once. Nothing
 * here checks or converts the strings. They stay null until set, so whatever reads this object
 * decides what a null or a given value means.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

import java.util.HashMap;
import java.util.Map;

public class Rule {

    /**
     * The four parent-edge options are kept as text rather than booleans, so any conversion
     * happens wherever the value is read.
     */
    private String layout_alignParentRight;
    private String layout_alignParentLeft;
    private String layout_alignParentTop;
    private String layout_alignParentBottom;
    /**
     * The centering options are stored as strings, the same as every other option.
     */
    private String layout_centerHorizontal;
    private String layout_centerVertical;
    private String layout_centerInParent;
    /**
     * Placement next to, above or below another view; the string is kept exactly as given and is
     * not looked up here.
     */
    private String layout_toLeftOf;
    private String layout_toRightOf;
    private String layout_above;
    private String layout_below;
    /**
     * Edge alignment with another view, with start and end kept alongside left and right.
     */
    private String layout_alignTop;
    private String layout_alignBottom;
    private String layout_alignLeft;
    private String layout_alignRight;
    private String layout_alignStart;
    private String layout_alignEnd;

    /**
     * Each getter returns its field directly, so an option that was never set comes back as null.
     */
    public String getLayout_alignParentRight() {
        return layout_alignParentRight;
    }

    public void setLayout_alignParentRight(String layout_alignParentRight) {
        this.layout_alignParentRight = layout_alignParentRight;
    }

    public String getLayout_alignParentLeft() {
        return layout_alignParentLeft;
    }

    public void setLayout_alignParentLeft(String layout_alignParentLeft) {
        this.layout_alignParentLeft = layout_alignParentLeft;
    }

    public String getLayout_alignParentTop() {
        return layout_alignParentTop;
    }

    public void setLayout_alignParentTop(String layout_alignParentTop) {
        this.layout_alignParentTop = layout_alignParentTop;
    }

    public String getLayout_alignParentBottom() {
        return layout_alignParentBottom;
    }

    public void setLayout_alignParentBottom(String layout_alignParentBottom) {
        this.layout_alignParentBottom = layout_alignParentBottom;
    }

    public String getLayout_centerHorizontal() {
        return layout_centerHorizontal;
    }

    public void setLayout_centerHorizontal(String layout_centerHorizontal) {
        this.layout_centerHorizontal = layout_centerHorizontal;
    }

    public String getLayout_centerVertical() {
        return layout_centerVertical;
    }

    public void setLayout_centerVertical(String layout_centerVertical) {
        this.layout_centerVertical = layout_centerVertical;
    }

    public String getLayout_centerInParent() {
        return layout_centerInParent;
    }

    public void setLayout_centerInParent(String layout_centerInParent) {
        this.layout_centerInParent = layout_centerInParent;
    }

    public String getLayout_toLeftOf() {
        return layout_toLeftOf;
    }

    public void setLayout_toLeftOf(String layout_toLeftOf) {
        this.layout_toLeftOf = layout_toLeftOf;
    }

    public String getLayout_toRightOf() {
        return layout_toRightOf;
    }

    public void setLayout_toRightOf(String layout_toRightOf) {
        this.layout_toRightOf = layout_toRightOf;
    }

    public String getLayout_above() {
        return layout_above;
    }

    public void setLayout_above(String layout_above) {
        this.layout_above = layout_above;
    }

    public String getLayout_below() {
        return layout_below;
    }

    public void setLayout_below(String layout_below) {
        this.layout_below = layout_below;
    }

    public String getLayout_alignTop() {
        return layout_alignTop;
    }

    public void setLayout_alignTop(String layout_alignTop) {
        this.layout_alignTop = layout_alignTop;
    }

    public String getLayout_alignBottom() {
        return layout_alignBottom;
    }

    public void setLayout_alignBottom(String layout_alignBottom) {
        this.layout_alignBottom = layout_alignBottom;
    }

    public String getLayout_alignLeft() {
        return layout_alignLeft;
    }

    public void setLayout_alignLeft(String layout_alignLeft) {
        this.layout_alignLeft = layout_alignLeft;
    }

    public String getLayout_alignRight() {
        return layout_alignRight;
    }

    public void setLayout_alignRight(String layout_alignRight) {
        this.layout_alignRight = layout_alignRight;
    }

    public String getLayout_alignStart() {
        return layout_alignStart;
    }

    public void setLayout_alignStart(String layout_alignStart) {
        this.layout_alignStart = layout_alignStart;
    }

    public String getLayout_alignEnd() {
        return layout_alignEnd;
    }

    public void setLayout_alignEnd(String layout_alignEnd) {
        this.layout_alignEnd = layout_alignEnd;
    }

    /**
     * Returns the live map, not a copy, so a caller that adds entries changes this Rule. On a new
     * instance this is the empty HashMap from the field initializer, even though that field is
     * declared below the methods.
     */
    public Map<Integer, Integer> getRuleMap() {
        return ruleMap;
    }

    /**
     * Replaces the map reference outright: passing null makes getRuleMap return null, and later
     * writes to the passed map show through here. Each integer key holds one value, so putting the
     * same rule key twice keeps only the last value.
     */
    public void setRuleMap(Map<Integer, Integer> ruleMap) {
        this.ruleMap = ruleMap;
    }

    /**
     *  RelativeLayout 属性 rules  可以多个
     */
    public  Map<Integer,Integer> ruleMap = new HashMap<>();


}
