// Stand-in for the Facebook Audience Network interstitial listener (ad service, not rebuilt): only the error callback is ever called.
package com.facebook.ads;

public interface k {
    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
