/*
 * Static helpers for scaling a bitmap to the screen width, converting a bitmap to and from Base64
 * PNG text, and requesting runtime permissions that are missing.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Display;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static Bitmap scaleToScreen(Bitmap pBitmap, Activity pActivity, boolean isLandScape) {
        Display display = pActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // Portrait targets a third of the screen width and landscape the full width; for a 1080 px
        // wide portrait screen the target is 360 px.
        screenWidth = isLandScape ? screenWidth : screenWidth / 3;
        // One factor is used for both axes, so the aspect ratio is kept: a 720x480 bitmap scaled
        // to 360 px gets factor 0.5 and becomes 360x240.
        float scaleFactor = (float) screenWidth / pBitmap.getWidth();
        return Bitmap.createScaledBitmap(pBitmap, (int) (pBitmap.getWidth() * scaleFactor),
                (int) (pBitmap.getHeight() * scaleFactor), true);
    }

    public static Bitmap decodeBase64ToBitmap(String base64Str) {
        byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes are not an image format it can read.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change its output.
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during compression is printed, and the method then encodes whatever bytes
        // were written.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static void requestPermissionsIfNeeded(Context context, String[] permissions, int permissionRequestId) {
        boolean needsPermission = false;
        for (String permission : permissions) {
            // One missing permission is enough to request the whole array again.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needsPermission = true;
                break;
            }
        }
        // Only an Activity can show the request; with any other Context nothing is asked. The
        // request runs asynchronously and its id comes back in the permission result callback.
        if (needsPermission && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, permissionRequestId);
        }
    }
}
