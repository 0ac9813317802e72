package com.telrono.overseas.advlib.__remote__.core.proto.response;

import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;

/**
 * A video trace monitor: header is the base URL, to which common_body, show_time and event_type
 * are added when the step is turned into a StepImp.
 */
public class MonitorBodyImp extends JSONBeanFrm {
    public String header = "";
    public int show_time;
    public int event_type;
}
