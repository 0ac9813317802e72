/*
 * Named integer codes whose names only repeat their values, so each name says nothing beyond its
 * number.
 */
package com.telrono.overseas.advlib.core;

public class AdIntConstants {
    public static final int CODE_2 = 2;
    public static final int CODE_4 = 4;
    public static final int CODE_3 = 3;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_22 = 22;

}
