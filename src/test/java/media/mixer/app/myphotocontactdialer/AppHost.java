/*
 * Test setup that resets the app's static state as a new process has it. It starts a local promo
 * server, whose base URL goes into AppConfig, and registers one content provider for the contacts,
 * call log and media authorities. Its static helpers drive Robolectric: they start the launcher
 * activity, turn started intents into new activities, run the paused main looper until a condition
 * holds, and wait for AsyncTask's serial queue to drain. Each test creates one and closes it
 * afterwards, so queued background tasks finish before the server stops.
 */
package media.mixer.app.myphotocontactdialer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.FirstSplashActivity;
import media.mixer.app.myphotocontactdialer.Splash_Exit.util.AppConfig;
import media.mixer.app.myphotocontactdialer.stubs.PromoServer;
import media.mixer.app.myphotocontactdialer.stubs.SystemProviders;

/**
 * What the start and the tests run the app on: the promoted-apps server and the system providers
 * stand-ins, with the app's process-wide state as a fresh process has it.
 */
public final class AppHost implements AutoCloseable {
    /**
     * Started in the constructor and stopped in close.
     */
    public final PromoServer server;

    public AppHost() throws Exception {
        this(new File("stubs/promo_apps.json"));
    }

    public AppHost(File data) throws Exception {
        // Nulls PrefsManager's private static instance field by reflection, so no object cached by
        // an earlier test in the same process is kept.
        java.lang.reflect.Field prefs = PrefsManager.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // The lists become empty rather than null, and the two URLs are cleared. baseUrl and
        // appZoneUrl are assigned only after start(), from server.base().
        AppConfig.appList = new ArrayList<>();
        AppConfig.moreAppList = new ArrayList<>();
        AppConfig.privacyPolicyUrl = null;
        AppConfig.moreAppsUrl = null;
        server = new PromoServer(data);
        server.start();
        AppConfig.baseUrl = server.base() + "/dj/service/";
        // appZoneUrl is baseUrl plus GS/media_app_zone, both on the local server, so
        // FirstRunTask's report reaches it.
        AppConfig.appZoneUrl = server.base() + "/dj/service/GS/media_app_zone";
        // One provider class serves all three semicolon-separated authorities, so contacts, call
        // log and media queries all go to it.
        Robolectric.setupContentProvider(SystemProviders.class, "com.android.contacts;call_log;media");
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as a phone's launcher does. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager's MAIN/LAUNCHER lookup, so the class
        // started follows the manifest. setup() then takes the activity through create, start,
        // resume and visible.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** The app from its start: the launcher activity, until the ads' no fill moves it on. */
    public static FirstSplashActivity launch() throws Exception {
        Activity splash = startLauncher();
        // Waits on isFinishing rather than a fixed time, because follow needs the launcher's
        // next-started intent, which exists only once it has moved on.
        idleUntil(splash::isFinishing);
        return follow(splash, FirstSplashActivity.class);
    }

    /** Shows the activity that from started last, as the system would, after checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks the view id on from and shows the activity that click started. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return follow(from, type);
    }

    /** Runs the paused main looper (and its clock) until done holds; worker threads get real time. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The wait is capped at 15 s of wall time. Each pass advances the main looper's clock by
        // 16 ms and then sleeps 10 ms, so worker threads get real time to post their results back.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    /** Saves what the activity's window shows as target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Needs a laid-out window: a decor of zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; the result of mkdirs is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** AsyncTask's serial executor runs tasks in order: once this one ran, earlier ones are done. */
    public static void backgroundTasksDone() throws Exception {
        // A no-op task whose get returns only after it has run. After 15 s, get throws a
        // TimeoutException instead.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(15, TimeUnit.SECONDS);
    }

    /** The app's background tasks (the first-run report) finish before the server goes. */
    @Override
    public void close() throws Exception {
        backgroundTasksDone();
        server.stop();
    }
}
