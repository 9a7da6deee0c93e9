/*
 * Runs the dialer widget: it builds the keypad's broadcast click intents, applies theme, text and
 * background to a RemoteViews, and pushes the result to every instance of this widget. onUpdate
 * draws the widget once and then schedules DialpadService through AlarmManager to redraw it
 * repeatedly; onDisabled cancels that schedule. The static helpers are shared with DialpadReceiver
 * and DialpadService, so all three agree on the action strings, the preference keys "isdef" and
 * "defno", and the PrefsManager values for search text, theme and photo.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.dialerwidget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.Calendar;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;
import media.mixer.app.myphotocontactdialer.R;

public class DialpadWidgetProvider extends AppWidgetProvider {

    /**
     * Created on the first onUpdate of this provider object and reused for setRepeating after
     * that.
     */
    private PendingIntent alarmIntent = null;
    /**
     * Holds the views built in the most recent onUpdate.
     */
    RemoteViews remoteViews;

    /**
     * Returns a broadcast PendingIntent whose action names the key, and DialpadReceiver reverses
     * this mapping. Every key uses request code 0, yet each gets its own PendingIntent because the
     * actions differ. FLAG_UPDATE_CURRENT updates an existing match instead of creating a new one.
     * An unknown key leaves the action unset.
     */
    @SuppressLint("WrongConstant")
    public static PendingIntent buildKeyIntent(Context context, String key) {
        Intent intent = new Intent();

        if (key.equals("0")) {
            intent.setAction("opex.intent.action.NUM_0");
        } else if (key.equals("1")) {
            intent.setAction("opex.intent.action.NUM_1");
        } else if (key.equals("2")) {
            intent.setAction("opex.intent.action.NUM_2");
        } else if (key.equals("3")) {
            intent.setAction("opex.intent.action.NUM_3");
        } else if (key.equals("4")) {
            intent.setAction("opex.intent.action.NUM_4");
        } else if (key.equals("5")) {
            intent.setAction("opex.intent.action.NUM_5");
        } else if (key.equals("6")) {
            intent.setAction("opex.intent.action.NUM_6");
        } else if (key.equals("7")) {
            intent.setAction("opex.intent.action.NUM_7");
        } else if (key.equals("8")) {
            intent.setAction("opex.intent.action.NUM_8");
        } else if (key.equals("9")) {
            intent.setAction("opex.intent.action.NUM_9");
        } else if (key.equals("*")) {
            intent.setAction("opex.intent.action.NUM_STAR");
        } else if (key.equals("#")) {
            intent.setAction("opex.intent.action.NUM_HAZE");
        } else if (key.equals("back")) {
            intent.setAction("opex.intent.action.NUM_BACK");
        } else if (key.equals("call")) {
            intent.setAction("opex.intent.action.NUM_CALL");
        }

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Attaches all fourteen click intents, restores the typed text from PrefsManager, applies the
     * theme and then pushes. It never sets the background, so callers that build fresh views must
     * set that image too.
     */
    public static void bindKeypad(Context context, RemoteViews remoteViews) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);

        remoteViews.setOnClickPendingIntent(R.id.fl_0, buildKeyIntent(context, "0"));
        remoteViews.setOnClickPendingIntent(R.id.fl_1, buildKeyIntent(context, "1"));
        remoteViews.setOnClickPendingIntent(R.id.fl_2, buildKeyIntent(context, "2"));
        remoteViews.setOnClickPendingIntent(R.id.fl_3, buildKeyIntent(context, "3"));
        remoteViews.setOnClickPendingIntent(R.id.fl_4, buildKeyIntent(context, "4"));
        remoteViews.setOnClickPendingIntent(R.id.fl_5, buildKeyIntent(context, "5"));
        remoteViews.setOnClickPendingIntent(R.id.fl_6, buildKeyIntent(context, "6"));
        remoteViews.setOnClickPendingIntent(R.id.fl_7, buildKeyIntent(context, "7"));
        remoteViews.setOnClickPendingIntent(R.id.fl_8, buildKeyIntent(context, "8"));
        remoteViews.setOnClickPendingIntent(R.id.fl_9, buildKeyIntent(context, "9"));
        remoteViews.setOnClickPendingIntent(R.id.fl_star, buildKeyIntent(context, "*"));
        remoteViews.setOnClickPendingIntent(R.id.fl_hash, buildKeyIntent(context, "#"));
        remoteViews.setOnClickPendingIntent(R.id.w_img_keypad_backspace, buildKeyIntent(context, "back"));
        remoteViews.setOnClickPendingIntent(R.id.img_keypad_call, buildKeyIntent(context, "call"));
        // Reloading the text each time keeps the field in step with the stored value whenever the
        // views are rebuilt, for example by DialpadService.
        remoteViews.setTextViewText(R.id.w_edit_txt_keypad_search, prefsManager.getSearch());

        // The theme index from PrefsManager selects entries from three parallel ResourceIds
        // arrays, so it must be a valid index into each of them.
        remoteViews.setImageViewResource(R.id.img_0, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_1, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_2, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_3, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_4, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_5, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_6, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_7, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_8, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_9, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_star, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_hash, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        remoteViews.setImageViewResource(R.id.img_keypad_call, ResourceIds.callButtonIds[prefsManager.getTheme()]);

        remoteViews.setTextColor(R.id.txt_0, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_1, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_2, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_3, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_4, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_5, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_6, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_7, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_8, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_9, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_star, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        remoteViews.setTextColor(R.id.txt_hash, context.getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));

        pushUpdate(context, remoteViews);
    }

    /**
     * Targets the provider's ComponentName instead of widget ids, so every placed copy receives
     * the same full layout.
     */
    public static void pushUpdate(Context context, RemoteViews remoteViews) {
        ComponentName componentName = new ComponentName(context, DialpadWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Chooses the background in priority order. A built-in image wins when "isdef" is true or
     * absent, then the decoded Base64 photo, then R.drawable.default_bg. For example, isdef=false
     * with an empty stored photo shows default_bg.
     */
    public static void applyBackground(RemoteViews remoteViews, Context context) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);

        if (sharedPreferences.getBoolean("isdef", true)) {
            remoteViews.setImageViewResource(R.id.w_img_keypad_bg, ResourceIds.imageIds[sharedPreferences.getInt("defno", 0)]);
        } else if (prefsManager.getDialpadPhoto() != null && !prefsManager.getDialpadPhoto().isEmpty()) {
            remoteViews.setImageViewBitmap(R.id.w_img_keypad_bg, ImageUtils.decodeBase64ToBitmap(prefsManager.getDialpadPhoto()));
        } else {
            remoteViews.setImageViewResource(R.id.w_img_keypad_bg, R.drawable.default_bg);
        }
        pushUpdate(context, remoteViews);
    }

    /**
     * Runs when the last instance is removed. The PendingIntent is rebuilt with the same request
     * code and service intent as in onUpdate, so AlarmManager treats it as equal and cancels the
     * repeating alarm.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onDisabled(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, DialpadService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Draws the widget once, then schedules DialpadService to redraw it.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        // Both calls push on their own, and because they share one RemoteViews the second push
        // carries both the keypad and the background.
        bindKeypad(context, remoteViews);
        applyBackground(this.remoteViews, context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger becomes the start of the current hour plus 1 ms; at 14:37:20 that is
        // 14:00:00.001. A time already past makes AlarmManager fire at once and then repeat.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        Intent intent = new Intent(context, DialpadService.class);

        if (this.alarmIntent == null) {
            this.alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // RTC uses wall-clock time and does not wake the device, so the 1000 ms restarts happen
        // only while the device is awake. The platform may also deliver repeating alarms later or
        // less often than asked.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTime().getTime(), 1000L, this.alarmIntent);
    }
}
