// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

/** Options for fetching an ad to show: the scenario it is shown in. */
public class ATShowConfig {
    private final String scenarioId;

    private ATShowConfig(Builder builder) {
        this.scenarioId = builder.scenarioId;
    }

    public static class Builder {
        private String scenarioId;

        public Builder scenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig(this);
        }
    }
}
