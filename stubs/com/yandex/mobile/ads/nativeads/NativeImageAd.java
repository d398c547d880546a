// Stand-in for a Yandex Mobile Ads native ad.
package com.yandex.mobile.ads.nativeads;

public class NativeImageAd {
}
