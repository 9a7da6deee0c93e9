/*
 * Starts the app's start screen under Robolectric for each test and drives settings and the
 * screens it opens. Each test checks what was saved in the application's shared preferences, and
 * what the dial pad's keypad, or the widget's RemoteViews, shows afterwards. setUp builds a fresh
 * AppHost and a StartBtnActivity, and every test reaches further screens from that start screen
 * through AppHost.open. The tests advance the main looper themselves, with idle or idleFor, so
 * that posted work, delays and list layouts run at the point each check needs them. tearDown
 * closes the host after every test.
 */
package media.mixer.app.myphotocontactdialer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.AddContactActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.Call_LogHistory;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.Change_Fonts1;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.DefBackground;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.DialMainActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.SetPhotoActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.SettingsActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.StartBtnActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.ThemeActivity;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.dialerwidget.DialpadWidgetProvider;

/** The start screen, settings and the screens it opens, checked on the keypad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {
    /**
     * Held only so that tearDown can close it; the tests themselves call AppHost's static helpers.
     */
    private AppHost host;
    /**
     * The start screen every test begins from, built through setup() so it is already created,
     * started and resumed.
     */
    private StartBtnActivity start;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        start = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward, so delayed
     * posts still wait.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the resource id Robolectric recorded for the view's drawable, so images are compared
     * by id, such as R.drawable.btn_true, instead of by pixels.
     */
    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clicks the start screen's setting button and brings up the SettingsActivity that the click
     * started.
     */
    private SettingsActivity settings() {
        return AppHost.open(start, R.id.setting, SettingsActivity.class);
    }

    /** The dial pad from the start screen; its keypad tab shows first. */
    private DialMainActivity keypad() {
        DialMainActivity dial = AppHost.open(start, R.id.dial_pad, DialMainActivity.class);
        // Idling lets the dial pad's posted work finish before callers look up its keypad views.
        idle();
        return dial;
    }

    @Test
    public void startScreenOpensItsScreensAndNoFillHidesOverlay() {
        // The overlay must still show at 1900 ms and be gone at 2100 ms, so it hides somewhere
        // between those two times.
        View overlay = start.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, overlay.getVisibility());

        // The buttons and screens arrays are paired by index; for example index 1 clicks setting
        // and expects SettingsActivity, and every one of them must use request code 110.
        int[] buttons = {R.id.dial_pad, R.id.setting, R.id.call_hostroy};
        Class<?>[] screens = {DialMainActivity.class, SettingsActivity.class, Call_LogHistory.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            // getNextStartedActivityForResult takes the entry off Robolectric's list, so each pass
            // of the loop sees only the intent from its own click.
            IntentForResult sent = shadowOf(start).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), sent.intent.getComponent().getClassName());
            assertEquals(110, sent.requestCode);
        }
    }

    /** Settings' back layout gives RESULT_CANCELED, its back press RESULT_OK and the rate dialog. */
    private Dialog returnFromSettings(boolean backPress) {
        start.findViewById(R.id.setting).performClick();
        IntentForResult sent = shadowOf(start).getNextStartedActivityForResult();
        // The activity is built from the exact intent the start screen sent, so that same intent
        // can be handed back with the result below.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, sent.intent).setup().get();
        if (backPress) settings.onBackPressed();
        else settings.findViewById(R.id.ll_back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(backPress ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        Dialog before = ShadowDialog.getLatestDialog();
        // Robolectric does not carry results between activities, so settings' result code is
        // passed back to the start screen by hand.
        shadowOf(start).receiveResult(sent.intent, shadowOf(settings).getResultCode(), null);
        // The checks at 999 ms and then at 1001 ms pin the dialog's appearance to about one second
        // after the result arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is compared with the one that existed before this call, so a dialog left over
        // from an earlier call is not counted as new.
        return dialog == before ? null : dialog;
    }

    @Test
    public void okReturnShowsRateDialogUntilRated() {
        // Leaving settings through the back layout returns RESULT_CANCELED, and that never brings
        // up the rate dialog.
        assertNull(returnFromSettings(false));

        Dialog first = returnFromSettings(true);
        assertTrue(first.isShowing());
        // Cancelling the dialog does not set isRated, which is why the next back press shows it
        // again.
        first.cancel();
        Dialog second = returnFromSettings(true);   // not rated: it comes back
        assertTrue(second.isShowing());

        // Tapping rate must dismiss the dialog, store isRated as true, and open the store page for
        // this package with ACTION_VIEW.
        second.findViewById(R.id.rate).performClick();
        idle();
        assertFalse(second.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isRated", false));
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), market.getDataString());

        assertNull(returnFromSettings(true));        // rated: never again
    }

    @Test
    public void soundToggleFlipsIconFlagAndKeypadClick() {
        // Registers media info for the click sound's resource URI, with a 100 ms duration and no
        // preparation delay, so a player given that source has known media to prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app().getPackageName() + "/" + R.raw.buttonclick), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected, so the newest one in the list is the one the
        // latest keypad used for its click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SettingsActivity settings = settings();
        ImageView check = settings.findViewById(R.id.img_dial_check);
        // Sound starts on, since is_sound is read with a default of true.
        assertEquals(R.drawable.btn_true, resOf(check));
        // The first pass turns sound off and the second turns it back on. Each pass checks the
        // icon, the is_sound preference, and whether the newest player is playing after 5 is typed
        // on a keypad opened after the toggle.
        for (boolean on : new boolean[]{false, true}) {
            check.performClick();
            assertEquals(on ? R.drawable.btn_true : R.drawable.btn_false, resOf(check));
            assertEquals(on, PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("is_sound", true));
            DialMainActivity dial = keypad();
            dial.findViewById(R.id.fl_5).performClick();
            assertEquals("5", ((TextView) dial.findViewById(R.id.edit_txt_keypad_search)).getText().toString());
            assertEquals(on, players.get(players.size() - 1).isPlaying());
        }
    }

    @Test
    public void pickedPhotoBecomesKeypadBackground() throws Exception {
        // Writes a solid 40×30 PNG to the cache directory and records its path as a MediaStore
        // row, so the picked URI can be resolved to a real file.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 90));
        File file = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        Uri picked = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        SettingsActivity settings = settings();
        // The same pick is answered first with RESULT_CANCELED and then with RESULT_OK; both
        // answers carry the MediaStore URI.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            settings.findViewById(R.id.rl_select_photo).performClick();
            IntentForResult sent = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(1, sent.requestCode);
            Intent pick = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());
            shadowOf(settings).receiveResult(sent.intent, result, new Intent().setData(picked));
            if (result == Activity.RESULT_CANCELED) {    // a cancelled pick changes nothing
                // After the cancel, the next plain started intent is the chooser itself, and no
                // photo path has been stored.
                assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
                assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("dialpad_photo", ""));
            }
        }
        SetPhotoActivity set = AppHost.follow(settings, SetPhotoActivity.class);
        assertFalse(set.isFinishing()); // the preview stays up until save
        // The picked photo is not stored when the preview opens; only the save button writes it.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("dialpad_photo", ""));
        // Saving must finish the preview, set isdef to false in the "key" preferences, and store a
        // non-empty dialpad_photo.
        set.findViewById(R.id.img_save).performClick();
        assertTrue(set.isFinishing());
        assertFalse(app().getSharedPreferences("key", 0).getBoolean("isdef", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getString("dialpad_photo", "").isEmpty());

        // The keypad's background has the same 40×30 size as the picked file, and its centre pixel
        // (20, 15) has the colour that was written, so the picked image is shown at its own size.
        Bitmap shown = ((BitmapDrawable) keypad().findViewById(R.id.ll_keypad_bg).getBackground()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(Color.rgb(200, 40, 90), shown.getPixel(20, 15));

        // a pick with no file row (as from a document or cloud provider) gives nothing to set
        settings.findViewById(R.id.rl_select_photo).performClick();
        IntentForResult again = shadowOf(settings).getNextStartedActivityForResult();
        // Id 999 was never inserted into MediaStore, so there is no row and no file path behind
        // this URI, and the preview must finish at once.
        shadowOf(settings).receiveResult(again.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)));
        assertTrue(AppHost.follow(settings, SetPhotoActivity.class).isFinishing());
    }

    @Test
    public void tappedThemeMovesMarkAndStylesKeypad() {
        // The theme screen is opened from the settings screen's rl_select_theme button.
        ThemeActivity themes = AppHost.open(settings(), R.id.rl_select_theme, ThemeActivity.class);
        ViewGroup grid = themes.findViewById(R.id.list_themes);
        idle();
        // The grid holds three themes, and at the start the mark is on index 2.
        assertEquals(3, grid.getChildCount());
        assertMark(grid, 2);

        // Tapping the first theme's image must move the mark to index 0 and show the toast, whose
        // text is matched exactly as the app spells it.
        grid.getChildAt(0).findViewById(R.id.img_theme).performClick();
        idle();
        assertEquals("Theme apply sucessfully.", ShadowToast.getTextOfLatestToast());
        assertMark(grid, 0);

        DialMainActivity dial = keypad();
        // After the theme is chosen, the keys, the hash key and the call button use the key_1 and
        // call_1 drawables, and the key text is white.
        assertEquals(R.drawable.key_1, resOf(dial.findViewById(R.id.img_0)));
        assertEquals(R.drawable.key_1, resOf(dial.findViewById(R.id.img_hash)));
        assertEquals(R.drawable.call_1, resOf(dial.findViewById(R.id.img_keypad_call)));
        assertEquals(Color.WHITE, ((TextView) dial.findViewById(R.id.txt_7)).getCurrentTextColor());

        // The widget's RemoteViews are bound with bindKeypad and then applied to real views, so
        // the widget's drawables and text colour can be read and checked against the same theme.
        RemoteViews widget = new RemoteViews(app().getPackageName(), R.layout.layout_widget);
        DialpadWidgetProvider.bindKeypad(app(), widget);
        View shown = widget.apply(app(), new FrameLayout(app()));
        assertEquals(R.drawable.key_1, resOf(shown.findViewById(R.id.img_0)));
        assertEquals(R.drawable.call_1, resOf(shown.findViewById(R.id.img_keypad_call)));
        assertEquals(Color.WHITE, ((TextView) shown.findViewById(R.id.txt_0)).getCurrentTextColor());
    }

    /**
     * Only the marked child's img_select is VISIBLE; the others must be INVISIBLE, not GONE. For
     * example, marked 0 with three children expects VISIBLE, INVISIBLE, INVISIBLE.
     */
    private static void assertMark(ViewGroup grid, int marked) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(i == marked ? View.VISIBLE : View.INVISIBLE,
                    grid.getChildAt(i).findViewById(R.id.img_select).getVisibility());
        }
    }

    @Test
    public void tappedBackgroundBecomesKeypadBackground() {
        // The backgrounds screen is opened from the settings row with id rl_ChangeFonts.
        DefBackground backgrounds = AppHost.open(settings(), R.id.rl_ChangeFonts, DefBackground.class);
        AbsListView grid = backgrounds.findViewById(R.id.defbackListv);
        idle();
        // The grid has eight backgrounds, and the child at zero-based position 5 shows bg6.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(R.drawable.bg6, resOf(grid.getChildAt(5).findViewById(R.id.color_img)));
        // Clicking position 5 must close the screen, set isdef to true and store 5 as defno in the
        // "key" preferences.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertTrue(backgrounds.isFinishing());
        assertEquals("Background Selected !!", ShadowToast.getTextOfLatestToast());
        assertTrue(app().getSharedPreferences("key", 0).getBoolean("isdef", false));
        assertEquals(5, app().getSharedPreferences("key", 0).getInt("defno", 0));

        View bg = keypad().findViewById(R.id.ll_keypad_bg);
        // The keypad then draws bg6, the drawable at the stored position 5.
        assertEquals(R.drawable.bg6, shadowOf(bg.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappedFontSetsSampleAndKeypadTypeface() throws Exception {
        // The keypad is opened first and kept open, so the checks at the end show that a chosen
        // font reaches a keypad that is already showing.
        DialMainActivity dial = keypad();
        Change_Fonts1 fonts = AppHost.open(dial, R.id.txt_ChangeFonts, Change_Fonts1.class);
        RecyclerView list = fonts.findViewById(R.id.font_recycler_view);
        idle();
        // The adapter holds one row per file in assets/fonts, but only three rows are laid out as
        // children.
        assertEquals(app().getAssets().list("fonts").length, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());

        TextView row = list.getChildAt(1).findViewById(R.id.txtfonts);
        row.performClick();
        Typeface chosen = ((TextView) fonts.findViewById(R.id.Txt_FontChanger)).getTypeface();
        assertNotSame(Typeface.DEFAULT, chosen);
        // Typefaces are compared by measured width: the sample must match the tapped row within
        // 0.01 and differ from row 0 by more than 1, so it is that row's font and not just any
        // font other than the default.
        assertEquals(width(row.getTypeface()), width(chosen), 0.01f);
        TextView other = list.getChildAt(0).findViewById(R.id.txtfonts);
        assertTrue(Math.abs(width(other.getTypeface()) - width(chosen)) > 1);
        // Each keypad text and the search field must hold the very same Typeface instance as the
        // sample.
        for (int id : new int[]{R.id.txt_0, R.id.txt_9, R.id.txt_star, R.id.txt_hash, R.id.edit_txt_keypad_search}) {
            assertSame(chosen, ((TextView) dial.findViewById(id)).getTypeface());
        }
    }

    /**
     * Measures "il1 WMm0" at text size 40. The string mixes narrow and wide glyphs, so fonts with
     * different metrics give different widths.
     */
    private static float width(Typeface typeface) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("il1 WMm0");
    }

    @Test
    public void addedContactIsListedAndEmptyFieldsToast() {
        AddContactActivity add = AppHost.open(settings(), R.id.rl_add_contact, AddContactActivity.class);
        TextView name = add.findViewById(R.id.edit_name);
        TextView number = add.findViewById(R.id.edit_number);
        View save = add.findViewById(R.id.btn_save);
        // Three incomplete pairs are tried: both fields empty, a number of only a space, and an
        // empty name. Each one must toast and leave the screen open, so a blank number counts as
        // empty.
        for (String[] fields : new String[][]{{"", ""}, {"Zoe Park", " "}, {"", "5550101"}}) {
            name.setText(fields[0]);
            number.setText(fields[1]);
            save.performClick();
            assertEquals("Please enter name and number.", ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // With both fields filled, saving finishes the screen.
        number.setText("5550101");
        name.setText("Zoe Park");
        save.performClick();
        assertTrue(add.isFinishing());

        DialMainActivity dial = keypad();
        // The contacts tab must then list exactly one row, with the saved name and number.
        dial.findViewById(R.id.img_contacts).performClick();
        idle();
        ViewGroup list = dial.findViewById(R.id.contacts_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Zoe Park", ((TextView) list.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        assertEquals("5550101", ((TextView) list.getChildAt(0).findViewById(R.id.contact_number)).getText().toString());
    }
}
