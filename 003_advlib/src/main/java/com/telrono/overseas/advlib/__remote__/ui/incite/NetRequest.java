package com.telrono.overseas.advlib.__remote__.ui.incite;

/**
 * Key of one report: the search id (text) and idea id (type) of the ad it is about, plus an
 * optional ad slot id (extra). ReportHelper.buildCommonParams turns them into opt_searchid,
 * opt_ideaid and adslot_id. Also handed out as an ad's "trace bean" (getTraceRcvBean).
 */
public class NetRequest {

    private String text;
    private int type;
    private String extra;

    public NetRequest() {
        this("", 0);
    }

    public NetRequest(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
