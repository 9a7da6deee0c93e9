/*
 * Fetches a JSON list of promoted apps for the splash or exit screen over Volley, from a URL built
 * from AppConfig's base URL, the ad type and the app id. On success it caches the raw response,
 * copies the privacy and more-apps links into AppConfig fields, parses the data array into
 * AppEntry objects and passes them to the context as a LoadCallback, tagged with the isExit flag.
 * The failure paths shown pass null to the same callback instead. One static request queue,
 * created lazily, serves every call.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;
import media.mixer.app.myphotocontactdialer.Splash_Exit.model.AppEntry;

public class AppLoader {
    /**
     * isExit echoes the flag given to fetchSplashData, so one receiver can tell splash results
     * from exit results.
     */
    public interface LoadCallback {
        void onAppsLoaded(ArrayList<AppEntry> entries, boolean isExit);
    }
    /**
     * Callers never set this; each delivery path reassigns it from the context just before calling
     * it.
     */
    LoadCallback callback;
    /** One queue for the whole app, on the application context, so no call starts another. */
    private static RequestQueue queue;


    /**
     * Reads three string keys from each element in order; a missing key or a non-object element
     * makes the whole result null, not a partial list. An empty array gives an empty list.
     * Example: two elements where the second lacks icon_link returns null.
     */
    public ArrayList<AppEntry> parseApps(JSONArray jsonArray) {
        ArrayList<AppEntry> result = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppEntry entry = new AppEntry();
                entry.setApplicationName(jsonArray.getJSONObject(i).getString("application_name"));
                entry.setApplicationLink(jsonArray.getJSONObject(i).getString("application_link"));
                entry.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                result.add(entry);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }


    // The given context is expected to implement LoadCallback; it receives the result.
    public void fetchSplashData(final Context context, String adtype, final boolean isExit) {

        try {
            // Later calls reuse this queue whatever context they pass.
            if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
            // No separator is added between baseUrl and adtype, so with adtype "x" and appId "7"
            // the URL is baseUrl followed by "x/7".
            String url = AppConfig.baseUrl  + adtype + "/" + AppConfig.appId;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.e("reponse v splash_screen", response.toString());
                                if (response == null) {
                                    callback = (LoadCallback) context;
                                    callback.onAppsLoaded(null, isExit);
                                } else {

                                    // Cache the raw response under the exit or splash key
                                    if (isExit) {
                                        // The key depends on isExit, so splash and exit caches do
                                        // not overwrite each other.
                                        AppConfig.savePreference(context, "exit_json", response.toString());
                                    } else {
                                        AppConfig.savePreference(context, "splash_json", response.toString());

                                    }
                                    // Runs after caching, so if either key is missing the response
                                    // is already saved, yet the catch below reports null.
                                    AppConfig.privacyPolicyUrl = response.getString("privacy_link");
                                    AppConfig.moreAppsUrl = response.getString("ac_link");

                                    JSONArray jsonArray = response.getJSONArray("data");
                                    if (jsonArray != null) {
                                        callback = (LoadCallback) context;
                                        // parseApps may itself return null, which is passed on
                                        // unchanged.
                                        callback.onAppsLoaded(parseApps(jsonArray), isExit);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (LoadCallback) context;
                                callback.onAppsLoaded(null, isExit);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports network, HTTP status and parse failures here; each one
                    // becomes a null result.
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (LoadCallback) context;
                    callback.onAppsLoaded(null, isExit);
                }
            });

            // The request runs asynchronously; the result arrives later through a listener, not on
            // return.
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or queueing the request report null before this method
            // returns.
            callback = (LoadCallback) context;
            callback.onAppsLoaded(null, isExit);

        }
    }
}
