// Stand-in for the Facebook Audience Network ad error (ad service, not rebuilt): carries the stub's no-fill code and message.
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
