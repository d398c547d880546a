// Stand-in for the Yandex Mobile Ads load error.
package com.yandex.mobile.ads;

public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static AdRequestError noBlockId() {
        return new AdRequestError(2, "Block id is not set");
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
