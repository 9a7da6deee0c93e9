/*
 * Redraws the widget's background and themed keypad each time the service is started, and
 * DialpadWidgetProvider starts it through a repeating alarm. The background follows the same rule
 * as DialpadWidgetProvider.applyBackground: it reads "isdef" and "defno" from the "key"
 * preferences and the photo from PrefsManager. Button images and text colors come from the theme
 * index. The views then go to bindKeypad, which attaches the click intents again and pushes the
 * update. The service cannot be bound and keeps no state between starts.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.dialerwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ResourceIds;
import media.mixer.app.myphotocontactdialer.R;

public class DialpadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs the redraw on the thread that delivers start commands and returns whatever the base
     * Service class returns for this start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateWidgetViews();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a fresh RemoteViews, so every view the widget should show must be set here or in
     * bindKeypad before the push.
     */
    private void updateWidgetViews() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_widget);
        PrefsManager prefsManager = PrefsManager.getInstance(this);

        SharedPreferences sharedPreferences = getSharedPreferences("key", Context.MODE_PRIVATE);

        // A missing flag counts as true, so until a setting is saved the built-in image at index 0
        // of ResourceIds.imageIds is shown.
        boolean isdef= sharedPreferences.getBoolean("isdef", true);

        // defno is used directly as an index into ResourceIds.imageIds, so it must lie within that
        // array.
        int defno = sharedPreferences.getInt("defno",0);

        if(isdef==true)
        {
            views.setImageViewResource(R.id.w_img_keypad_bg, ResourceIds.imageIds[defno]);
        }else{
            // The custom photo is stored as a Base64 string and decoded on every redraw. A null or
            // empty value falls back to R.drawable.default_bg.
            if (prefsManager.getDialpadPhoto() != null && !prefsManager.getDialpadPhoto().isEmpty()) {
                views.setImageViewBitmap(R.id.w_img_keypad_bg, ImageUtils.decodeBase64ToBitmap(prefsManager.getDialpadPhoto()));
            }else{
                views.setImageViewResource(R.id.w_img_keypad_bg, R.drawable.default_bg);
            }
        }

        // getTheme() indexes three parallel arrays (keypadButtonIds, callButtonIds,
        // keypadTextColorIds), so it must be below the length of the shortest. The twelve digit
        // buttons share one image, and the call button takes its own.
        views.setImageViewResource(R.id.img_0, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_1, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_2, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_3, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_4, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_5, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_6, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_7, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_8, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_9, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_star, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_hash, ResourceIds.keypadButtonIds[prefsManager.getTheme()]);
        views.setImageViewResource(R.id.img_keypad_call, ResourceIds.callButtonIds[prefsManager.getTheme()]);

        // getColor turns the theme's color resource id into an ARGB value, because setTextColor
        // takes a color and not a resource id.
        views.setTextColor(R.id.txt_0, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_1, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_2, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_3, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_4, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_5, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_6, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_7, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_8, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_9, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_star, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));
        views.setTextColor(R.id.txt_hash, getResources().getColor(ResourceIds.keypadTextColorIds[prefsManager.getTheme()]));

        // bindKeypad repeats these image and color settings, attaches the click intents and the
        // stored text, and then calls pushUpdate.
        DialpadWidgetProvider.bindKeypad(this, views);
    }
}
