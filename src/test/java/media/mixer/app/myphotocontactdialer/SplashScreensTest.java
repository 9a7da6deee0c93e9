/*
 * Runs the splash, exit and privacy screens against the promo server held by AppHost, with each
 * test in its own AppHost block, some of them seeded from a JSON file under
 * src/test/resources/promo. The app lists load after a connectivity broadcast: connectivityChanged
 * sends one and idles, and AppHost.idleUntil waits for the background fetch to finish. Results
 * land in AppConfig's static fields and in the splash_json preference, which tests read and at
 * times set or clear themselves. Results between screens are delivered by hand with receiveResult.
 */
package media.mixer.app.myphotocontactdialer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.StartBtnActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.ExitActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.FirstSplashActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.SecondSplashActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.WebActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;

/** The splash, menu, exit and privacy screens against the promoted-apps server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreensTest {
    /**
     * These are the privacy and more-apps links that the server's data is expected to carry.
     */
    private static final String PRIVACY = "https://apps.example/privacy", MORE = "https://apps.example/more";

    @Test
    public void firstSplashGridShowsServerAppsAndOpensTheirLinks() throws Exception {
        try (AppHost host = new AppHost()) {
            FirstSplashActivity first = AppHost.launch();
            RecyclerView grid = first.findViewById(R.id.rvApplist);
            // There is no adapter until a connectivity broadcast starts the load.
            assertNull(grid.getAdapter());
            connectivityChanged();
            // iconColor gives 0 until an icon is a bitmap, so this wait also covers the icon
            // downloads. It ends only when the three centre pixels equal the given ARGB values in
            // row order.
            AppHost.idleUntil(() -> grid.getChildCount() == 3 && iconColor(grid, 0) == 0xFFD32F2F
                    && iconColor(grid, 1) == 0xFF388E3C && iconColor(grid, 2) == 0xFF1976D2);
            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(Arrays.asList("Sample App One", "Sample App Two", "Sample App Three"), names(grid));
            // The raw server response is kept in the splash_json preference.
            assertTrue(AppConfig.getPreference(first, "splash_json").contains("Sample App Three"));

            // Tapping the second row opens that app's own link with ACTION_VIEW.
            grid.getChildAt(1).performClick();
            assertView("https://apps.example/app2", shadowOf(first).getNextStartedActivity());
        }
    }

    @Test
    public void firstSplashButtonsAndTheFirstRunReportOnce() throws Exception {
        try (AppHost host = new AppHost()) {
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network, the launch stores "0" as gm and sends no report.
            shadowOf(cm).setActiveNetworkInfo(null);
            FirstSplashActivity offline = AppHost.launch();
            AppHost.backgroundTasksDone();
            assertEquals("0", offline.getSharedPreferences(offline.getPackageName(), 0).getString("gm", null));
            assertTrue(host.server.reports().isEmpty());

            // Once the network is restored, one launch sends a single form-encoded report with the
            // app name and package, and gm becomes "1".
            shadowOf(cm).setActiveNetworkInfo(network);
            FirstSplashActivity first = AppHost.launch();
            AppHost.idleUntil(() -> host.server.reports().size() == 1);
            assertEquals("app_name=My+Photo+Contact+Dialer&package=" + first.getPackageName(),
                    host.server.reports().get(0));
            assertEquals("1", first.getSharedPreferences(first.getPackageName(), 0).getString("gm", null));
            // With gm at "1", a further launch adds no second report.
            AppHost.launch();
            AppHost.backgroundTasksDone();
            assertEquals(1, host.server.reports().size());

            connectivityChanged();
            // The more-apps link is only known after a load, so the test waits for moreAppsUrl
            // before clicking.
            AppHost.idleUntil(() -> AppConfig.moreAppsUrl != null);
            first.findViewById(R.id.showmoreapp).performClick();
            assertView(MORE, shadowOf(first).getNextStartedActivity());
            first.findViewById(R.id.rateasapp).performClick();
            assertView("market://details?id=" + first.getPackageName(), shadowOf(first).getNextStartedActivity());
            first.findViewById(R.id.getstarted).performClick();
            // peek leaves the started intent in place so that AppHost.follow can take it next.
            assertEquals(1020, shadowOf(first).peekNextStartedActivityForResult().requestCode);
            AppHost.follow(first, SecondSplashActivity.class);

            // With checkActivities on, Robolectric throws for an intent that nothing resolves, so
            // no store app is found.
            shadowOf(app()).checkActivities(true); // no market app: the rate button only toasts
            first.findViewById(R.id.rateasapp).performClick();
            assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void secondSplashButtonsRowAndBannerFallback() throws Exception {
        try (AppHost host = new AppHost()) {
            SecondSplashActivity second = getStarted(firstWithApps());
            View banner = second.findViewById(R.id.banner);
            RecyclerView row = second.findViewById(R.id.rv_splash_apps);
            // The banner stays hidden until a connectivity broadcast; then the row fills with
            // three apps and the banner shows.
            assertEquals(View.GONE, banner.getVisibility());
            connectivityChanged();
            AppHost.idleUntil(() -> row.getChildCount() == 3 && banner.getVisibility() == View.VISIBLE);
            assertEquals(RecyclerView.HORIZONTAL, ((GridLayoutManager) row.getLayoutManager()).getOrientation());
            // The names are compared as sets, so the row's order is not checked.
            assertEquals(new HashSet<>(Arrays.asList("Sample App One", "Sample App Two", "Sample App Three")),
                    new HashSet<>(names(row)));

            second.findViewById(R.id.ll_Start).performClick();
            assertEquals(StartBtnActivity.class.getName(),
                    shadowOf(second).getNextStartedActivity().getComponent().getClassName());
            second.findViewById(R.id.ll_More).performClick();
            assertView(MORE, shadowOf(second).getNextStartedActivity());
            second.findViewById(R.id.ll_Rate).performClick();
            assertView("market://details?id=" + second.getPackageName(), shadowOf(second).getNextStartedActivity());

            // The privacy screen's toolbar must be titled Privacy Policy, and its WebView must
            // load PRIVACY.
            WebActivity web = AppHost.open(second, R.id.ll_Privacy, WebActivity.class);
            Toolbar toolbar = web.findViewById(R.id.toolbar);
            assertEquals("Privacy Policy", toolbar.getTitle().toString());
            assertEquals(PRIVACY, shadowOf((WebView) web.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
            // The toolbar's ImageButton child is its navigation button, and clicking it must
            // finish the screen.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            assertTrue(web.isFinishing());

            // Share starts a chooser wrapping ACTION_SEND. Its stream is the content URI for
            // shared/image.png under this package's provider, and the file behind it in the
            // external cache directory must be non-empty.
            second.findViewById(R.id.ll_Share).performClick();
            Intent chooser = shadowOf(second).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.parse("content://" + second.getPackageName() + ".provider/shared/image.png"),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(new File(second.getExternalCacheDir(), "image.png").length() > 0);
        }
    }

    @Test
    public void backOpensExitAppsAndYesClosesTheChain() throws Exception {
        try (AppHost host = new AppHost()) {
            FirstSplashActivity first = firstWithApps();
            SecondSplashActivity second = getStarted(first);
            second.onBackPressed();
            // Back on the second splash starts the exit screen for result with request code 3.
            assertEquals(3, shadowOf(second).peekNextStartedActivityForResult().requestCode);
            ExitActivity exit = AppHost.follow(second, ExitActivity.class);
            GridView grid = exit.findViewById(R.id.gv_exit_apps);
            AppHost.idleUntil(() -> grid.getChildCount() == 3);
            // The exit screen lists the second set of apps, Four to Six, not the ones shown on the
            // splashes.
            assertEquals(Arrays.asList("Sample App Four", "Sample App Five", "Sample App Six"), names(grid));
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            assertView("https://apps.example/app6", shadowOf(exit).getNextStartedActivity());

            // No finishes the exit screen, and passing its result back leaves the second splash
            // open.
            exit.findViewById(R.id.btn_no).performClick();
            assertTrue(exit.isFinishing());
            shadowOf(second).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
            assertFalse(second.isFinishing());

            second.onBackPressed();
            exit = AppHost.follow(second, ExitActivity.class);
            // Yes closes the whole chain: the exit screen's result finishes the second splash, and
            // the second splash's result, passed back by hand, finishes the first.
            exit.findViewById(R.id.btn_yes).performClick();
            assertTrue(exit.isFinishing());
            shadowOf(second).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
            assertTrue(second.isFinishing());
            assertFalse(first.isFinishing());
            shadowOf(first).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), null);
            assertTrue(first.isFinishing());
        }
    }

    @Test
    public void permissionsAreAskedForAndADenialClosesTheScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            FirstSplashActivity first = AppHost.launch();
            PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
            // The request uses code 111 and asks for five permissions, compared as a set because
            // their order is not fixed.
            assertEquals(111, request.requestCode);
            assertEquals(new HashSet<>(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
                    "android.permission.WRITE_CONTACTS", "android.permission.READ_CALL_LOG")),
                    new HashSet<>(Arrays.asList(request.requestedPermissions)));
            // A new int array is all zeros, which is PERMISSION_GRANTED for every entry, so the
            // screen stays open.
            int[] results = new int[5];
            first.onRequestPermissionsResult(111, request.requestedPermissions, results);
            assertFalse(first.isFinishing());
            // Setting one entry to -1, PERMISSION_DENIED, must bring up the toast and finish the
            // screen.
            results[3] = -1;
            first.onRequestPermissionsResult(111, request.requestedPermissions, results);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
            assertTrue(first.isFinishing());
        }
    }

    @Test
    public void serverErrorOrBadAppEntryGivesAnEmptyList() throws Exception {
        try (AppHost host = new AppHost(new File("src/test/resources/promo/bad_app.json"))) {
            String base = AppConfig.baseUrl;
            AppConfig.baseUrl = host.server.base() + "/missing?"; // the rest of the URL becomes the query: 404
            FirstSplashActivity first = AppHost.launch();
            RecyclerView grid = first.findViewById(R.id.rvApplist);
            connectivityChanged();
            // On a failed request the adapter is still set, but it is empty, and splash_json is
            // stored empty.
            AppHost.idleUntil(() -> grid.getAdapter() != null);
            assertEquals(0, grid.getAdapter().getItemCount());
            assertEquals("", AppConfig.getPreference(first, "splash_json"));

            AppConfig.baseUrl = base; // an app without icon_link
            connectivityChanged();
            // Waits until the response is stored, then idles so the list is rebuilt from it. An
            // entry without icon_link must leave both the adapter and appList empty.
            AppHost.idleUntil(() -> !AppConfig.getPreference(first, "splash_json").isEmpty());
            shadowOf(getMainLooper()).idle();
            assertEquals(0, grid.getAdapter().getItemCount());
            assertTrue(AppConfig.appList.isEmpty());
        }
    }

    @Test
    public void missingPrivacyLinkGivesEmptyListAndPrivacyToast() throws Exception {
        try (AppHost host = new AppHost(new File("src/test/resources/promo/no_privacy.json"))) {
            FirstSplashActivity first = AppHost.launch();
            RecyclerView grid = first.findViewById(R.id.rvApplist);
            connectivityChanged();
            AppHost.idleUntil(() -> grid.getAdapter() != null);
            assertEquals(0, grid.getAdapter().getItemCount());
            assertTrue(AppConfig.getPreference(first, "splash_json").contains("\"ac_link\"")); // kept before the keys are read
            // Without the privacy link, moreAppsUrl also stays unset.
            assertNull(AppConfig.moreAppsUrl);

            SecondSplashActivity second = getStarted(first);
            // The intent that was already waiting is noted, so the assertSame below proves the
            // privacy click started nothing new and only toasted.
            Intent before = shadowOf(second).peekNextStartedActivity();
            second.findViewById(R.id.ll_Privacy).performClick();
            assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
            assertSame(before, shadowOf(second).peekNextStartedActivity()); // no WebActivity
        }
    }

    @Test
    public void offlineShowsTheKeptList() throws Exception {
        try (AppHost host = new AppHost()) {
            FirstSplashActivity online = AppHost.launch();
            RecyclerView onlineGrid = online.findViewById(R.id.rvApplist);
            connectivityChanged();
            AppHost.idleUntil(() -> onlineGrid.getChildCount() == 3);
            // After one online load, the server is stopped, the static lists are cleared and the
            // network is removed, so the next launch can only use the kept splash_json.
            host.server.stop();
            AppConfig.appList = new java.util.ArrayList<>();
            AppConfig.moreAppsUrl = null;
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);

            FirstSplashActivity first = AppHost.launch();
            RecyclerView grid = first.findViewById(R.id.rvApplist);
            connectivityChanged();
            AppHost.idleUntil(() -> grid.getChildCount() == 3);
            assertEquals(Arrays.asList("Sample App One", "Sample App Two", "Sample App Three"), names(grid));
            // The more-apps link is restored from that same kept response.
            assertEquals(MORE, AppConfig.moreAppsUrl);
        }
    }

    /** From the start to the first splash, with both app lists loaded. */
    private static FirstSplashActivity firstWithApps() throws Exception {
        FirstSplashActivity first = AppHost.launch();
        connectivityChanged();
        // Waits until both the splash list and the exit list hold their three apps.
        AppHost.idleUntil(() -> AppConfig.appList.size() == 3 && AppConfig.moreAppList.size() == 3);
        return first;
    }

    private static SecondSplashActivity getStarted(FirstSplashActivity first) {
        // Clicks get-started on the first splash and brings up the SecondSplashActivity it starts.
        return AppHost.open(first, R.id.getstarted, SecondSplashActivity.class);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The broadcast goes out first and the looper is then idled, so registered receivers run
     * before the caller goes on.
     */
    private static void connectivityChanged() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks that the intent is an ACTION_VIEW whose data string is exactly the given link.
     */
    private static void assertView(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    /**
     * Reads txtName from each child that is laid out, so rows not attached at the time are not
     * included.
     */
    private static java.util.List<String> names(ViewGroup list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /**
     * Returns 0 while the icon is not a BitmapDrawable; otherwise it returns the centre pixel, for
     * example pixel (24, 24) of a 48×48 icon.
     */
    private static int iconColor(ViewGroup list, int i) {
        Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.imgLogo)).getDrawable();
        if (!(icon instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
