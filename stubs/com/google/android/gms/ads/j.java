// Stand-in for the Google Mobile Ads SDK video controller (ad service, not rebuilt): never created, since no native ad loads.
package com.google.android.gms.ads;

public abstract class j {
    public abstract void a(a_2 callbacks);

    public abstract boolean b();

    public abstract static class a_2 {
        public void d() {
        }
    }
}
