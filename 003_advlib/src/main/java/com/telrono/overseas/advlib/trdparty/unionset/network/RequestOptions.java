package com.telrono.overseas.advlib.trdparty.unionset.network;

/**
 * Options of building the adapters of one request round: the publisher slot, the DSP now being
 * built (dspSlotId, set per DSP of the slot config), the overall DSP timeout and the start time.
 */
public class RequestOptions {
    public String adslotId;
    public String dspSlotId;
    public long timeout;
    public long startTime;
    public SlotIDConfigEntity slotIDConfigEntity;

    public static class Builder {
        private final RequestOptions options = new RequestOptions();

        public Builder(AdRequestObserver observer) {
            options.startTime = System.currentTimeMillis();
            if (observer != null) {
                options.adslotId = observer.getSlotid();
            }
        }

        public Builder adslotid(String adslotId) {
            options.adslotId = adslotId;
            return this;
        }

        public Builder timeout(long timeout) {
            options.timeout = timeout;
            return this;
        }

        public Builder slotIDConfigEntity(SlotIDConfigEntity entity) {
            options.slotIDConfigEntity = entity;
            return this;
        }

        public RequestOptions build() {
            return options;
        }
    }
}
