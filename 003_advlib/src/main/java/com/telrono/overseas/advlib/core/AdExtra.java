/*
 * Holds one immutable int, dt, created only through the nested AdExtraBuilder, which leaves dt at
 * 0 unless setDt is called before build().
 */
package com.telrono.overseas.advlib.core;

public class AdExtra {
    private final int dt;

    private AdExtra(AdExtraBuilder builder) {
        dt = builder.dt;
    }

    public int getDt() {
        return dt;
    }

    public static final class AdExtraBuilder {
        private int dt;

        public AdExtraBuilder setDt(int dt) {
            this.dt = dt;
            return this;
        }

        public AdExtra build(){
            return new AdExtra(this);
        }
    }
}
