/*
 * Runs the second splash screen: a six-button menu, a one-row horizontal list of app entries, and
 * a Facebook native ad that falls back to a static banner image when loading fails. App entries
 * come from AppLoader through onAppsLoaded or from the cached "splash_json" preference, and both
 * paths shuffle and show them through showAppList. loadAdsAndApps binds the banner and the ad
 * container before it loads the native ad, whose listener uses bannerView. Back opens ExitActivity
 * with request code 3; a RESULT_OK reply is passed up with setResult(RESULT_OK), which lets
 * FirstSplashActivity finish as well. A connectivity receiver is active from onResume to onPause.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.StartBtnActivity;
import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.Receiver.NetworkChangeReceiver;
import media.mixer.app.myphotocontactdialer.Splash_Exit.adapters.SplashAppAdapter;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;
import media.mixer.app.myphotocontactdialer.Splash_Exit.network.AppLoader;
import media.mixer.app.myphotocontactdialer.Splash_Exit.model.AppEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks in onClick and receives AppLoader answers in onAppsLoaded.
 */
public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, AppLoader.LoadCallback {

    RecyclerView appRecycler;
    RecyclerView.LayoutManager layoutManager;
    private LinearLayout startButton, creationButton, moreButton, rateButton, privacyButton, shareButton;
    private AppLoader appLinkLoader;
    private SplashAppAdapter appAdapter;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set in onCreate; the rest of this class reaches AppConfig through its static members.
     */
    private AppConfig appConfig;
    private NativeAd nativeAd;
    private ImageView bannerView;
    /**
     * Holds the URI from the most recent shareApp call.
     */
    private Uri shareUri;
    private LinearLayout nativeAdContainer;

    /**
     * opens URl to ac_link
     */
    private void openMoreAppsLink() {

        // A null URL, an empty one, or any failure to start the viewer all end in the same toast.
        try {
            if (AppConfig.moreAppsUrl != null) {
                if (!AppConfig.moreAppsUrl.equals("")) {
                    Uri uri = Uri.parse(AppConfig.moreAppsUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    public void rateApp() {
        // Same store-page launch as FirstSplashActivity's rate button; with no handler,
        // ActivityNotFoundException leads to a toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    private void shareApp() {
        // Writes the banner resource as a PNG to image.png in the external cache, overwriting any
        // earlier copy; PNG is lossless, so the quality value 100 is ignored.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/" + "image" + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            // Any write failure (no external cache, a full disk) closes the file and ends the share
            // with a toast, so the share chooser is never reached.
            Toast.makeText(SecondSplashActivity.this, "Unable to share the app.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent iimg = new Intent(android.content.Intent.ACTION_SEND);
        iimg.setType("image/*");
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        // The text extra carries the store listing address built from this package name.
        iimg.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
        // From API 23 the file goes out through FileProvider with the authority package name plus
        // ".provider", which must match a provider declared for this app; older versions share a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            shareUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider",
                    file);
        else
            shareUri = Uri.fromFile(file);
        iimg.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(iimg, "Share Image using"));
    }

    /**
     * loads ad apps and pages
     */
    public void loadAdsAndApps() {
        // Binds the banner and the ad container first, because the native ad listener started
        // below reads bannerView.
        bannerView = (ImageView) findViewById(R.id.banner);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (AppConfig.isNetworkAvailable(SecondSplashActivity.this)) {
            loadSplashLinks();
            loadFacebookNativeAd(this, nativeAdContainer);
            // The exit list is fetched only while AppConfig.moreAppList is empty. A non-empty
            // AppConfig.appList is shown at once; otherwise loadSplashLinks runs again. Both lists
            // must be non-null here.
            if (AppConfig.moreAppList.size() <= 0)
                loadExitLinks();
            if (AppConfig.appList.size() > 0) {
                showAppList(AppConfig.appList);
            } else
                loadSplashLinks();
        } else {
            loadCachedLinks();
        }
    }

    private void showAppList(ArrayList<AppEntry> appList) {
        // Shuffles the given list in place. When that list is AppConfig.appList, the shared
        // order changes on every call.
        Collections.shuffle(appList);
        appRecycler.setVisibility(View.VISIBLE);
        appAdapter = new SplashAppAdapter(SecondSplashActivity.this, appList);
        appRecycler.setAdapter(appAdapter);
    }

    /**
     * initialize starting values
     */
    private void initAppList() {
        appRecycler = (RecyclerView) findViewById(R.id.rv_splash_apps);
        appRecycler.setHasFixedSize(true);
        // A span count of 1 with horizontal orientation gives a single scrolling row.
        layoutManager = new GridLayoutManager(SecondSplashActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        appRecycler.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);
        appLinkLoader = new AppLoader();
        appConfig = AppConfig.getInstance(this);
        // Every button shares this activity as its listener, and onClick tells them apart by view
        // id.
        startButton = (LinearLayout) findViewById(R.id.ll_Start);
        startButton.setOnClickListener(this);
        creationButton = (LinearLayout) findViewById(R.id.ll_Creation);
        creationButton.setOnClickListener(this);
        moreButton = (LinearLayout) findViewById(R.id.ll_More);
        moreButton.setOnClickListener(this);
        rateButton = (LinearLayout) findViewById(R.id.ll_Rate);
        rateButton.setOnClickListener(this);
        privacyButton = (LinearLayout) findViewById(R.id.ll_Privacy);
        privacyButton.setOnClickListener(this);
        shareButton = (LinearLayout) findViewById(R.id.ll_Share);
        shareButton.setOnClickListener(this);
        // Must run before any showAppList call, because that method uses appRecycler.
        initAppList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which registers a new receiver each time.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates a new receiver on each resume and listens for CONNECTIVITY_ACTION broadcasts.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * starts to get splash ads data
     */
    private void loadSplashLinks() {
        // Same path and flag as in FirstSplashActivity, with this activity as the callback target.
        appLinkLoader.fetchSplashData(SecondSplashActivity.this, "/app_link/media_app_zone_splash/", false);
    }

    /**
     * starts to get exit ads data
     */
    private void loadExitLinks() {
        appLinkLoader.fetchSplashData(SecondSplashActivity.this, "/app_link/media_app_zone_exit/", true);
    }

    /**
     * loads the stored splash data
     */
    private void loadCachedLinks() {
        // Unlike FirstSplashActivity, the cached JSON's "status" is not read here; the links and
        // the "data" array are used directly. A missing "data" array throws after the links have
        // been stored and ends in the catch.
        String storedData = AppConfig.getPreference(SecondSplashActivity.this, "splash_json");
        if (!TextUtils.isEmpty(storedData)) {
            try {
                JSONObject splashData = new JSONObject(storedData);
                if (splashData.optString("ac_link") != null && !TextUtils.isEmpty(splashData.optString("ac_link"))) {
                    AppConfig.moreAppsUrl = splashData.optString("ac_link");
                }
                if (splashData.optString("privacy_link") != null && !TextUtils.isEmpty(splashData.optString("privacy_link"))) {
                    AppConfig.privacyPolicyUrl = splashData.optString("privacy_link");
                }
                JSONArray jsonArray = splashData.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppEntry> appList = appLinkLoader.parseApps(jsonArray);
                    showAppList(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * loads a Facebook native ad into the given container; the banner is shown if loading fails
     */
    public void loadFacebookNativeAd(final Context context, final LinearLayout adContainer) {
        // The placement id comes from R.string.fb_native; the listener below chooses between the
        // native ad and the banner.
        nativeAd = new NativeAd(context, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Success hides the banner and shows the container, which is cleared before the
                // inflated layout is added, so it holds a single ad layout.
                bannerView.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb_second_splash, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(nativeAdLayout);
                AdIconView adIcon = (AdIconView) nativeAdLayout.findViewById(R.id.native_ad_icon);
                TextView adTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) nativeAdLayout.findViewById(R.id.sponsored_label);
                MediaView adMedia = (MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
                TextView adSubtitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
                TextView adBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
                Button adCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                // The title shows the advertiser name; the call-to-action button is made
                // invisible, keeping its space, when the ad has no call to action.
                adTitle.setText(nativeAd.getAdvertiserName());
                adSubtitle.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBodyText());
                adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                adCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdLayout.findViewById(R.id.ad_choices_container);
                // The AdChoices view goes into its own container inside the ad layout.
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adCallToAction);
                // Only the title and the call-to-action button are registered as clickable views,
                // along with the media and icon views passed in.
                nativeAd.registerViewForInteraction(nativeAdLayout, adMedia, adIcon, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // On failure, logs the error code and message and shows the banner instead.
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // Loading runs asynchronously; the result arrives later through the listener.
        nativeAd.loadAd();
    }

    @Override
    public void onAppsLoaded(ArrayList<AppEntry> appEntries, boolean isFromExit) {
        // Exit answers set AppConfig.moreAppList; splash answers set AppConfig.appList and display
        // it. A null list becomes a new empty one, but an empty list is kept as given, whereas
        // FirstSplashActivity replaces it.
        if (isFromExit) {
            AppConfig.moreAppList = appEntries == null ? new ArrayList<AppEntry>() : appEntries;
        } else {
            AppConfig.appList = appEntries == null ? new ArrayList<AppEntry>() : appEntries;
            showAppList(AppConfig.appList);
        }
    }

    /**
     * opens the exit screen
     */
    @Override
    public void onBackPressed() {
        // Back opens the exit screen instead of closing this one; request code 3 routes the exit
        // screen's result to onActivityResult.
        Intent i = new Intent(this, ExitActivity.class);
        startActivityForResult(i, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the exit screen closes this screen. Passing RESULT_OK up makes
        // FirstSplashActivity's 1020 branch finish too, so both splash screens close.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Start:
                // isReturning is set to false before StartBtnActivity opens; this screen stays in
                // the back stack.
                StartBtnActivity.isReturning = false;
                Intent intent = new Intent(this, StartBtnActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_More:
                // The more-apps link needs a connection; openMoreAppsLink then checks the URL
                // itself.
                if (AppConfig.isNetworkAvailable(this)) {
                    openMoreAppsLink();
                } else
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_Rate:
                rateApp();
                break;
            case R.id.ll_Creation:
                break;
            case R.id.ll_Privacy:
                if (AppConfig.isNetworkAvailable(this)) {
                    // Needs both a connection and a non-null privacyPolicyUrl. WebActivity is started
                    // with no extras.
                    if (AppConfig.privacyPolicyUrl != null) {
                        Intent in2 = new Intent(this, WebActivity.class);
                        startActivity(in2);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_Share:
                shareApp();
                break;
        }
    }
}
