/*
 * Gathers fixed ad slot ids as public static string constants that other classes read by name. The
 * class keeps no other state and has no methods. Every value is a string of digits, so callers
 * should compare them as strings with equals rather than parse them. What gets passed on is the
 * stored text, not the constant's name.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

/**
 * 各个广告广告位id
 */
public class AdSlotIds {
    /**
     * In this first group each constant's name ends in exactly the digits it holds. For example,
     * adSlotId207 holds "207", so the name alone gives the value.
     */
    public static final String adSlotId207 = "207";
    public static final String adSlotId335 = "335";
    public static final String adSlotId100056 = "100056";
    public static final String adSlotId100105 = "100105";
    public static final String adSlotId100196 = "100196";
    public static final String adSlotId319 = "319";
    public static final String adSlotId309 = "309";
    public static final String adSlotId316 = "316";
    public static final String adSlotId325 = "325";
    public static final String adSlotId10007 = "10007";
    public static final String adSlotId100010 = "100010";
    public static final String adSlotId100014 = "100014";
    public static final String adSlotId100133 = "100133";
    public static final String adSlotId100148 = "100148";
    public static final String adSlotId100169 = "100169";
    public static final String adSlotId100183 = "100183";
    public static final String adSlotId100184 = "100184";
    public static final String adSlotId100185 = "100185";
    public static final String adSlotId655565 = "655565";
    public static final String adSlotId592054 = "592054";
    public static final String adSlotId721089 = "721089";
    public static final String adSlotId822775 = "822775";
    public static final String adSlotId822071 = "822071";
    public static final String adSlotId822786 = "822786";
    public static final String adSlotId932704 = "932704";
    public static final String adSlotId822486 = "822486";
    /**
     * These ids come in adjacent pairs differing only in the last digit, as do 901611/901612 and
     * 904827/904828 below. They are distinct strings, so swapping two constants changes which id a
     * caller sends.
     */
    public static final String adSlotId900001 = "900001";
    public static final String adSlotId900002 = "900002";
    public static final String adSlotId104181 = "104181";
    public static final String adSlotId680868 = "680868";
    public static final String adSlotId578739 = "578739";
    public static final String adSlotId207660 = "207660";
    public static final String adSlotId341279 = "341279";
    public static final String adSlotId283597 = "283597";
    public static final String adSlotId358436 = "358436";
    public static final String adSlotId741450 = "741450";
    public static final String adSlotId453440 = "453440";
    public static final String adSlotId904827 = "904827";
    public static final String adSlotId904828 = "904828";
    public static final String adSlotId565980 = "565980";
    public static final String adSlotId127932 = "127932";
    /**
     * From here on some names no longer match their values: adSlotId65 holds "567451", not "65".
     * Look a slot up by its stored string. When changing a value, keep the name unchanged, since
     * callers refer to the name.
     */
    public static final String adSlotId65 = "567451";
    public static final String adSlotId697124 = "697124";
    public static final String adSlotId640421 = "640421";
    public static final String adSlotId636954 = "636954";
    public static final String adSlotId972659 = "972659";
    public static final String adSlotId901611 = "901611";
    public static final String adSlotId901612 = "901612";
    public static final String adSlotId104968 = "104968";
    public static final String adSlotId558336 = "558336";
    public static final String adSlotId766843 = "766843";
    public static final String adSlotId813279 = "813279";
    /**
     * adSlotId532 through adSlotId692 step their names by ten, but the values follow no such step.
     * For example, adSlotId532 is "882020" and adSlotId542 is "234453", so no value can be
     * computed from a name.
     */
    public static final String adSlotId532 = "882020";
    public static final String adSlotId542 = "234453";
    public static final String adSlotId552 = "198647";
    public static final String adSlotId562 = "657933";
    public static final String adSlotId572 = "673595";
    public static final String adSlotId582 = "977725";
    public static final String adSlotId592 = "329910";
    public static final String adSlotId602 = "631744";
    public static final String adSlotId612 = "687711";
    public static final String adSlotId622 = "747323";
    public static final String adSlotId632 = "558089";
    public static final String adSlotId642 = "144829";
    public static final String adSlotId652 = "317357";
    public static final String adSlotId662 = "921568";
    public static final String adSlotId672 = "737205";
    public static final String adSlotId682 = "134320";
    public static final String adSlotId692 = "187115";
    /**
     * adSlotId70 to adSlotId77 continue the short-name style. They are interrupted by
     * adSlotId315981, which again matches its own digits, and there is no adSlotId73 in this run.
     */
    public static final String adSlotId70 = "426362";
    public static final String adSlotId71 = "881992";
    public static final String adSlotId72 = "841062";
    public static final String adSlotId315981 = "315981";
    public static final String adSlotId74 = "852892";
    public static final String adSlotId75 = "704204";
    public static final String adSlotId76 = "909744";
    public static final String adSlotId77 = "888306";
    public static final String adSlotId105745 = "105745";
    /**
     * adSlotId53 and adSlotId54 hold the consecutive values "241133" and "241134". The rest of the
     * run up to adSlotId64 has unrelated values.
     */
    public static final String adSlotId53 = "241133";
    public static final String adSlotId54 = "241134";
    public static final String adSlotId55 = "650052";
    public static final String adSlotId56 = "791661";
    public static final String adSlotId57 = "479939";
    public static final String adSlotId58 = "890077";
    public static final String adSlotId59 = "743539";
    public static final String adSlotId60 = "854215";
    public static final String adSlotId61 = "788781";
    public static final String adSlotId62 = "924346";
    public static final String adSlotId63 = "765184";
    public static final String adSlotId64 = "231642";
    /**
     * The final group returns to names that repeat their values, including the adjacent pairs
     * 596750/596751 and 838819/838820.
     */
    public static final String adSlotId596750 = "596750";
    public static final String adSlotId596751 = "596751";
    public static final String adSlotId838819 = "838819";
    public static final String adSlotId838820 = "838820";
    public static final String adSlotId647562 = "647562";
}
