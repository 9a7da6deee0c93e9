// Stand-in for the Facebook Audience Network native ad listener (ad service, not rebuilt): only onError is ever called.
package com.facebook.ads;

public interface NativeAdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
