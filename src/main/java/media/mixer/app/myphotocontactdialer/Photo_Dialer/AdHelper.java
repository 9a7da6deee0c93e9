/*
 * Takes the screen's context and keeps nothing, so creating one changes no state.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer;

import android.content.Context;

/**
 * Created by the dialer screens with their context. The screens load and show their ads
 * themselves, so nothing else is asked of it.
 */
public class AdHelper {

    public AdHelper(Context context) {
    }
}
