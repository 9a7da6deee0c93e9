/*
 * Robolectric tests that reach the dialer screens from StartBtnActivity and drive them with
 * clicks, flings and permission grants. They check the shown fragment, the drawable resource ids,
 * list contents and started intents. Each test gets a fresh AppHost, whose provider starts empty
 * and is filled through the ContentResolver by the contact and call helpers. The key-click
 * MediaPlayer's shadows are collected so tests can read its state. The main looper is idled after
 * every interaction, and list rows are read only after a further 100 ms of looper time.
 */
package media.mixer.app.myphotocontactdialer;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static media.mixer.app.myphotocontactdialer.R.drawable.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.*;
import android.support.v4.app.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.*;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity.*;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.keypad.*;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.*;

/** The dialer's tabs, keypad, contacts, call log, contact detail and call history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's height: at the default 470dp the keypad's list gets none
public class DialerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of every MediaPlayer created during the test, in creation order; index 0 is the
     * first dialer's click player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Registers the raw click sound with a 100 ms duration and no preparation delay; without
        // this entry the shadow player cannot prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.buttonclick), new ShadowMediaPlayer.MediaInfo(100, 0));
        // Records each shadow as its player is created, so a test can see whether a key press
        // started the sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void dialMainChangesTabsBySwipeAndTapOpensSettingsAndBackGivesOk() {
        DialMainActivity d = dialer();
        assertTrue(shown(d) instanceof KeypadFragment);
        // A rightward fling, with x rising from 50 to 250, moves one tab from the keypad towards
        // contacts and then the call log; the three icons show which tab is selected.
        fling(d, 50, 250);
        assertTab(d, ContactsFragment.class, log_deselected, contact_selected1, dialpad_deselected);
        fling(d, 50, 250);
        Fragment first = assertTab(d, CallLogFragment.class, log_selected, contact_deselected, dialpad_deselected);
        // At the call-log end a further rightward fling leaves the very same fragment instance in
        // place.
        fling(d, 50, 250);
        assertSame(first, shown(d));
        // Leftward flings walk back, and at the keypad end the third one changes nothing.
        fling(d, 250, 50);
        fling(d, 250, 50);
        Fragment last = assertTab(d, KeypadFragment.class, log_deselected, contact_deselected, dialpad_selected);
        fling(d, 250, 50);
        assertSame(last, shown(d));

        click(d, R.id.img_call_log);
        Fragment tapped = assertTab(d, CallLogFragment.class, log_selected, contact_deselected, dialpad_deselected);
        fling(d, 50, 250); // swipes go on from the tapped tab
        assertSame(tapped, shown(d));
        fling(d, 250, 50);
        assertTab(d, ContactsFragment.class, log_deselected, contact_selected1, dialpad_deselected);
        // Tapping the tab that is already shown keeps it.
        click(d, R.id.img_contacts);
        assertTab(d, ContactsFragment.class, log_deselected, contact_selected1, dialpad_deselected);
        click(d, R.id.img_keypad);
        assertTab(d, KeypadFragment.class, log_deselected, contact_deselected, dialpad_selected);
        click(d, R.id.img_settings);
        assertEquals(SettingsActivity.class.getName(), next(d).getComponent().getClassName());
        // Back from the dialer finishes it with RESULT_OK for the screen that started it.
        d.onBackPressed();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void keypadBuildsTheNumberFiltersContactsAndDials() throws Exception {
        contact("Alice", "555123", null);
        contact("Bob", "777888", null);
        DialMainActivity d = dialer();
        ListView list = d.findViewById(R.id.list_keypad);
        EditText field = d.findViewById(R.id.edit_txt_keypad_search);
        // With an empty field both contacts are listed, and the click player is prepared but not
        // started.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(State.PREPARED, players.get(0).getState());
        // After two presses of 5 the field shows 55 and the sound starts. The filtered count is
        // waited for with idleUntil because it does not settle by idling the looper alone; only
        // Alice's 555123 matches.
        click(d, R.id.fl_5);
        click(d, R.id.fl_5);
        assertEquals("55", text(field));
        assertEquals(State.STARTED, players.get(0).getState());
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(asList("Alice"), names(list));

        click(d, R.id.img_keypad_backspace);
        click(d, R.id.img_keypad_backspace);
        // All twelve keys in layout order type 0123456789*#, which matches no contact.
        for (int key : new int[]{R.id.fl_0, R.id.fl_1, R.id.fl_2, R.id.fl_3, R.id.fl_4, R.id.fl_5, R.id.fl_6,
                R.id.fl_7, R.id.fl_8, R.id.fl_9, R.id.fl_star, R.id.fl_hash}) {
            click(d, key);
        }
        assertEquals("0123456789*#", text(field));
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 0);
        // The first call tap comes before CALL_PHONE is granted. assertNoCall drains every started
        // intent, so the later next(d) sees only what the second tap started.
        click(d, R.id.img_keypad_call);
        assertNoCall(d); // without CALL_PHONE the tap only asks for it
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.img_keypad_call);
        assertCall(next(d), "tel:0123456789*%23"); // the # is dialled, not cut off as a fragment
        while (field.length() > 0) click(d, R.id.img_keypad_backspace);
        click(d, R.id.img_keypad_call);
        assertNull(next(d));
        assertEquals("Please enter number.", ShadowToast.getTextOfLatestToast());

        // Both the font text and its row lead to Change_Fonts1.
        for (int link : new int[]{R.id.txt_ChangeFonts, R.id.ll_changeFont}) {
            click(d, link);
            assertEquals(Change_Fonts1.class.getName(), next(d).getComponent().getClassName());
        }
    }

    @Test
    public void keypadFollowsBackgroundPhotoThemeAndSoundSettings() {
        // With fresh prefs the keypad uses bg1, the key_3 and call_3 images and the key_text_3
        // colour.
        assertKeypadLook(dialer(), bg1, key_3, call_3, R.color.key_text_3);

        PrefsManager prefs = PrefsManager.getInstance(app);
        SharedPreferences key = app.getSharedPreferences("key", 0);
        // In the raw SharedPreferences file named key, isdef true with defno 3 gives bg4, and
        // theme 0 picks the _1 key set, call image and text colour.
        key.edit().putBoolean("isdef", true).putInt("defno", 3).commit();
        prefs.setTheme(0);
        prefs.setSound(false);
        DialMainActivity d = dialer();
        assertKeypadLook(d, bg4, key_1, call_1, R.color.key_text_1);
        // With sound off, a key press leaves the newest player prepared but not started.
        click(d, R.id.fl_1);
        assertEquals(State.PREPARED, players.get(players.size() - 1).getState());

        key.edit().putBoolean("isdef", false).commit();
        // With isdef false, a Base64-encoded green photo becomes the keypad's BitmapDrawable
        // background in a new dialer, and its pixel at 4,4 is green.
        prefs.setDialpadPhoto(ImageUtils.encodeBitmapToBase64(solid(Color.GREEN)));
        BitmapDrawable photo = (BitmapDrawable) dialer().findViewById(R.id.ll_keypad_bg).getBackground();
        assertEquals(Color.GREEN, photo.getBitmap().getPixel(4, 4));
        // With the photo cleared, the background is default_bg, which differs from the bg1 seen
        // with fresh prefs.
        prefs.setDialpadPhoto("");
        assertEquals(default_bg, res(dialer().findViewById(R.id.ll_keypad_bg)));
    }

    @Test
    public void contactsTabListsAllSearchesByNumberAndOpensDetails() {
        contact("Carl", "123456", null);
        contact("alice", "555123", null);
        contact("Bob", "777888", null);
        DialMainActivity d = dialer();
        click(d, R.id.img_contacts);
        ListView list = d.findViewById(R.id.contacts_list);
        EditText search = d.findViewById(R.id.edit_txt_contacts);
        // Sorted by name without regard to case, so lower-case alice comes before Bob and Carl.
        assertEquals(asList("alice", "Bob", "Carl"), names(list));
        assertEquals("777888", text(row(list, 1).findViewById(R.id.contact_number)));
        // The search matches digits anywhere in the number: 123 hits alice's 555123 and Carl's
        // 123456, while appending 4 leaves only Carl. The list updates with no looper idling in
        // between.
        search.setText("123");
        assertEquals(asList("alice", "Carl"), names(list));
        search.append("4");
        assertEquals(asList("Carl"), names(list));
        // The cancel text removes one character from the search.
        click(d, R.id.txt_cancel_backspace);
        assertEquals("123", text(search));
        assertEquals(asList("alice", "Carl"), names(list));
        // After the search, row 1 is Carl; his info button starts an activity that carries his
        // ContactItem as the contact extra.
        row(list, 1).findViewById(R.id.btn_info).performClick();
        assertEquals("Carl", ((ContactItem) next(d).getSerializableExtra("contact")).getName());
    }

    @Test
    public void callLogShowsCallsAndDialsAfterAsking() {
        // Three calls: incoming with a cached name and 75 s, outgoing with 0 s, and missed with 3
        // s; the last two have no cached name.
        call("555123", "Alice", Calls.INCOMING_TYPE, Calendar.JANUARY, 4, 75);
        call("999", null, Calls.OUTGOING_TYPE, Calendar.MARCH, 5, 0);
        call("888", null, Calls.MISSED_TYPE, Calendar.MARCH, 6, 3);
        DialMainActivity d = dialer();
        click(d, R.id.img_call_log);
        // After the grant, clicking the tab again reloads it with the calls.
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_no_log).getVisibility()); // not read without READ_CALL_LOG
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        click(d, R.id.img_call_log);
        ListView list = d.findViewById(R.id.call_log_list);
        // Rows come newest first. Each shows the cached name or, without one, the number, then the
        // weekday, day and month, then the duration as minutes:seconds with no zero padding: 75 s
        // reads 1:15 and 3 s reads 0:3.
        String[] shown = {"888 Wed 6 March 0:3", "999 Tue 5 March 0:0", "Alice Thu 4 January 1:15"};
        int[] icons = {call_missed, call_outgoing, call_incoming};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            String texts = "";
            for (int id : new int[]{R.id.call_log_name, R.id.call_log_number, R.id.call_log_day, R.id.call_date,
                    R.id.call_log_time}) {
                View v = row.findViewById(id);
                // Only visible views count, each after a space; for Alice the number view is
                // hidden, so only the name appears.
                texts += v.getVisibility() == View.VISIBLE ? " " + text(v) : "";
            }
            assertEquals(" " + shown[i], texts);
            // The type icon is call_missed, call_outgoing or call_incoming.
            assertEquals(icons[i], res(row.findViewById(R.id.call_log_incoming)));
        }

        // Rows tapped in order: row 2, Alice, then row 1, the nameless 999. The dialog names the
        // cached name, or the number when there is none, and yes dials tel: with the raw number.
        String[][] rows = {{"Alice", "tel:555123"}, {"999", "tel:999"}};
        // Before CALL_PHONE the dialog still opens and yes is pressed, but only a permission
        // request follows.
        list.performItemClick(row(list, 2), 2, 2);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNoCall(d); // without CALL_PHONE, yes only asks for it
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(row(list, 2 - i), 2 - i, 2 - i);
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Call", text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
            assertEquals("Are you sure you want to call " + rows[i][0] + "?",
                    text(dialog.findViewById(android.R.id.message)));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertCall(next(d), rows[i][1]);
        }
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", text(no));
        // Clearing the queue means the null below proves the No button itself started nothing.
        shadowOf(d).clearNextStartedActivities(); // the permission requests asked so far
        no.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(next(d));
    }

    @Test
    public void contactDetailShowsTheContactAndCallsMessagesMailsAndStars() {
        // Alice gets an 8 by 8 red photo; Bob has none.
        long alice = contact("Alice", "555123", solid(Color.RED));
        long bob = contact("Bob", "777888", null);
        DialMainActivity d = dialer();
        // Row 0 of the keypad list is Alice, by name order.
        row(d.findViewById(R.id.list_keypad), 0).findViewById(R.id.btn_info).performClick();
        ContactDetailActivity c = AppHost.follow(d, ContactDetailActivity.class);
        assertEquals("Alice", text(c.findViewById(R.id.txt_contact_name)));
        assertEquals("555123", text(c.findViewById(R.id.txt_phone_num)));
        // Alice has no email row, so the email section is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.ll_email).getVisibility());
        Bitmap shown = bitmap(c.findViewById(R.id.img_dialog_contact)); // the mask is a disc
        // The corner pixel is transparent and the centre red, so the photo shows only inside the
        // mask.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        click(c, R.id.img_phone);
        assertNull(next(c)); // no CALL_PHONE yet
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(c, R.id.img_phone);
        assertCall(next(c), "tel:555123");
        // The message icon and the message text both open a chooser around a SENDTO sms: intent
        // with the number. Email opens one around mailto: with no address.
        int[] ids = {R.id.img_msg, R.id.txt_send_msg, R.id.img_email};
        String[] uris = {"sms:555123", "sms:555123", "mailto:"};
        for (int i = 0; i < ids.length; i++) {
            click(c, ids[i]);
            Intent chooser = next(c);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, inner.getAction());
            assertEquals(uris[i], inner.getDataString());
        }
        // The favourite action sets STARRED on Alice's contact only.
        click(c, R.id.txt_add_to_fav);
        assertEquals("Contact added to Favourite.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, starred(alice));
        assertEquals(0, starred(bob));
    }

    @Test
    public void contactsWithoutPhotoShowTheirLetterOrTheDefaultImage() {
        contact("alice", "1", null);
        contact("Bob", "2", null);
        contact("9 Lives", "3", null);
        contact("", "4", null);
        // The empty name and the name starting with a digit sort first and get contact_default.
        // alice and Bob get the letter image for their first letter, whatever its case.
        int[] images = {contact_default, contact_default, letter_a, letter_b};
        DialMainActivity d = dialer();
        for (int i = 0; i < 4; i++) {
            // Each picture is compared pixel by pixel with the drawable scaled to the mask's size,
            // in the keypad list, the contacts list and the detail screen.
            assertTrue(scaled(images[i]).sameAs(bitmap(row(d.findViewById(R.id.list_keypad), i)
                    .findViewById(R.id.contact_pic))));
        }
        click(d, R.id.img_contacts);
        for (int i = 0; i < 4; i++) {
            View row = row(d.findViewById(R.id.contacts_list), i);
            assertTrue(scaled(images[i]).sameAs(bitmap(row.findViewById(R.id.contact_pic))));
            row.findViewById(R.id.btn_info).performClick();
            ContactDetailActivity c = AppHost.follow(d, ContactDetailActivity.class);
            assertTrue(scaled(images[i]).sameAs(bitmap(c.findViewById(R.id.img_dialog_contact))));
        }
    }

    @Test
    public void withoutContactsOrCallsTheTabsSayThereAreNone() {
        DialMainActivity d = dialer();
        // With an empty provider, the keypad and contacts tabs both hide their lists and show the
        // no-contacts text, and the call-log tab shows its no-log text.
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_no_contact).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_contact_keypad).getVisibility());
        click(d, R.id.img_contacts);
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_no_contact).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_contacts).getVisibility());
        click(d, R.id.img_call_log);
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_no_log).getVisibility());
    }

    @Test
    public void callHistoryAsksForPermissionsAndShowsBothTabs() {
        // with READ_CALL_LOG held, the call-log tab asks nothing, so the screen's own request is the last
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Call_LogHistory h = fromStart(R.id.call_hostroy, Call_LogHistory.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(h).getLastRequestedPermission();
        String[] three = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG};
        // Request code 214 asks for contacts read, contacts write and call-log read, in that
        // order.
        assertEquals(214, asked.requestCode);
        assertEquals(asList(three), asList(asked.requestedPermissions));
        // No tab fragment appears before the grant, though the call-log icon already shows as
        // selected.
        assertNull(shown(h)); // no tab before the grant
        assertEquals(log_selected, res(h.findViewById(R.id.img_call_log)));

        PrefsManager prefs = PrefsManager.getInstance(app);
        // One denial, the -1, shows the toast, keeps the contact-permission pref false and still
        // shows no tab.
        h.onRequestPermissionsResult(214, three, new int[]{0, -1, 0});
        idle();
        assertEquals("Some Permission is Denied.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isContactPermission());
        assertNull(shown(h));
        // With all three granted, the pref turns true and the call-log tab opens. On this screen
        // the keypad icon stays dialpad_selected and the contacts icons are contact_deselected1
        // and contact_selected, unlike in DialMainActivity.
        h.onRequestPermissionsResult(214, three, new int[]{0, 0, 0});
        idle();
        assertTrue(prefs.isContactPermission());
        assertTab(h, CallLogFragment.class, log_selected, contact_deselected1, dialpad_selected);
        click(h, R.id.img_contacts);
        assertTab(h, ContactsFragment.class, log_deselected, contact_selected, dialpad_selected);
        click(h, R.id.img_call_log);
        assertTab(h, CallLogFragment.class, log_selected, contact_deselected1, dialpad_selected);
    }

    @Test
    public void resumingTabScreensShowsTheTabAgainWithoutABackStack() {
        // Preset so that Call_LogHistory shows a tab without going through the permission result.
        PrefsManager.getInstance(app).setContactPermission(true);
        for (Class<? extends FragmentActivity> screen : asList(DialMainActivity.class, Call_LogHistory.class)) {
            ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity(screen).setup();
            idle();
            Fragment first = shown(c.get());
            // A full stop and restart cycle puts a new tab instance in place instead of stacking
            // it, leaving exactly one fragment and no back-stack entries.
            c.pause().stop().restart().start().resume();
            idle();
            assertNotSame(first, shown(c.get()));
            assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
            assertEquals(0, c.get().getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    // --- helpers ---

    /** A contact as a phone stores it: a raw contact with name, phone and maybe photo (a PNG) data rows. */
    private long contact(String name, String number, Bitmap photo) {
        ContentResolver cr = app.getContentResolver();
        // The new raw contact's id is parsed from the returned URI, used as RAW_CONTACT_ID on each
        // data row, and returned.
        long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, name}, {Phone.CONTENT_ITEM_TYPE, number},
                {Photo.CONTENT_ITEM_TYPE, null}};
        // Two rows, or three with a photo. Name and phone go in DATA1, the column that
        // StructuredName.DISPLAY_NAME and Phone.NUMBER name, and the photo goes in Photo.PHOTO as
        // PNG bytes.
        for (int i = 0; i < (photo == null ? 2 : 3); i++) {
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            v.put(Data.MIMETYPE, rows[i][0]);
            if (i < 2) {
                v.put(Data.DATA1, rows[i][1]);
            } else {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, png);
                v.put(Photo.PHOTO, png.toByteArray());
            }
            cr.insert(Data.CONTENT_URI, v);
        }
        return raw;
    }

    /** A call on the given day of 2024 (4 January is a Thursday, 4 March a Monday). */
    private void call(String number, String name, int type, int month, int day, int seconds) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.CACHED_NAME, name);
        v.put(Calls.TYPE, type);
        // Calls.DATE holds epoch milliseconds for 10:00 local time on that day; month is
        // Calendar's zero-based constant.
        v.put(Calls.DATE, new GregorianCalendar(2024, month, day, 10, 0).getTimeInMillis());
        v.put(Calls.DURATION, seconds);
        app.getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    private int starred(long contact) {
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact),
                new String[]{Contacts.STARRED}, null, null, null)) {
            // Expects the row to exist; the only column is STARRED, 1 when starred.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static DialMainActivity dialer() {
        return fromStart(R.id.dial_pad, DialMainActivity.class);
    }

    private static <T extends Activity> T fromStart(int button, Class<T> type) {
        // Every screen is reached as a user would reach it, from StartBtnActivity's button, and
        // then the looper is idled so fragments and loads settle.
        StartBtnActivity start = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        T next = AppHost.open(start, button, type);
        idle();
        return next;
    }

    /** A horizontal fling of 200 px in 80 ms through the activity's dispatchTouchEvent. */
    private static void fling(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        for (int i = 0; i < 3; i++) {
            // Three events 40 ms apart, at x 50, 150 and 250 and a fixed y of 100, make a 200 px
            // move in 80 ms, about 2500 px/s.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, actions[i], xs[i], 100, 0));
        }
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        // Removes and returns the oldest unread started intent, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Fragment shown(FragmentActivity a) {
        // The tab fragment now in the container that both tab screens use.
        return a.getSupportFragmentManager().findFragmentById(R.id.layoutToReplace);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int res(View v) {
        // The resource id a drawable was created from: an ImageView is checked by its image, any
        // other view by its background.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground())
                .getCreatedFromResId();
    }

    private static Bitmap bitmap(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    /** The list's row at position, once the screen has laid it out. */
    private static View row(ListView list, int position) {
        // Runs 100 ms of looper time first so the list has laid out its rows; subtracting the
        // first visible position turns an adapter position into a child index.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from the adapter's items, so rows that are filtered out are absent even
            // before layout.
            names.add(((ContactItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private Bitmap scaled(int id) {
        // Contact pictures are shown at the mask drawable's size, so the expected image is the
        // resource scaled to that size.
        Bitmap m = BitmapFactory.decodeResource(app.getResources(), mask);
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(app.getResources(), id),
                m.getWidth(), m.getHeight(), true);
    }

    private static Bitmap solid(int color) {
        // 8 by 8 pixels of one colour, so the pixel at 4,4 lies inside.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** No activity started since the last look was a call. */
    private static void assertNoCall(Activity a) {
        // Drains the queue, so later next calls see only activities started after this point.
        for (Intent started = next(a); started != null; started = next(a)) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }

    private static void assertCall(Intent call, String uri) {
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
    }

    private static Fragment assertTab(FragmentActivity a, Class<?> tab, int log, int contacts, int keypad) {
        // Also returns the shown fragment, so a test can check later that it is the same instance.
        assertEquals(tab, shown(a).getClass());
        assertEquals(log, res(a.findViewById(R.id.img_call_log)));
        assertEquals(contacts, res(a.findViewById(R.id.img_contacts)));
        assertEquals(keypad, res(a.findViewById(R.id.img_keypad)));
        return shown(a);
    }

    private void assertKeypadLook(Activity d, int background, int key, int call, int color) {
        assertEquals(background, res(d.findViewById(R.id.ll_keypad_bg)));
        assertEquals(key, res(d.findViewById(R.id.img_0)));
        assertEquals(key, res(d.findViewById(R.id.img_hash)));
        assertEquals(call, res(d.findViewById(R.id.img_keypad_call)));
        assertEquals(app.getColor(color), ((TextView) d.findViewById(R.id.txt_star)).getCurrentTextColor());
    }
}
