/*
 * Drives the dial-pad home-screen widget under Robolectric: createWidget runs the provider's
 * onUpdate, clicks fire the key PendingIntents whose broadcasts the provider answers, and the
 * repeating alarm from onUpdate is fired by hand to start DialpadService and make it repaint. The
 * code under test reads its settings from shared state only: the photo, theme and typed number in
 * PrefsManager and the background choice in the "key" preferences file. Each test therefore writes
 * them before the step that reads them. Since every update yields a fresh view, the tests fetch
 * getViewFor again after each action.
 */
package media.mixer.app.myphotocontactdialer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.dialerwidget.DialpadService;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.dialerwidget.DialpadWidgetProvider;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;

/** The dial-pad widget on a home screen, its key broadcasts and its repainting service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

    /** Robolectric drops updateAppWidget(ComponentName, views); the system applies it to each of the provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds gives the ids createWidget made for this provider, so one update by
            // component reaches every such widget; with none, nothing changes.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Keypad order is 1 to 9, *, 0, #. The arrays are parallel, with IMAGES[i] and TEXTS[i]
     * belonging to KEYS[i], and clicking KEYS in this order types "123456789*0#".
     */
    private static final int[] KEYS = {R.id.fl_1, R.id.fl_2, R.id.fl_3, R.id.fl_4, R.id.fl_5, R.id.fl_6,
            R.id.fl_7, R.id.fl_8, R.id.fl_9, R.id.fl_star, R.id.fl_0, R.id.fl_hash};
    private static final int[] IMAGES = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6,
            R.id.img_7, R.id.img_8, R.id.img_9, R.id.img_star, R.id.img_0, R.id.img_hash};
    private static final int[] TEXTS = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6,
            R.id.txt_7, R.id.txt_8, R.id.txt_9, R.id.txt_star, R.id.txt_0, R.id.txt_hash};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The alarm shadow only records what the provider schedules and cancels; nothing fires until a
     * test sends the PendingIntent.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** A full update replaces the widget's views, as on a home screen. */
    @Before
    public void fullUpdatesRecreateTheViews() {
        // Every update then inflates a new view and applies the RemoteViews to it, so a view
        // fetched before an action is stale after it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    private static int resOf(View root, int id) {
        // Tells which drawable resource the image came from, so tests can compare it with ids such
        // as R.drawable.key_3 or bg4.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String number(View root) {
        return ((TextView) root.findViewById(R.id.w_edit_txt_keypad_search)).getText().toString();
    }

    private static int bgPixel(View root) {
        // storePhoto paints the whole photo one colour, so this single pixel equals that colour
        // whenever the photo is the background.
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.w_img_keypad_bg)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static void assertTheme(View root, int key, int call, int colour) {
        for (int i = 0; i < IMAGES.length; i++) {
            assertEquals(key, resOf(root, IMAGES[i]));
            assertEquals(colour, ((TextView) root.findViewById(TEXTS[i])).getCurrentTextColor());
        }
        assertEquals(call, resOf(root, R.id.img_keypad_call));
    }

    private static void storePhoto(int colour) {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setDialpadPhoto(ImageUtils.encodeBitmapToBase64(photo));
    }

    private void setBackground(boolean isdef, int defno) {
        // commit writes before returning, so the next onUpdate or service run sees the choice. In
        // these tests isdef true with defno 3 shows bg4, while isdef false ignores defno and shows
        // the stored photo.
        app.getSharedPreferences("key", Context.MODE_PRIVATE).edit().putBoolean("isdef", isdef).putInt("defno", defno).commit();
    }

    private void click(int widgetId, int viewId) {
        // performClick is true only if a click handler is bound, so a key with no PendingIntent
        // fails here.
        assertTrue(widgets.getViewFor(widgetId).findViewById(viewId).performClick());
        // Delivers the broadcast to the provider and applies its update before the caller reads
        // the view.
        shadowOf(getMainLooper()).idle();
    }

    /** Fires the alarm that onUpdate scheduled and runs the service it starts. */
    private void runScheduledService() throws Exception {
        // peekNextScheduledAlarm leaves the repeating alarm scheduled, so this helper can run more
        // than once; sending it only records a service start.
        alarms.peekNextScheduledAlarm().operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DialpadService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services itself, so the service is built from the
        // recorded intent and onStartCommand is called directly.
        Robolectric.buildService(DialpadService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void onUpdateBindsKeysThemeAndPhotoSchedulesServiceAndOnDisabledCancelsIt() throws Exception {
        try (AppHost host = new AppHost()) {
            storePhoto(Color.RED);
            setBackground(false, 0);
            // createWidget inflates layout_widget and calls onUpdate for the new id, which binds
            // everything asserted below.
            int id = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            View view = widgets.getViewFor(id);

            // With no theme stored, the keys use key_3, call_3 and key_text_3.
            assertTheme(view, R.drawable.key_3, R.drawable.call_3, app.getColor(R.color.key_text_3));
            assertEquals(Color.RED, bgPixel(view));
            for (int key : KEYS) assertTrue(view.findViewById(key).hasOnClickListeners());
            assertTrue(view.findViewById(R.id.w_img_keypad_backspace).hasOnClickListeners());
            assertTrue(view.findViewById(R.id.img_keypad_call).hasOnClickListeners());

            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            // The repaint alarm repeats every 1000 ms and targets the service directly, not a
            // broadcast.
            assertEquals(1000L, alarm.getIntervalMs());
            assertTrue(shadowOf(alarm.operation).isServiceIntent());
            assertEquals(DialpadService.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            setBackground(true, 3); // a chosen built-in background wins over the photo
            int second = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            assertEquals(R.drawable.bg4, resOf(widgets.getViewFor(second), R.id.w_img_keypad_bg));

            // The last widget removed: the system tells the provider (a fresh instance per broadcast).
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                    .setComponent(new ComponentName(app, DialpadWidgetProvider.class)));
            shadowOf(getMainLooper()).idle();
            // No alarm left means onDisabled cancelled what both onUpdate calls scheduled.
            assertNull(alarms.peekNextScheduledAlarm());
        }
    }

    @Test
    public void keyBroadcastsBuildTheNumberBackDeletesAndCallDials() throws Exception {
        try (AppHost host = new AppHost()) {
            storePhoto(Color.GREEN);
            setBackground(false, 0);
            int id = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            click(id, R.id.fl_5);
            click(id, R.id.img_keypad_call); // without CALL_PHONE: no call, and the receiver does not throw
            assertNull(shadowOf(app).getNextStartedActivity());
            // The "5" typed before the refused call is missing from the result, so that press
            // still emptied the number.
            for (int key : KEYS) click(id, key);
            assertEquals("123456789*0#", number(widgets.getViewFor(id)));
            assertEquals(Color.GREEN, bgPixel(widgets.getViewFor(id))); // keys keep the photo background

            click(id, R.id.w_img_keypad_backspace);
            assertEquals("123456789*0", number(widgets.getViewFor(id)));
            // The backspaced number is also stored as PrefsManager's search value, not only shown.
            assertEquals("123456789*0", PrefsManager.getInstance(app).getSearch());

            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
            click(id, R.id.img_keypad_call);
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The number goes into the tel: URI as typed, with the * not escaped.
            assertEquals("tel:123456789*0", call.getData().toString());
            assertEquals("", number(widgets.getViewFor(id)));
            assertEquals("", PrefsManager.getInstance(app).getSearch());
        }
    }

    @Test
    public void serviceRepaintsTheWidgetFromThemeAndChosenBackground() throws Exception {
        try (AppHost host = new AppHost()) {
            int id = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            click(id, R.id.fl_5);
            // Theme 1 shows key_2, call_2 and key_text_2 below.
            PrefsManager.getInstance(app).setTheme(1);
            setBackground(true, 3);
            runScheduledService();

            View view = widgets.getViewFor(id);
            assertTheme(view, R.drawable.key_2, R.drawable.call_2, app.getColor(R.color.key_text_2));
            assertEquals(R.drawable.bg4, resOf(view, R.id.w_img_keypad_bg));
            assertEquals("5", number(view)); // the typed number and the keys survive the repaint
            for (int key : KEYS) assertTrue(view.findViewById(key).hasOnClickListeners());
        }
    }

    @Test
    public void serviceShowsTheStoredPhotoElseTheDefaultBackground() throws Exception {
        try (AppHost host = new AppHost()) {
            int id = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            // With isdef false, defno is ignored and the stored photo wins.
            setBackground(false, 3);
            storePhoto(Color.BLUE);
            runScheduledService();
            assertEquals(Color.BLUE, bgPixel(widgets.getViewFor(id)));

            // After the stored photo is replaced this way, the next repaint shows the default_bg
            // resource instead of a photo.
            PrefsManager.getInstance(app).setDialpadPhoto("");
            runScheduledService();
            assertEquals(R.drawable.default_bg, resOf(widgets.getViewFor(id), R.id.w_img_keypad_bg));
        }
    }

    @Test
    public void widgetRemoteViewsAppliedToANewViewShowNumberAndTheme() throws Exception {
        try (AppHost host = new AppHost()) {
            int id = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            // FLAG_NO_CREATE returns only a matching PendingIntent that already exists, else null
            // and send throws, so this reuses the one the provider bound for key 5.
            PendingIntent five = PendingIntent.getBroadcast(app, 0,
                    new Intent("opex.intent.action.NUM_5"), PendingIntent.FLAG_NO_CREATE);
            five.send();
            shadowOf(getMainLooper()).idle();
            View old = widgets.getViewFor(id);
            // Rebuilds the view from the layout and the last RemoteViews alone, so the number and
            // theme must travel in that last update.
            widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
            View view = widgets.getViewFor(id);

            assertNotSame(old, view);
            assertEquals("5", number(view));
            assertTheme(view, R.drawable.key_3, R.drawable.call_3, app.getColor(R.color.key_text_3));
        }
    }

    @Test
    public void backAndCallOnAnEmptyNumber() throws Exception {
        try (AppHost host = new AppHost()) {
            int id = widgets.createWidget(DialpadWidgetProvider.class, R.layout.layout_widget);
            click(id, R.id.w_img_keypad_backspace);
            assertEquals("", number(widgets.getViewFor(id)));
            assertEquals("", PrefsManager.getInstance(app).getSearch());

            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
            click(id, R.id.img_keypad_call);
            // An empty number with the permission granted gives a toast and no call.
            assertEquals("Please enter number.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
