// Stand-in for the Google Mobile Ads SDK native ad (ad service, not rebuilt): never created, since loads always report no fill.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class j {
    public abstract com.google.android.gms.ads.j j();

    public abstract List<Image> b();

    public abstract Image d();

    public abstract String a();

    public abstract String c();

    public abstract String e();

    public abstract String f();

    public abstract String h();

    public abstract String i();

    public abstract Double g();

    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface a_2 {
        void a(j ad);
    }
}
