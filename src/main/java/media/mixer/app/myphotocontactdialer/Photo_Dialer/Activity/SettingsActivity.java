/*
 * Settings screen: it shows a loading overlay while ads load, then sends each row tap to another
 * screen, toggles the dial sound, or starts an image pick. onCreate shows the overlay, starts a 5
 * s timer to hide it, begins the interstitial and native ad loads, and wires the rows. A photo
 * pick goes through the system picker with request code 1. onActivityResult resolves the returned
 * Uri to a file path, decodes it, puts the bitmap in BitmapHolder.bitmap and opens
 * SetPhotoActivity, which reads it from there. The system back sets StartBtnActivity.isReturning
 * and returns RESULT_OK to the caller.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.k;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.AdHelper;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.BitmapHolder;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout backLayout;
    AdHelper helper;
    PrefsManager settings;

    RelativeLayout dialingToneLayout;
    RelativeLayout selectPhotoLayout;
    RelativeLayout changeFontsLayout;
    RelativeLayout selectThemeLayout;
    RelativeLayout addContactLayout;
    /**
     * Shows the current dial sound setting. Tapping it flips the stored value and swaps between
     * the btn_true and btn_false images.
     */
    ImageView dialCheckImage;


    /**
     * The last picked image Uri and the bitmap decoded from its file path.
     */
    Uri selectedImageUri;
    Bitmap selectedBitmap = null;

    /**
     * Full-screen overlay shown while ads load. It is hidden by whichever comes first: the
     * interstitial loading, an error plus 2 s, or the 5 s timer in onCreate.
     */
    private RelativeLayout adProgressLayout;
    private InterstitialAd fbInterstitial;

    /**
     * Builds a loader for the ad unit in R.string.admob_native_advance. When an ad arrives, the
     * callback inflates ad_unit_admob_med, fills it through populateNativeAd and replaces what
     * container held. The failure callback is empty, so container keeps its previous content.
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
                // Clearing first means a later ad replaces the earlier one instead of being
                // stacked below it.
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
     * Binds one ad to the inflated layout. It registers each child view with adView, copies the
     * ad's text and images into them, and hands the ad to adView with setNativeAd only after every
     * view is registered.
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

        // When vc.b() is true, the media view is used and the still image is hidden. Otherwise the
        // first entry of nativeAd.b() is shown in the image view, so that list needs at least one
        // entry.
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

        // Each optional field follows the same rule: null hides the view, otherwise the view is
        // filled and made visible. The icon uses GONE and frees its space; the others use
        // INVISIBLE and keep theirs.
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


    private void initViews(){
        dialingToneLayout = (RelativeLayout) this.findViewById(R.id.rl_dialing_tone_set);
        selectPhotoLayout = (RelativeLayout) this.findViewById(R.id.rl_select_photo);
        selectThemeLayout = (RelativeLayout) this.findViewById(R.id.rl_select_theme);
        addContactLayout = (RelativeLayout) this.findViewById(R.id.rl_add_contact);
        changeFontsLayout = (RelativeLayout) this.findViewById(R.id.rl_ChangeFonts);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);


        dialingToneLayout.setOnClickListener(SettingsActivity.this);
        selectPhotoLayout.setOnClickListener(SettingsActivity.this);
        selectThemeLayout.setOnClickListener(SettingsActivity.this);
        addContactLayout.setOnClickListener(SettingsActivity.this);
        changeFontsLayout.setOnClickListener(SettingsActivity.this);
        backLayout.setOnClickListener(SettingsActivity.this);
    }

    /**
     * Creates and loads fbInterstitial. onAdLoaded hides the overlay and calls show() only when
     * isAdLoaded() is true. onError hides the overlay 2 s later. The
     * onCreate timer hides it after 5 s in any case.
     */
    private void loadFbInterstitial(){
        fbInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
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

    //To get the path from Uri thus using the following; null when the provider gives no file path
    public String getPathFromUri(Uri path, Activity context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor cursor = context.managedQuery(path, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // column_index is -1 when the result has no DATA column, and moveToFirst is false for an
        // empty result.
        if (column_index < 0 || !cursor.moveToFirst()) return null;
        return cursor.getString(column_index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the pick from the select-photo row, is handled; a cancelled pick
        // does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // getData on the picker's result holds the chosen content Uri.
                selectedImageUri = data.getData();
                // The whole file is decoded with default options and no sampling. SetPhotoActivity
                // later scales it to the screen for display and for saving.
                selectedBitmap = BitmapFactory.decodeFile(getPathFromUri(selectedImageUri, SettingsActivity.this),new BitmapFactory.Options());
                // Handed over through the static holder, which SetPhotoActivity reads in onCreate.
                // If it is null, that screen finishes at once.
                BitmapHolder.bitmap = selectedBitmap;
                Intent cInt = new Intent(SettingsActivity.this, SetPhotoActivity.class);
                startActivity(cInt);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Sets the static flag on StartBtnActivity, which clears it before each launch. RESULT_OK
        // lets StartBtnActivity's handler for request 110 schedule its rate dialog.
        StartBtnActivity.isReturning = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        helper = new AdHelper(this);
        settings = PrefsManager.getInstance(this);

        adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);

        // The overlay goes up before any ad load starts, and the 5 s timer hides it even if no ad
        // callback runs.
        adProgressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);
        // Both ad loads start here. The interstitial shows itself once loaded, while the native ad
        // fills R.id.llAd.
        loadFbInterstitial();
        loadNativeAd((LinearLayout) findViewById(R.id.llAd));
        // initViews looks views up in this layout, so it must run after setContentView.
        initViews();

        dialCheckImage = (ImageView) this.findViewById(R.id.img_dial_check);

        dialCheckImage.setOnClickListener(SettingsActivity.this);
        // The initial image reflects the stored sound setting; onClick keeps the image and the
        // setting in step afterwards.
        if (settings.isSound()) {
            dialCheckImage.setImageResource(R.drawable.btn_true);
        } else {
            dialCheckImage.setImageResource(R.drawable.btn_false);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_dialing_tone_set:

                break;

            case R.id.rl_add_contact:
                Intent dialactIntent = new Intent(SettingsActivity.this,AddContactActivity.class);
                startActivity(dialactIntent);
                break;
            case R.id.rl_select_photo:

                // The storage permission request uses code 3, separate from the pick's code 1.
                ImageUtils.requestPermissionsIfNeeded(this,new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },3);

                // ACTION_PICK on the external images collection, wrapped in a chooser. The result
                // returns to onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/*");

                startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
                break;
            case R.id.rl_select_theme:
                Intent selectIntent = new Intent(SettingsActivity.this,ThemeActivity.class);
                startActivity(selectIntent);
                break;

            // This row opens DefBackground.
            case R.id.rl_ChangeFonts:
                Intent defBackIntent = new Intent(SettingsActivity.this,DefBackground.class);
                startActivity(defBackIntent);
                break;

            case R.id.img_dial_check:
                // The stored setting decides the new state, and the image and the setting are then
                // updated together.
                if (settings.isSound()) {
                    dialCheckImage.setImageResource(R.drawable.btn_false);
                    settings.setSound(false);
                } else {
                    dialCheckImage.setImageResource(R.drawable.btn_true);
                    settings.setSound(true);
                }


                break;
            case R.id.ll_back:
                // This back button only finishes. Unlike the system back, it sets neither
                // isReturning nor a result, so the caller receives RESULT_CANCELED and shows no
                // rate dialog.
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
