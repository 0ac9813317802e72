/*
 * Only code inside AdArrays can construct a Token, and the shared EMPTY array gives callers a
 * zero-length Token array without allocating one.
 */
package com.telrono.overseas.advlib.trdparty.unionset.manager;

public final class AdArrays {
    private AdArrays() {
    }

    public static final class Token {
        public final String name;
        public final int index;

        private Token(String name, int index) {
            this.name = name;
            this.index = index;
        }
    }

    public static final Token[] EMPTY = new Token[0];
}
