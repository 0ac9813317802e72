/*
 * Layer numbers that observers compare against responses: 0 and 1.
 */
package com.telrono.overseas.advlib.trdparty.unionset.network;

/**
 *  原始数据层级
 */
public class ResultLayer {

    public static final int LAYER_P0 = 0;

    public static final int LAYER_P1 = 1;
}
