package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

import java.util.ArrayList;
import java.util.List;

/**
 * One timed monitor step of a material: the URLs in imp_url are sent when the video reaches
 * time (seconds), or, for event steps, when event happens.
 */
public class StepImp extends JSONBeanFrm {
    public static final String EVENT_START = "start";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_EXIT = "exit";
    public static final String EVENT_COMPLETE = "complete";

    public int time;
    public List<String> imp_url;
    public String event = "";

    public StepImp() {
        this.time = 0;
        this.imp_url = new ArrayList<String>();
    }

    public StepImp(int time, List<String> impUrl) {
        this.time = time;
        this.imp_url = impUrl == null ? new ArrayList<String>() : impUrl;
    }

    public String getEvent() {
        return event;
    }
}
