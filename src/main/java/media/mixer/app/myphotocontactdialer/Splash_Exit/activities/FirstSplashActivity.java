/*
 * Runs the first full-screen splash: it asks for the storage, contacts and call-log runtime
 * permissions, prepares an interstitial, and sets up a three-column grid of app entries. On its
 * first online launch it starts FirstRunTask once, tracked by the "gm" preference. App entries
 * come either from AppLoader through onAppsLoaded or from the cached "splash_json" preference, and
 * both paths end in showAppList. The get-started button opens SecondSplashActivity with request
 * code 1020 and then shows the interstitial if it is ready; a RESULT_OK reply finishes this
 * screen. A connectivity receiver is registered in onResume and removed in onPause.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.Receiver.NetworkChangeReceiver;
import media.mixer.app.myphotocontactdialer.Splash_Exit.adapters.AppListAdapter;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;
import media.mixer.app.myphotocontactdialer.Splash_Exit.network.AppLoader;
import media.mixer.app.myphotocontactdialer.Splash_Exit.model.AppEntry;
import media.mixer.app.myphotocontactdialer.Splash_Exit.task.FirstRunTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AppLoader.LoadCallback so fetchSplashData can hand parsed entries back through
 * onAppsLoaded, where isFromExit tells the splash answer from the exit answer.
 */
public class FirstSplashActivity extends AppCompatActivity implements AppLoader.LoadCallback {
    private InterstitialAd interstitialAd;
    private TextView titleView;
    private ImageView getStartedButton, showMoreButton, rateButton;
    private RecyclerView appRecycler;
    private AppLoader appLinkLoader;
    private AppListAdapter appAdapter;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Static, so the preferences handle and editor set in fetchAppLinks are shared by every
     * instance of this activity.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Holds the "gm" marker read in fetchAppLinks: "0" until FirstRunTask has been started, "1"
     * after.
     */
    String launchState;
    /**
     * Read only by fetchAppLinks, where the value 0 lets a missing "gm" value be seeded.
     */
    private int adState;

    /**
     * Only builds and configures the interstitial from the R.string.admob_inter unit id;
     * requestInterstitialAd must follow to load anything, as it does in onCreate.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {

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
                // After c() runs, a fresh load is requested, so another ad is loading for the next
                // showInterstitialAd call.
                requestInterstitialAd();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    private void requestInterstitialAd() {
        // Does nothing until loadInterstitialAd has created the ad.
        if (interstitialAd != null) {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            interstitialAd.loadAd(adRequest.a());
        }
    }

    private void showInterstitialAd() {
        // Shows only when the ad exists and a() returns true; otherwise the click goes on with no
        // ad.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Back does nothing here, so this screen closes only through the finish() calls in
     * onActivityResult and onRequestPermissionsResult.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);
        loadInterstitialAd(this);
        requestInterstitialAd();
        appLinkLoader = new AppLoader();
        initViews();
        // The app name is passed on to FirstRunTask on the first online launch.
        fetchAppLinks(getResources().getString(R.string.app_name));
        // Runtime permissions exist from API 23 (M); on older versions they are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume creates a new receiver, so the one
        // removed here is the latest one.
        unregisterReceiver(networkReceiver);
    }

    /*Permission Check*/
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 111 is the request code sent by requestAppPermissions; any other code gets the default
        // handling.
        if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Each watched permission starts as granted, so one left out of the reply because it was
        // already held does not fail the check below.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_CALL_LOG, PackageManager.PERMISSION_GRANTED);

        // Expects permissions and grantResults to be the same length, as the framework supplies
        // them.
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);

        // If all five are granted, nothing happens. Any denial shows a toast and closes the
        // screen; for example, a denied READ_CALL_LOG comes back as -1 and takes the else branch.
        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) ;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(getApplicationContext(),
                    "My App cannot run without Storage Permissions."
                            + "\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates a new receiver bound to this activity on each resume and registers it for
        // CONNECTIVITY_ACTION broadcasts.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * request the required permissions (from API 23 and on)
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // permissionsList gathers the permissions to request; permissionsStrings gathers labels
        // for the ones that need no rationale.
        final List<String> permissionsList = new ArrayList<>();
        final List<String> permissionsStrings = new ArrayList<>();

        if (!collectMissingPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsStrings.add("Read Storage");
        }
        if (!collectMissingPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsStrings.add("Read Storage");
        }
        if (!collectMissingPermission(permissionsList, Manifest.permission.READ_CONTACTS)) {
            permissionsStrings.add("Read Contact");
        }
        if (!collectMissingPermission(permissionsList, Manifest.permission.WRITE_CONTACTS)) {
            permissionsStrings.add("Write Contact");
        }
        if (!collectMissingPermission(permissionsList, Manifest.permission.READ_CALL_LOG)) {
            permissionsStrings.add("Read Call");
        }
        // Asks in one batch only when something is missing; the answer comes back in
        // onRequestPermissionsResult with code 111.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
        }
    }

    /**
     * adds a permission that is not granted yet to the list;
     * returns false when no rationale should be shown for it
     */
    private boolean collectMissingPermission(List<String> result, final String permission) {
        // Returns false only when the permission is not granted and no rationale should be shown,
        // such as on a first request. A granted permission, or a missing one that needs a
        // rationale, returns true. In both missing cases the permission is still added to result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    /**
     * initialize views
     */
    private void initViews() {
        // Must run after setContentView, because every lookup here reads the activity_first_splash
        // layout.
        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setTypeface(AppConfig.loadTypeface(this));
        getStartedButton = (ImageView) findViewById(R.id.getstarted);
        showMoreButton = (ImageView) findViewById(R.id.showmoreapp);
        rateButton = (ImageView) findViewById(R.id.rateasapp);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1020 lets onActivityResult finish this screen when
                // SecondSplashActivity replies RESULT_OK. The interstitial is shown right after
                // the launch.
                startActivityForResult(new Intent(FirstSplashActivity.this, SecondSplashActivity.class), 1020);
                showInterstitialAd();
            }
        });
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure, including a null or malformed moreAppsUrl, ends in the same
                    // toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.moreAppsUrl)));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page through the market scheme; if no installed app handles it,
                // ActivityNotFoundException leads to the toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FirstSplashActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        appRecycler = (RecyclerView) findViewById(R.id.rvApplist);
        appRecycler.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(FirstSplashActivity.this, 3, GridLayoutManager.VERTICAL, false);
        appRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Seeds and reads the "gm" preference so that FirstRunTask is started a single time, on the
     * first call made while a connection is available.
     */
    private void fetchAppLinks(String appName) {
        // The preferences file is named after the package.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        launchState = prefs.getString("gm", "");
        if (adState == 0) {
            // On a first launch "gm" is absent and reads as "", so it is stored as "0" and read
            // back; later calls find "0" or "1" and skip this step.
            if (launchState.equals("")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gm", "0");
                // commit writes synchronously, so the read on the next line already sees "0".
                editor.commit();
                launchState = prefs.getString("gm", "");
            }
        }
        // runs the task only once, on the first launch with a connection
        if (AppConfig.isNetworkAvailable(FirstSplashActivity.this)) {
            try {
                // The marker becomes "1" right after the task starts, so later calls skip it. An
                // offline first launch leaves "0", and the task starts on the next online call.
                // Exceptions are dropped, and one thrown before commit leaves the marker
                // unchanged.
                if (launchState.equals("0")) {
                    new FirstRunTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * starts to get splash ads data
     */
    private void loadSplashLinks() {
        // This activity is passed as the callback target; false matches the splash branch of
        // onAppsLoaded.
        appLinkLoader.fetchSplashData(FirstSplashActivity.this, "/app_link/media_app_zone_splash/", false);
    }

    /**
     * starts to get exit ads data
     */
    private void loadExitLinks() {
        appLinkLoader.fetchSplashData(FirstSplashActivity.this, "/app_link/media_app_zone_exit/", true);
    }

    /**
     * loads the stored splash data
     */
    private void loadCachedLinks() {
        // Offline fallback that reads the JSON saved under "splash_json"; a missing or empty value
        // leaves the grid as it was.
        String storedData = AppConfig.getPreference(FirstSplashActivity.this, "splash_json");
        if (!TextUtils.isEmpty(storedData)) {
            try {
                JSONObject splashData = new JSONObject(storedData);
                // getBoolean throws when "status" is missing, which ends in the catch; a false
                // status skips everything below.
                boolean status = splashData.getBoolean("status");
                if (status) {
                    // optString returns "" for a missing key, so only a non-empty link replaces
                    // the shared AppConfig value.
                    if (splashData.optString("ac_link") != null && !TextUtils.isEmpty(splashData.optString("ac_link"))) {
                        AppConfig.moreAppsUrl = splashData.optString("ac_link");
                    }
                    if (splashData.optString("privacy_link") != null && !TextUtils.isEmpty(splashData.optString("privacy_link"))) {
                        AppConfig.privacyPolicyUrl = splashData.optString("privacy_link");
                    }
                    // A missing "data" array throws here, after the links above have already been
                    // stored.
                    JSONArray jsonArray = splashData.getJSONArray("data");
                    // An empty array keeps whatever the grid showed before.
                    if (jsonArray.length() != 0) {
                        ArrayList<AppEntry> appList = appLinkLoader.parseApps(jsonArray);
                        showAppList(appList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a new adapter on every call instead of updating the old one, and makes the grid
     * visible.
     */
    private void showAppList(ArrayList<AppEntry> appList) {
        appRecycler.setVisibility(View.VISIBLE);
        appAdapter = new AppListAdapter(FirstSplashActivity.this, appList);
        appRecycler.setAdapter(appAdapter);
    }

    @Override
    public void onAppsLoaded(ArrayList<AppEntry> appEntries, boolean isFromExit) {
        // Splash answers set AppConfig.appList and refresh the grid; exit answers only set
        // AppConfig.moreAppList. Null or empty input becomes a new empty list, so both fields stay
        // non-null and an empty grid is shown.
        if (!isFromExit) {
            ArrayList<AppEntry> appList = null;
            if (appEntries != null && appEntries.size() > 0) {
                appList = appEntries;
                AppConfig.appList = appEntries;
            } else {
                AppConfig.appList = new ArrayList<>();
                appList = AppConfig.appList;
            }
            showAppList(appList);
        } else {
            if (appEntries != null && appEntries.size() > 0) {
                AppConfig.moreAppList = appEntries;
            } else {
                AppConfig.moreAppList = new ArrayList<>();
            }
        }
    }


    /**
     * loads ad apps and pages
     */
    public void loadAdsAndApps() {
        // Online, the splash list is fetched, and the exit list is fetched only while
        // AppConfig.moreAppList is empty. A non-empty AppConfig.appList is shown at once;
        // otherwise loadSplashLinks is called again. Offline, only the cached JSON is used. size()
        // is called on both lists, so neither may be null.
        if (AppConfig.isNetworkAvailable(FirstSplashActivity.this)) {
            loadSplashLinks();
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


    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent i) {
        super.onActivityResult(requestcode, resultcode, i);

        // 1020 comes from the get-started button. RESULT_OK arrives when SecondSplashActivity
        // finishes after its exit screen returned RESULT_OK, so this screen closes too.
        if (requestcode == 1020 && resultcode == RESULT_OK) {
            finish();
        } else if (requestcode == 1023 && resultcode == RESULT_OK) {
            finish();
        }
    }
}
