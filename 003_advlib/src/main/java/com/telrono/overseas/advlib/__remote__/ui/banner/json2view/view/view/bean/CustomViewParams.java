/*
 * Mutable styling values for a custom view: image corner radius, title typeface and colour as
 * strings, and container width and height as ints. The fields are public and also reachable
 * through getters and setters that copy values straight through. The ints default to 0 and the
 * strings to null until set.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.bean;

public class CustomViewParams {
    //图片圆角半径
    public int imgRadius;
    //文字样式
    public String titleTypeface;
    //文字颜色
    public String titleColor;

    //容器宽高
    public int containerW;
    public int containerH;


    public int getImgRadius() {
        return imgRadius;
    }

    public void setImgRadius(int imgRadius) {
        this.imgRadius = imgRadius;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(String titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getContainerW() {
        return containerW;
    }

    public void setContainerW(int containerW) {
        this.containerW = containerW;
    }

    public int getContainerH() {
        return containerH;
    }

    public void setContainerH(int containerH) {
        this.containerH = containerH;
    }
}
