/*
 * Process-wide access to the app's default SharedPreferences for the theme, search text,
 * contact-permission flag, dialpad photo path and sound setting. Getters fall back to fixed
 * defaults when a key was never written, and setters save each change with commit().
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {

    private SharedPreferences prefs;
    /**
     * Created once by getInstance; the Context of the first call is the one the preferences come
     * from.
     */
    private static PrefsManager instance;
    private String contactPermissionKey = "contact_permission";
    private String dialpadPhotoKey = "dialpad_photo";
    private String soundKey = "is_sound";
    private String themeKey = "theme";
    private String searchKey ="search";
    private PrefsManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The check and assignment are not synchronized, so the singleton relies on being used from a
     * single thread such as the main thread.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public void setTheme(int themeSetting){
        // commit() writes synchronously, so the value is stored before the setter returns.
        prefs.edit().putInt(themeKey, themeSetting).commit();
    }

    public void setSearch(String search){
        prefs.edit().putString(searchKey, search).commit();
    }
    public void setContactPermission(boolean isPermitted) {
        prefs.edit().putBoolean(contactPermissionKey, isPermitted).commit();
    }

    public boolean isContactPermission() {
        return prefs.getBoolean(contactPermissionKey, false);
    }

    public void setDialpadPhoto(String photoPath) {
        prefs.edit().putString(dialpadPhotoKey, photoPath).commit();

    }
    public void setSound(boolean sound) {
        prefs.edit().putBoolean(soundKey, sound).commit();
    }

    public boolean isSound() {
        // Sound counts as on until it is switched off.
        return prefs.getBoolean(soundKey, true);
    }

    public int getTheme(){
        // When no theme was ever saved, the value is 2, which matches the default theme index
        // noted in ResourceIds.
        return prefs.getInt(themeKey, 2);
    }

    public String getSearch(){
        return prefs.getString(searchKey, "");
    }
    public String getDialpadPhoto() {
        return prefs.getString(dialpadPhotoKey, "");
    }

}
