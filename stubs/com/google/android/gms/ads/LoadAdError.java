// Stand-in for the AdMob SDK's load error.
package com.google.android.gms.ads;

/**
 * Holds an ad load error code and message, which toString prints as the code, a colon and a space,
 * then the message.
 */
public class LoadAdError {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
