/*
 * Empty marker interface: it declares no methods and no constants.
 */
package com.telrono.overseas.advlib.core;

public interface AdTag {
}
