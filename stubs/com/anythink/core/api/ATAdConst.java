// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

public class ATAdConst {

    /** Currency of a bid price. */
    public enum CURRENCY {
        USD
    }
}
