package com.telrono.overseas.advlib.__remote__.framework.report;

/**
 * Whether the current event is sampled for the SDK's timing reports.
 */
public final class ReportConfig {
    private ReportConfig() {
    }

    /**
     * 1 when this event is to be reported (see ReportUtil.nextSampleValue).
     */
    public static int getReportFlag() {
        return ReportUtil.nextSampleValue();
    }
}
