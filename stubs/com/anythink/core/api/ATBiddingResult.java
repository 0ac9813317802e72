// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

/** Outcome of a client-side bid, as handed to {@link ATBiddingListener}. */
public class ATBiddingResult {
    private final boolean success;
    private final double price;
    private final String token;
    private final ATBiddingNotice notice;
    private final ATAdConst.CURRENCY currency;
    private final String errorMsg;

    private ATBiddingResult(boolean success, double price, String token, ATBiddingNotice notice,
            ATAdConst.CURRENCY currency, String errorMsg) {
        this.success = success;
        this.price = price;
        this.token = token;
        this.notice = notice;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static ATBiddingResult success(double price, String token, ATBiddingNotice notice,
            ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, notice, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, null, null, errorMsg);
    }

    @Override
    public String toString() {
        return success ? "bid " + price + " " + currency + " token=" + token : "bid failed: " + errorMsg;
    }
}
