/*
 * Keeps the screen it was made with. On every broadcast it receives, it calls that screen's
 * loadAdsAndApps if the screen is one of the two splash activities; any other context is ignored.
 */
package media.mixer.app.myphotocontactdialer.Splash_Exit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.FirstSplashActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.SecondSplashActivity;

/**
 * Registered by the splash screens for connectivity changes; each change reloads that screen's
 * ads and app list.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context screen;

    public NetworkChangeReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's own context and intent are never read; which screen reloads depends only
        // on the context given at construction.
        if (screen instanceof FirstSplashActivity) {
            ((FirstSplashActivity) screen).loadAdsAndApps();
        } else if (screen instanceof SecondSplashActivity) {
            ((SecondSplashActivity) screen).loadAdsAndApps();
        }
    }
}
