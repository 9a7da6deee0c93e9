/*
 * One static slot shared process-wide; it keeps the bitmap until overwritten.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer;

import android.graphics.Bitmap;

/**
 * Hands the picked photo from SettingsActivity to SetPhotoActivity.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
