package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper;

import java.io.Serializable;

/**
 * Serializable so it can be stored per package in SpStore. A firstClkTime of 0 means no
 * click has been recorded yet. The counting constructor stamps the current time.
 */
public class PrivacyBean implements Serializable {
    public PrivacyBean() {
    }

    public PrivacyBean(int clkNum) {
        this.clkNum = clkNum;
        firstClkTime = System.currentTimeMillis();
    }

    //第一次点击时间
    private long firstClkTime = 0;
    //点击次数
    private int clkNum = 0;

    public long getFirstClkTime() {
        return firstClkTime;
    }

    public void setFirstClkTime(long firstClkTime) {
        this.firstClkTime = firstClkTime;
    }

    public int getClkNum() {
        return clkNum;
    }

    public void setClkNum(int clkNum) {
        this.clkNum = clkNum;
    }
}
