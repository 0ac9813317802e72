package oqmv;

import app.secure.SecureCodec;

/**
 * Chooses between the plain (V4) and the encoded (V5/V6) ad API.
 */
public final class ApiSwitch {

    private ApiSwitch() {
    }

    /**
     * The encoded API needs the secure codec: it is on only when SecureCodec can encode request
     * bodies (not in debug mode, not disabled, and the native library present).
     */
    public static boolean isV5Enabled() {
        return SecureCodec.isSecureEnabled();
    }
}
