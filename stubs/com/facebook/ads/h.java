// Stand-in for the Facebook Audience Network interstitial (ad service, not rebuilt): loads always report no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements Ad {
    private k listener;

    public h(Context context, String placementId) {
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public void a() {
        final k target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.a(this, new AdError(1001, "No fill")));
        }
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
