/*
 * Launches the app the way a phone's launcher would, saves a screenshot of the launch screen, and
 * waits until that screen is finishing. It then follows it to FirstSplashActivity, saves that
 * screen too, and checks that the first splash stays open. The AppHost in the try block is closed
 * when the test ends.
 */
package media.mixer.app.myphotocontactdialer;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // The host variable itself is never read; every step goes through AppHost's static
        // helpers, and the try-with-resources only makes sure the host is closed.
        try (AppHost host = new AppHost()) {
            Activity splash = AppHost.startLauncher();
            AppHost.screenshot(splash, "1_splash_screen");
            AppHost.idleUntil(splash::isFinishing);
            FirstSplashActivity first = AppHost.follow(splash, FirstSplashActivity.class);
            AppHost.screenshot(first, "2_first_splash");
            assertFalse(first.isFinishing());
        }
    }
}
