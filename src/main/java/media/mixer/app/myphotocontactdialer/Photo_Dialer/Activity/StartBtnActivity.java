/*
 * Home screen with three buttons that open the dial pad, settings or call history, each started
 * for result with request code 110. onCreate shows a loading overlay for at most 5 s, starts a
 * Facebook interstitial that shows itself once loaded, creates and loads an AdMob interstitial,
 * and fills the native ad slot. showAdMobInterstitial is called right after the dial pad or call
 * history is launched. The AdMob listener's c() callback requests the next ad. When a screen
 * started with code 110 returns RESULT_OK, a rate dialog is scheduled 1 s later unless the
 * "isRated" preference is already set.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.k;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.AdHelper;
import media.mixer.app.myphotocontactdialer.R;

public class StartBtnActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout adProgressLayout;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Public and static so other screens can set it. SettingsActivity sets it on system back, and
     * this class clears it before each launch.
     */
    public static boolean isReturning = false;

    private SharedPreferences prefs;

    /**
     * Kept as a field so the rate button's listener can cancel the dialog.
     */
    private Dialog rateDialog;

    ImageView dialPadButton;
    ImageView settingsButton;
    ImageView callHistoryButton;


    AdHelper helper;
    /**
     * Checked before the dial pad and call history launches; while it is true, those taps return
     * without doing anything.
     */
    private Boolean navigating = false;

    /**
     * Creates the AdMob interstitial and its listener but does not load it; onCreate calls
     * loadAdMobAd right after. Only c() does more than its superclass: it requests the next ad
     * through loadAdMobAd.
     */
    private void loadAdMobInterstitial(Context context) {
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                loadAdMobAd();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    /**
     * Same native ad load as in SettingsActivity. On success, the inflated ad_unit_admob_med view
     * replaces the contents of container, and failures are ignored.
     */
    private void loadNativeAd(final LinearLayout container) {
        b_2.a_2 builder = new b_2.a_2(this,
                getString(R.string.admob_native_advance));
        builder.a(new j.a_2() {
            @Override
            public void a(j ad) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_med, null);
                populateNativeAd(ad, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });
        k adRequest = new k.a_2().a();

        com.google.android.gms.ads.formats.c adOptions = new com.google.android.gms.ads.formats.c.a_2().a(adRequest).a();

        builder.a(adOptions);

        b_2 adLoader = builder.a(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void a() {
                super.a();
            }
        }).a();

        adLoader.a(new AdRequest.Builder().a());
    }

    /**
     * Same binding as SettingsActivity.populateNativeAd: it registers the asset views, fills them,
     * hides absent optional fields and attaches the ad last.
     */
    private void populateNativeAd(j nativeAd,
                                  UnifiedNativeAdView adView) {
        com.google.android.gms.ads.j vc = nativeAd.j();

        vc.a(new com.google.android.gms.ads.j.a_2() {
            @Override
            public void d() {
                super.d();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // When vc.b() is false, the first entry of nativeAd.b() fills the image view, so that list
        // needs at least one entry.
        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.b().get(0).a());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());

        // Null hides the view; the icon uses GONE and the other fields use INVISIBLE so they keep
        // their space.
        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }


    /**
     * Same flow as in SettingsActivity. onAdLoaded hides the overlay and shows the ad when it is
     * loaded. onError hides the overlay after 2 s.
     */
    private void loadFbInterstitial(){
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (fbInterstitial != null) {
                    if (fbInterstitial.isAdLoaded()) {
                        adProgressLayout.setVisibility(View.GONE);
                        fbInterstitial.show();
                    }
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {}
            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {}
        });
        fbInterstitial.loadAd();
    }

    /**
     * The null guard matters because the interstitial exists only after loadAdMobInterstitial;
     * onCreate calls that first.
     */
    private void loadAdMobAd() {
        if (adMobInterstitial != null) {
            adMobInterstitial.loadAd(new AdRequest.Builder().a());
        }
    }

    /**
     * Calls b() only when the interstitial exists and a() returns true; otherwise nothing happens.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null) {
            if (adMobInterstitial.a()) {
                adMobInterstitial.b();
            }
        }
    }


    /**
     * The "isRated" flag in the default preferences is set only by the rate button, and once set,
     * later calls return early. Dismissing the dialog any other way leaves the flag unset, so it
     * can appear again after the next qualifying return.
     */
    private void showRateDialog() {
        // Stored in the field so the click listener below writes to the same preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(StartBtnActivity.this);
        Boolean isRated = prefs.getBoolean("isRated", false);
        if (isRated) return;

        rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        // requestWindowFeature has to come before setContentView, or Dialog throws.
        rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_dialog);

        ImageView rate = (ImageView) rateDialog.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the store link opens, so the dialog stays away even
                // if opening the link fails.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isRated", true);
                editor.apply();

                String appPackage = getPackageName();
                openUrl("market://details?id=" + appPackage);

                rateDialog.cancel();
            }
        });

        rateDialog.show();

    }
    /**
     * Opens any Uri with ACTION_VIEW. If no activity can handle it, the ActivityNotFoundException
     * is caught and a toast is shown instead.
     */
    public void openUrl(String url) {

        Uri uri = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException ex) {

            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK counts. SettingsActivity returns it on system back, while its own back
        // button returns none.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // 110 is the code used for every launch from onClick; the dialog appears 1 s after the
            // return.
            case 110:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRateDialog();
                    }
                }, 1000);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without setting a result.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_btn);

        adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);

        // The overlay is up for at most 5 s. The Facebook onAdLoaded callback, or onError after 2
        // s, may hide it earlier.
        adProgressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);

        // The AdMob interstitial must be created before loadAdMobAd, which otherwise returns
        // without loading.
        loadFbInterstitial();
        loadAdMobInterstitial(this);
        loadAdMobAd();
        loadNativeAd((LinearLayout) findViewById(R.id.llAd));
        helper = new AdHelper(this);

        dialPadButton = (ImageView) findViewById(R.id.dial_pad);
        settingsButton = (ImageView) findViewById(R.id.setting);
        callHistoryButton = (ImageView) findViewById(R.id.call_hostroy);

        dialPadButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        callHistoryButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Settings is launched without an ad. Its RESULT_OK on system back triggers the rate
            // dialog.
            case R.id.setting:
                isReturning = false;
                intent = new Intent(StartBtnActivity.this, SettingsActivity.class);
                startActivityForResult(intent, 110);
                break;
            case R.id.dial_pad:
                // Both ad-backed launches are skipped while navigating is true.
                if (navigating) return;
                isReturning = false;
                intent = new Intent(StartBtnActivity.this, DialMainActivity.class);
                startActivityForResult(intent, 110);
                // The interstitial show is attempted right after the launch call, and only if one
                // is ready by the a() check.
                showAdMobInterstitial();

                break;
            case R.id.call_hostroy:
                if (navigating) return;
                isReturning = false;
                Intent calllogIntent = new Intent(StartBtnActivity.this, Call_LogHistory.class);
                startActivityForResult(calllogIntent, 110);
                showAdMobInterstitial();

                break;
        }
    }

}
