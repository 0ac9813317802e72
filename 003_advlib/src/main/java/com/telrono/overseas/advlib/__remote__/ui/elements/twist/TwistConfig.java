package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import java.util.Set;

/**
 * Thresholds of the twist gesture per sensitivity mode (1 low, 2 medium, 3 high, 4 ultra, other
 * = the compliant default): the accelerometer change per axis (m/s²) that counts as a twist, how
 * long the movement must last (ms) and the rotation (degrees) the gyroscope twist must reach. A
 * lower sensitivity needs a stronger, longer twist.
 */
public class TwistConfig {

    public float getLowThresholdX() {
        return 15f;
    }

    public float getLowThresholdY() {
        return 15f;
    }

    public float getLowThresholdZ() {
        return 15f;
    }

    public int getLowDuration() {
        return 600;
    }

    public double getLowDegree() {
        return 60;
    }

    public float getMediumThresholdX() {
        return 10f;
    }

    public float getMediumThresholdY() {
        return 10f;
    }

    public float getMediumThresholdZ() {
        return 10f;
    }

    public int getMediumDuration() {
        return 400;
    }

    public double getMediumDegree() {
        return 45;
    }

    public float getHighThresholdX() {
        return 6f;
    }

    public float getHighThresholdY() {
        return 6f;
    }

    public float getHighThresholdZ() {
        return 6f;
    }

    public int getHighDuration() {
        return 200;
    }

    public double getHighDegree() {
        return 30;
    }

    /**
     * The compliant default, stricter than low: only a deliberate twist triggers it.
     */
    public float getDefaultThresholdX() {
        return 20f;
    }

    public float getDefaultThresholdY() {
        return 20f;
    }

    public float getDefaultThresholdZ() {
        return 20f;
    }

    public int getDefaultDuration() {
        return 800;
    }

    /**
     * How often (ms) a new reference sample is taken; more sensitive modes compare against a
     * fresher sample.
     */
    public long getSampleInterval(Set<Integer> sensitivities) {
        if (sensitivities != null && (sensitivities.contains(3) || sensitivities.contains(4))) {
            return 100;
        }
        return 200;
    }
}
