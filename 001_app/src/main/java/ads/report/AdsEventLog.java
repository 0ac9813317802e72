package ads.report;

/**
 * One ad event as AdsEventReporter logs it: turned into JSON field by field.
 */
public class AdsEventLog {
    public String searchId;
    /**
     * The kind of event, e.g. request, exposure or click.
     */
    public String event;
    public String action;
    public String packageName;
    public String appMd5;
    public String msg;

    public AdsEventLog(String searchId, String event, String action, String packageName, String appMd5, String msg) {
        this.searchId = searchId;
        this.event = event;
        this.action = action;
        this.packageName = packageName;
        this.appMd5 = appMd5;
        this.msg = msg;
    }
}
