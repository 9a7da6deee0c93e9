/*
 * Static shared state and helpers for the splash and exit screens: service URLs, an app id, two
 * shared AppEntry lists, the privacy policy URL and the app name. String and boolean preferences
 * are kept in a private SharedPreferences file named after the app_name string resource. There is
 * also an active-network check and a loader for the bundled typeface.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import media.mixer.app.myphotocontactdialer.R;
import media.mixer.app.myphotocontactdialer.Splash_Exit.model.AppEntry;

public class AppConfig {
    public static String appZoneUrl = "http://apps.example/dj/service/GS/media_app_zone";
    public static String baseUrl = "http://apps.example/dj/service/";

    public static String appId = "YOUR_APP_ID";
    /**
     * Static, so all callers in the process share the same two lists.
     */
    public static ArrayList<AppEntry> appList = new ArrayList<>();
    public static ArrayList<AppEntry> moreAppList = new ArrayList<>();
    /**
     * All three start null; WebActivity loads privacyPolicyUrl only when it is non-null, and
     * getInstance sets appName.
     */
    public static String privacyPolicyUrl, moreAppsUrl, appName;

    private static AppConfig instance;

    /**
     * Returns "" both when the context is null and when the key is missing, so callers cannot tell
     * those two cases apart.
     */
    public static String getPreference(Context con, String key) {

        String value = "";
        if (con != null) {
            SharedPreferences preferences = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);
            value = preferences.getString(key, "");

        }
        return value;
    }

    public static AppConfig getInstance(Context context) {
        // appName is set again on every call, even after the single instance already exists.
        appName = context.getString(R.string.app_name);
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    // Write a Shared Preference
    public static void savePreference(Context con, String key,
                                      String value) {

        SharedPreferences preferences = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor settings = preferences.edit();
        settings.putString(key, value);
        // commit() writes to disk synchronously on the calling thread.
        settings.commit();

    }

    public static void saveBooleanPreference(Context con, String key,
                                             boolean value) {
        SharedPreferences preferences = con.getSharedPreferences(con.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor settings = preferences.edit();
        settings.putBoolean(key, value);
        settings.commit();
    }

    public static Boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network (null info) and when one exists but is not
        // connected.
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static Typeface loadTypeface(Context context){
        // Each call creates a new Typeface from this asset file.
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }
}
