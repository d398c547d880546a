// Stand-in for the Yandex Mobile Ads banner size.
package com.yandex.mobile.ads;

public class AdSize {
    public static final AdSize BANNER_320x100 = new AdSize(320, 100);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
