/*
 * Shows a full-screen splash with an animated loader while an interstitial ad loads in the
 * background. onCreate builds the ad and its listener, then requests it, and from then on the
 * listener alone moves the user on. After the listener's a() callback or a load failure, a Handler
 * waits 2000 ms, then starts FirstSplashActivity and finishes this screen. Only the a() path calls
 * showAd. The back button does nothing.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;

public class SplashScreen extends AppCompatActivity {
    /**
     * Stays null until loadInterstitialAd runs; requestAd and showAd both check for null.
     */
    private InterstitialAd interstitialAd;

    private TextView skipView;

    /**
     * Sets the ad unit id from a string resource and attaches the listener that decides when and
     * how the splash closes.
     */
    private void loadInterstitialAd(Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void a() {
                super.a();

                // Runs 2000 ms after a(). It starts FirstSplashActivity, then tries to show the
                // ad, then finishes so the splash is not left in the back stack.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent goToMain = new Intent(SplashScreen.this,
                                FirstSplashActivity.class);
                        startActivity(goToMain);
                        showAd();
                        finish();
                    }
                }, 2000);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A load failure takes the same route after 2000 ms, without trying to show the
                // ad.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Intent goToMain = new Intent(SplashScreen.this,
                                FirstSplashActivity.class);
                        startActivity(goToMain);
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void d() {
                super.d();
            }

        });
    }

    private void requestAd() {
        if (interstitialAd != null) {
            AdRequest re = new AdRequest.Builder().a();
            interstitialAd.loadAd(re);
        }
    }

    private void showAd() {
        // b() is called only when the ad exists and a() returns true.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Left empty on purpose, so back presses are swallowed while the splash waits for the ad
     * callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // This must come before requestAd. If the ad were still null, requestAd would do nothing
        // and no callback would ever leave the screen.
        loadInterstitialAd(SplashScreen.this);
        requestAd();

        ImageView loader = (ImageView)findViewById(R.id.loader);
        // Glide loads the raw loader resource into the image view, so it plays as an animation if
        // the resource is animated.
        Glide.with(this)
                .load(R.raw.loader)
                .into(loader);
        skipView = (TextView) findViewById(R.id.txtSkip);
        skipView.setTypeface(AppConfig.loadTypeface(this));
    }
}
