/*
 * Single-method interface that hands a Context to its implementer.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;

public interface ContextInitializer {

    void initialize(Context context);

}
