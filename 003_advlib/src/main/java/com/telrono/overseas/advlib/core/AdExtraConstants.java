/*
 * DT_KEY is the map key and TYPE_ONE the dt value that AdPermissionChecker accepts.
 */
package com.telrono.overseas.advlib.core;

public class AdExtraConstants {
    public static final String DT_KEY = "dt";
    public static final int TYPE_ONE = 1;
}
