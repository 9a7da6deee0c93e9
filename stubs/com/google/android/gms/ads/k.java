// Stand-in for the Google Mobile Ads SDK video options (ad service, not rebuilt): carries nothing.
package com.google.android.gms.ads;

public class k {
    public static class a_2 {
        public k a() {
            return new k();
        }
    }
}
