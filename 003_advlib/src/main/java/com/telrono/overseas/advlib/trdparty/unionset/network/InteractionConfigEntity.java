package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.io.Serializable;

/**
 * Interstitial config, node "interaction_config" of the remote config. The manager passes it
 * through unchanged; no field of it is read yet.
 */
public class InteractionConfigEntity implements Serializable {
}
