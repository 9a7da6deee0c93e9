package media.mixer.app.myphotocontactdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import media.mixer.app.myphotocontactdialer.Splash_Exit.activities.FirstSplashActivity;

/**
 * The start: launches the app as a phone's launcher does and follows it to the first splash screen,
 * saving each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @Test
    public void launcherReachesFirstSplash() throws Exception {
        try (AppHost host = new AppHost()) {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            AppHost.screenshot(splash, "1_splash_screen");

            AppHost.idleUntil(() -> splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(FirstSplashActivity.class.getName(), next.getComponent().getClassName());

            FirstSplashActivity first = Robolectric.buildActivity(FirstSplashActivity.class, next).setup().get();
            AppHost.screenshot(first, "2_first_splash");
            assertTrue(!first.isFinishing());
        }
    }
}
