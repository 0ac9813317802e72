/*
 * Callback for a finished twist gesture, given position, maximum distance and progress.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

public interface TwistCompleteListener {
    void onComplete(float x, float y, float maxDistance, int progress);
}
