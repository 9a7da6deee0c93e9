/*
 * Fixed tables of drawable and color resource ids: background images, letter images and per-theme
 * image, keypad, call button and key text color resources. A value is picked by its position in a
 * table.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.util;

import media.mixer.app.myphotocontactdialer.R;

public class ResourceIds {

    /**
     * Eight background drawables, addressed by position from 0 to 7.
     */
    public static final int[] imageIds = {

            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg8

    };

    // Letter images A-Z for contacts without a photo.
    public static final int[] letterImages = {
            R.drawable.letter_a,
            R.drawable.letter_b,
            R.drawable.letter_c,
            R.drawable.letter_d,
            R.drawable.letter_e,
            R.drawable.letter_f,
            R.drawable.letter_g,
            R.drawable.letter_h,
            R.drawable.letter_i,
            R.drawable.letter_j,
            R.drawable.letter_k,
            R.drawable.letter_l,
            R.drawable.letter_m,
            R.drawable.letter_n,
            R.drawable.letter_o,
            R.drawable.letter_p,
            R.drawable.letter_q,
            R.drawable.letter_r,
            R.drawable.letter_s,
            R.drawable.letter_t,
            R.drawable.letter_u,
            R.drawable.letter_v,
            R.drawable.letter_w,
            R.drawable.letter_x,
            R.drawable.letter_y,
            R.drawable.letter_z
    };

    // One entry per theme; the default theme index is 2.
    public static final int[] themeImages = {R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3};
    /**
     * This array, callButtonIds and keypadTextColorIds each have three entries, lining up by
     * position with themeImages, so the same index picks the resources for one theme.
     */
    public static final int[] keypadButtonIds = {R.drawable.key_1, R.drawable.key_2, R.drawable.key_3};
    public static final int[] callButtonIds = {R.drawable.call_1, R.drawable.call_2, R.drawable.call_3};
    public static final int[] keypadTextColorIds = {R.color.key_text_1, R.color.key_text_2, R.color.key_text_3};



}
