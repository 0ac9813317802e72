// Stand-in for the AdMost SDK (not served by any registry): only the members this project calls.
package admost.sdk;

/** Which network and ad space served a loaded ad. */
public class AdMostLoadedDetail {
    public String Network;
    public String AdSpaceId;
}
