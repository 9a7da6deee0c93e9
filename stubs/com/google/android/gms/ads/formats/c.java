// Stand-in for the Google Mobile Ads SDK native ad options (ad service, not rebuilt): carries nothing.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.k;

public class c {
    public static class a_2 {
        public a_2 a(k videoOptions) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
