/*
 * Turns keypad broadcasts from the home-screen widget into edits of a stored number and an
 * outgoing call. onReceive maps each action string to a key token, and handleKey applies that
 * token to the search text kept in PrefsManager. That text is the only state shared between
 * presses, because each broadcast builds a fresh RemoteViews. After every press the click intents,
 * theme and background are bound again and pushed to all widget instances through
 * DialpadWidgetProvider. The call key hands the number to placeCall.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.dialerwidget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.R;

public class DialpadReceiver extends BroadcastReceiver {

    /**
     * Applies one key token to the stored text: "back" drops the last character, "call" dials and
     * clears the text, and any other token is appended. For example, stored "55" plus key "1"
     * becomes "551", and "back" then gives "55" again.
     */
    private void handleKey(Context context, String key) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        String stringSearch = null;
        PrefsManager prefsManager = PrefsManager.getInstance(context);

        if (key.equals("back")) {
            String str = prefsManager.getSearch();

            // An empty string is left as it is, so substring never gets a negative end index.
            if (str.length() > 0) {
                stringSearch = str.substring(0, str.length() - 1);
                views.setTextViewText(R.id.w_edit_txt_keypad_search, stringSearch);
                prefsManager.setSearch(stringSearch);
            }
        } else if (key.equals("call")) {
            String searchNumber = prefsManager.getSearch();

            if (searchNumber.length() > 0) {
                stringSearch = searchNumber;
                // The stored text and the field are cleared before dialing, so the next press
                // starts from empty whatever placeCall does.
                prefsManager.setSearch("");
                views.setTextViewText(R.id.w_edit_txt_keypad_search, "");
                placeCall(context, stringSearch);
            } else {
                Toast.makeText(context, "Please enter number.", Toast.LENGTH_LONG).show();
            }
        } else {
            String search = prefsManager.getSearch() + key;
            views.setTextViewText(R.id.w_edit_txt_keypad_search, search);
            prefsManager.setSearch(search);
        }

        // Each helper calls pushUpdate itself, and both work on the same views. bindKeypad reloads
        // the text field from PrefsManager, so the value saved above is the one the widget shows.
        DialpadWidgetProvider.bindKeypad(context, views);
        DialpadWidgetProvider.applyBackground(views, context);
    }




    /**
     * Builds a tel: URI with Uri.fromParts, which encodes characters such as * and #. The
     * permission request is made first, and the activity starts only if CALL_PHONE is granted at
     * that moment. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no task of
     * its own.
     */
    @SuppressLint("WrongConstant")
    private void placeCall(Context context, String number) {
        try {
            ImageUtils.requestPermissionsIfNeeded(context, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "YourActivity is not founded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the fourteen widget actions to key tokens, and any other action returns without
     * touching the stored text. These strings must match the ones set in
     * DialpadWidgetProvider.buildKeyIntent exactly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String key = null;

        if (intent.getAction().equals("opex.intent.action.NUM_0")) {
            key = "0";
        } else if (intent.getAction().equals("opex.intent.action.NUM_1")) {
            key = "1";
        } else if (intent.getAction().equals("opex.intent.action.NUM_2")) {
            key = "2";
        } else if (intent.getAction().equals("opex.intent.action.NUM_3")) {
            key = "3";
        } else if (intent.getAction().equals("opex.intent.action.NUM_4")) {
            key = "4";
        } else if (intent.getAction().equals("opex.intent.action.NUM_5")) {
            key = "5";
        } else if (intent.getAction().equals("opex.intent.action.NUM_6")) {
            key = "6";
        } else if (intent.getAction().equals("opex.intent.action.NUM_7")) {
            key = "7";
        } else if (intent.getAction().equals("opex.intent.action.NUM_8")) {
            key = "8";
        } else if (intent.getAction().equals("opex.intent.action.NUM_9")) {
            key = "9";
        } else if (intent.getAction().equals("opex.intent.action.NUM_STAR")) {
            key = "*";
        } else if (intent.getAction().equals("opex.intent.action.NUM_HAZE")) {
            key = "#";
        } else if (intent.getAction().equals("opex.intent.action.NUM_BACK")) {
            key = "back";
        } else if (intent.getAction().equals("opex.intent.action.NUM_CALL")) {
            key = "call";
        } else {
            return;
        }

        handleKey(context, key);
    }
}
