package media.mixer.app.myphotocontactdialer.Photo_Dialer.util;

import media.mixer.app.myphotocontactdialer.R;

public class ResourceIds {

    public static final int emptyIntsA[] = new int[] {};
    public static final int emptyIntsB[] = new int[] {};
    public static final int emptyIntsC[] = new int[] {};
    public static final int emptyIntsD[] = new int[] {};
    public static final int emptyIntsE[] = new int[] {};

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



}
