/*
 * Mutable holder for an incite video request: the ad content bundle, a listener, extras and an id,
 * assembled through its Builder.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.os.Bundle;

import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.ui.front.InciteVideoListener;

public class InciteVideoParams {
    public ICliBundle cliBundle;
    public int id;
    public InciteVideoListener listener;
    public Bundle extras;

    public static class Builder {
        private InciteVideoParams params;

        public Builder() {
            this.params = new InciteVideoParams();
            // id is taken from the new params object's hashCode, and no Builder method changes it.
            params.id = this.params.hashCode();
        }

        public Builder adContent(ICliBundle cliBundle) {
            this.params.cliBundle = cliBundle;
            return this;
        }

        public Builder params(Bundle params) {
            this.params.extras = params;
            return this;
        }

        public Builder inciteVideoListener(InciteVideoListener listener) {
            this.params.listener = listener;
            return this;
        }


        /**
         * Returns the same instance on every call, so any setter called after build also changes
         * params that were already handed out.
         */
        public InciteVideoParams build() {
            return params;
        }
    }
}
