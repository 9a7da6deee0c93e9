/*
 * Makes one GET request in the background to AppConfig.appZoneUrl, with the first argument given
 * to execute and the package name as URL-encoded query parameters. Only the response code is
 * fetched, which makes the request complete. The body is never read, and an IOException is only
 * printed.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;

/**
 * Reports the app's first run to AppConfig.appZoneUrl with the app name and package.
 * FirstSplashActivity makes sure it runs once.
 */
public class FirstRunTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public FirstRunTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appName) {
        try {
            // Only appName[0] is used, so execute must be given at least one argument.
            URL url = new URL(AppConfig.appZoneUrl + "?app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and waits for the status line; the status itself
            // is ignored.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
