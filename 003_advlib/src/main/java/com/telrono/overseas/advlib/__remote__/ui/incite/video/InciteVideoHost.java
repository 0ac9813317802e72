/*
 * Host contract for the incite video view: take a Context, bind an ad with its Intent, show a
 * board by id with optional animation, and remove all views.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.content.Intent;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

public interface InciteVideoHost {

    int DEFAULT_HOST_MODE = 0;

    void initialize(Context context);

    void showBoard(String boardId, boolean anim);

    void setupWithAd(Context context, AdsObject adsObject, Intent data);

    void removeAllViews();
}
