// Stand-in for the Google Mobile Ads SDK native ad loader (ad service, not rebuilt): loads always report no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private final AdListener listener;

    private b_2(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, never requests an ad: only onAdFailedToLoad is posted.
     */
    public void a(AdRequest request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(3));
        }
    }

    public static class a_2 {
        private AdListener listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(com.google.android.gms.ads.formats.j.a_2 nativeAdListener) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c options) {
            return this;
        }

        public a_2 a(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(listener);
        }
    }
}
