// Stand-in for the SDK's servers (ad server, config servers, report endpoints, CDNs), which can't be had here: the templates the style CDN adds to the ones the SDK ships.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Templates of the style CDN (overseas_json.json) that the SDK does not ship: the banners it picks
 * for adType 1 (BannerStyleResolver: 1001011 for a 320 wide or any other slot, 1001012 for a 250
 * high one), the image interstitial it picks for adType 2 (5001032) and the dislike popup its
 * banner close button opens ("newdislikedialog"), and the two download dialogs
 * ("downloaddialog", "downloadsupervisedialog"). Written in the SDK's template language:
 * "Class@+id/NN" nodes (ordered by NN), attributes by name, "data" naming a material field,
 * "clickType" naming a click: "onClick" the ad click the banner binds, "dislike" the close button,
 * "dislikeIdea" the popup's "not interested" option.
 */
final class StyleTemplates {

    private static final String CLOSE_VIEW =
            "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CloseView";

    private StyleTemplates() {
    }

    /** 320x50: icon, title and description, the AD sign and a close button. */
    static final String BANNER_320x50 = "{\"RelativeLayout@+id/01\":{"
            + "\"id\":\"@+id/rootView\",\"layout_width\":\"match_parent\",\"layout_height\":\"50dp\",\"background\":\"#FFFFFF\",\"clickType\":\"onClick\""
            + ",\"ImageView@+id/02\":{\"id\":\"@+id/logo\",\"layout_width\":\"40dp\",\"layout_height\":\"40dp\",\"layout_marginLeft\":\"5dp\",\"layout_centerVertical\":\"true\",\"data\":\"logo_url\",\"scaleType\":\"centerCrop\"}"
            + ",\"LinearLayout@+id/03\":{\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_toRightOf\":\"@+id/logo\",\"layout_toLeftOf\":\"@+id/close\",\"layout_marginLeft\":\"6dp\",\"layout_centerVertical\":\"true\",\"orientation\":\"vertical\""
            + ",\"TextView@+id/04\":{\"id\":\"@+id/title\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"data\":\"title\",\"singleLine\":\"true\",\"ellipsize\":\"end\",\"textColor\":\"#222222\",\"textSize\":\"14dp\"}"
            + ",\"TextView@+id/05\":{\"id\":\"@+id/desc\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"data\":\"desc\",\"singleLine\":\"true\",\"ellipsize\":\"end\",\"textColor\":\"#888888\",\"textSize\":\"11dp\"}}"
            + ",\"TextView@+id/06\":{\"id\":\"@+id/sign\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"layout_alignParentLeft\":\"true\",\"layout_alignParentBottom\":\"true\",\"text\":\"AD\",\"textColor\":\"#FFFFFF\",\"textSize\":\"8dp\",\"background\":\"#66000000\"}"
            + ",\"" + CLOSE_VIEW + "@+id/07\":{\"id\":\"@+id/close\",\"layout_width\":\"16dp\",\"layout_height\":\"16dp\",\"layout_alignParentRight\":\"true\",\"layout_alignParentTop\":\"true\",\"padding\":\"4dp\",\"background\":\"#66000000\",\"clickType\":\"dislike\"}"
            + "}}";

    /** 300x250: the image over title and description, the AD sign and a close button. */
    static final String BANNER_300x250 = "{\"RelativeLayout@+id/01\":{"
            + "\"id\":\"@+id/rootView\",\"layout_width\":\"300dp\",\"layout_height\":\"250dp\",\"background\":\"#FFFFFF\",\"clickType\":\"onClick\""
            + ",\"ImageView@+id/02\":{\"id\":\"@+id/image\",\"layout_width\":\"match_parent\",\"layout_height\":\"190dp\",\"data\":\"url\",\"scaleType\":\"centerCrop\"}"
            + ",\"TextView@+id/03\":{\"id\":\"@+id/title\",\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_below\":\"@+id/image\",\"layout_marginLeft\":\"6dp\",\"data\":\"title\",\"singleLine\":\"true\",\"ellipsize\":\"end\",\"textColor\":\"#222222\",\"textSize\":\"14dp\"}"
            + ",\"TextView@+id/04\":{\"id\":\"@+id/desc\",\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_below\":\"@+id/title\",\"layout_marginLeft\":\"6dp\",\"data\":\"desc\",\"maxLines\":\"2\",\"ellipsize\":\"end\",\"textColor\":\"#888888\",\"textSize\":\"11dp\"}"
            + ",\"TextView@+id/05\":{\"id\":\"@+id/sign\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"layout_alignParentLeft\":\"true\",\"layout_alignParentTop\":\"true\",\"text\":\"AD\",\"textColor\":\"#FFFFFF\",\"textSize\":\"8dp\",\"background\":\"#66000000\"}"
            + ",\"" + CLOSE_VIEW + "@+id/06\":{\"id\":\"@+id/close\",\"layout_width\":\"18dp\",\"layout_height\":\"18dp\",\"layout_alignParentRight\":\"true\",\"layout_alignParentTop\":\"true\",\"padding\":\"4dp\",\"background\":\"#66000000\",\"clickType\":\"dislike\"}"
            + "}}";

    /**
     * 5001032, the image interstitial (adType 2, BannerStyleResolver): the image over icon, title
     * and description and the AD sign; the whole card is the ad click. The dialog around it has
     * the close button.
     */
    static final String INTERSTITIAL_IMAGE = "{\"RelativeLayout@+id/01\":{"
            + "\"id\":\"@+id/rootView\",\"layout_width\":\"300dp\",\"layout_height\":\"400dp\",\"background\":\"#FFFFFF\",\"clickType\":\"onClick\""
            + ",\"ImageView@+id/02\":{\"id\":\"@+id/image\",\"layout_width\":\"match_parent\",\"layout_height\":\"300dp\",\"data\":\"url\",\"scaleType\":\"centerCrop\"}"
            + ",\"ImageView@+id/03\":{\"id\":\"@+id/logo\",\"layout_width\":\"48dp\",\"layout_height\":\"48dp\",\"layout_below\":\"@+id/image\",\"layout_margin\":\"8dp\",\"data\":\"logo_url\",\"scaleType\":\"centerCrop\"}"
            + ",\"TextView@+id/04\":{\"id\":\"@+id/title\",\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_below\":\"@+id/image\",\"layout_toRightOf\":\"@+id/logo\",\"layout_marginTop\":\"8dp\",\"data\":\"title\",\"singleLine\":\"true\",\"ellipsize\":\"end\",\"textColor\":\"#222222\",\"textSize\":\"16dp\"}"
            + ",\"TextView@+id/05\":{\"id\":\"@+id/desc\",\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_below\":\"@+id/title\",\"layout_toRightOf\":\"@+id/logo\",\"data\":\"desc\",\"maxLines\":\"2\",\"ellipsize\":\"end\",\"textColor\":\"#888888\",\"textSize\":\"12dp\"}"
            + ",\"TextView@+id/06\":{\"id\":\"@+id/sign\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"layout_alignParentLeft\":\"true\",\"layout_alignParentTop\":\"true\",\"text\":\"AD\",\"textColor\":\"#FFFFFF\",\"textSize\":\"9dp\",\"background\":\"#66000000\"}"
            + "}}";

    /** The dislike popup: one option that hides the ad. */
    static final String DISLIKE_DIALOG = "{\"LinearLayout@+id/01\":{"
            + "\"id\":\"@+id/dislikeRoot\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"orientation\":\"vertical\",\"padding\":\"12dp\",\"background\":\"#FFFFFF\",\"radius\":\"6dp\""
            + ",\"TextView@+id/02\":{\"id\":\"@+id/dislike_idea\",\"layout_width\":\"wrap_content\",\"layout_height\":\"wrap_content\",\"text\":\"Not interested\",\"textColor\":\"#222222\",\"textSize\":\"14dp\",\"clickType\":\"dislikeIdea\"}"
            + "}}";

    private static final String DOWNLOAD_BAR =
            "com.iclicash.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2";

    /**
     * "downloaddialog" (DownloadDialog, feature 822786): the close button ("close", an ImageView),
     * the prompt the dialog writes ("prompt") and the download bar it drives ("downloadbar").
     */
    static final String DOWNLOAD_DIALOG = "{\"LinearLayout@+id/01\":{"
            + "\"id\":\"@+id/dialogRoot\",\"layout_width\":\"280dp\",\"layout_height\":\"wrap_content\",\"orientation\":\"vertical\",\"padding\":\"12dp\",\"background\":\"#FFFFFF\",\"radius\":\"8dp\""
            + ",\"ImageView@+id/02\":{\"id\":\"@+id/close\",\"layout_width\":\"20dp\",\"layout_height\":\"20dp\",\"layout_gravity\":\"right\",\"background\":\"#66000000\"}"
            + ",\"TextView@+id/03\":{\"id\":\"@+id/prompt\",\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_marginTop\":\"8dp\",\"textColor\":\"#222222\",\"textSize\":\"14dp\"}"
            + ",\"" + DOWNLOAD_BAR + "@+id/04\":{\"id\":\"@+id/downloadbar\",\"layout_width\":\"match_parent\",\"layout_height\":\"40dp\",\"layout_marginTop\":\"12dp\",\"background\":\"#FB5A50\",\"textColor\":\"#FFFFFF\",\"textSize\":\"15dp\",\"radius\":\"20dp\"}"
            + "}}";

    /**
     * "downloadsupervisedialog" (DownloadSuperviseDialog, the common style): as the download
     * dialog, with the app's icon ("layout_image"); its bar's tap is the user's confirmation, the
     * close button the refusal.
     */
    static final String DOWNLOAD_SUPERVISE_DIALOG = "{\"LinearLayout@+id/01\":{"
            + "\"id\":\"@+id/dialogRoot\",\"layout_width\":\"280dp\",\"layout_height\":\"wrap_content\",\"orientation\":\"vertical\",\"padding\":\"12dp\",\"background\":\"#FFFFFF\",\"radius\":\"8dp\""
            + ",\"ImageView@+id/02\":{\"id\":\"@+id/close\",\"layout_width\":\"20dp\",\"layout_height\":\"20dp\",\"layout_gravity\":\"right\",\"background\":\"#66000000\"}"
            + ",\"ImageView@+id/03\":{\"id\":\"@+id/layout_image\",\"layout_width\":\"56dp\",\"layout_height\":\"56dp\",\"layout_gravity\":\"center_horizontal\",\"data\":\"app_logo\",\"scaleType\":\"centerCrop\"}"
            + ",\"TextView@+id/04\":{\"id\":\"@+id/prompt\",\"layout_width\":\"match_parent\",\"layout_height\":\"wrap_content\",\"layout_marginTop\":\"8dp\",\"textColor\":\"#222222\",\"textSize\":\"14dp\"}"
            + ",\"" + DOWNLOAD_BAR + "@+id/05\":{\"id\":\"@+id/downloadbar\",\"layout_width\":\"match_parent\",\"layout_height\":\"40dp\",\"layout_marginTop\":\"12dp\",\"background\":\"#FB5A50\",\"textColor\":\"#FFFFFF\",\"textSize\":\"15dp\",\"radius\":\"20dp\"}"
            + "}}";

    /** The entries above, as items of the style document's "list". */
    static JSONArray items() throws JSONException {
        JSONArray list = new JSONArray();
        list.put(item("1001011", "2", BANNER_320x50));
        list.put(item("1001012", "2", BANNER_300x250));
        list.put(item("newdislikedialog", null, DISLIKE_DIALOG));
        list.put(item("5001032", "2", INTERSTITIAL_IMAGE));
        list.put(item("downloaddialog", null, DOWNLOAD_DIALOG));
        list.put(item("downloadsupervisedialog", null, DOWNLOAD_SUPERVISE_DIALOG));
        return list;
    }

    private static JSONObject item(String styleId, String type, String styleJson) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("minSdkVersion", 0.0);
        item.put("styleId", styleId);
        if (type != null) {
            item.put("type", type);
        }
        item.put("styleJson", styleJson);
        return item;
    }
}
