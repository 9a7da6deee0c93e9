/*
 * Shows the bitmap handed over in BitmapHolder.bitmap and lets the user drag, pinch-scale and
 * rotate it by touch. Pressing save stores a screen-scaled copy as the dialpad photo. onCreate
 * scales the picture to the screen for display, and finishes at once when no bitmap was handed
 * over. onTouch keeps a small gesture state in touchMode and rebuilds imageMatrix from
 * savedMatrix, the transform captured when a finger went down. The save button sets pendingSave to
 * 0 so that saveBackground writes through PrefsManager, sets "isdef" in the "key" preferences and
 * closes the screen.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import media.mixer.app.myphotocontactdialer.Photo_Dialer.BitmapHolder;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.ImageUtils;
import media.mixer.app.myphotocontactdialer.Photo_Dialer.util.PrefsManager;
import media.mixer.app.myphotocontactdialer.R;

public class SetPhotoActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    Bitmap photo;
    ImageView selectedImage;
    PrefsManager settings;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Angles are in degrees from rotation(). startAngle is taken when the second finger lands and
     * currentAngle on each move; their difference is the rotation applied.
     */
    private float currentAngle = 0;
    private float startAngle = 0;
    /**
     * Where the first finger went down; drag offsets are measured from this point.
     */
    private PointF startPoint = new PointF();
    /**
     * Finger spacing in pixels when the second finger landed; the scale factor is the new spacing
     * divided by this value.
     */
    private float startDistance = 1;
    /**
     * Both finger positions at the second touch-down, stored as x0, x1, y0, y1. The array is
     * non-null only after a second finger lands and until a finger lifts, and it gates rotation in
     * ACTION_MOVE.
     */
    private float[] savedValues = null;
    /**
     * savedMatrix is the snapshot taken at touch-down. imageMatrix is what the view shows, and it
     * is reset from the snapshot before each scale or drag step.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();
    /**
     * Centre between the two fingers at the second touch-down; it is the pivot for scaling.
     */
    private PointF midPoint = new PointF();
    /**
     * Gesture state: NONE after a finger lifts, DRAG after the first touch, and ZOOM once two
     * fingers land more than 10 px apart.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int touchMode = NONE;

    /**
     * saveBackground returns early unless this is 0, so the call from onCreate stores nothing. The
     * save button resets it to 0 before calling saveBackground.
     */
    int pendingSave = 1;

    /**
     * Euclidean distance between pointers 0 and 1. For example, fingers at (0,0) and (30,40) give
     * 50. The event needs at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the screen-scaled source bitmap as Base64 and sets "isdef" to false. imageMatrix is
     * not applied to the stored bitmap. Only the save button stores it; the call from onCreate
     * returns early.
     */
    private void saveBackground() {
        if (pendingSave != 0) return;

        settings.setDialpadPhoto(ImageUtils.encodeBitmapToBase64(scaleToScreen(
                photo)));

        prefsEditor.putBoolean("isdef", false);
        prefsEditor.apply();
        Toast.makeText(this, "Dailpag Background saved.", Toast.LENGTH_LONG).show();

        finish();
    }

    /**
     * Writes the average of the two pointer positions into the given point. For example, (100,200)
     * and (300,400) give (200,300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line between the two pointers, in degrees from -180 to 180 via atan2. For
     * example, dx=10 and dy=10 give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Scales src to the display width with the aspect ratio kept, but only when src is both taller
     * and wider than the display; otherwise src itself is returned. On a 1080x1920 display, a
     * 2160x3840 bitmap becomes 1080x1920, while a 2160x1000 one is returned unchanged.
     */
    public Bitmap scaleToScreen(Bitmap src) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (src.getHeight() <= height) return src;
        if (src.getWidth() <= width) return src;

        // The ratio comes from the width alone, so the height may still exceed the display. For
        // example, 2000x10000 becomes 1080x5400.
        float ratio = (float) width / src.getWidth();
        Bitmap resized = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * ratio),
                (int) (src.getHeight() * ratio), true);
        return resized;
    }

    @Override
    public void onClick(View v) {
        // Save clears the pendingSave guard first so that saveBackground actually stores. Cancel
        // closes without storing anything.
        switch (v.getId()) {
            case R.id.img_save:
                pendingSave = 0;
                saveBackground();
                break;
            case R.id.img_cancel:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_photo);
        // Two stores are used: PrefsManager holds the photo, and the private "key" preferences
        // hold the isdef flag that saveBackground writes.
        settings = PrefsManager.getInstance(this);

        selectedImage = (ImageView) findViewById(R.id.img_selected);
        prefs = getApplicationContext().getSharedPreferences("key",
                MODE_PRIVATE);
        prefsEditor = prefs.edit();


        selectedImage.setOnTouchListener(this);
        findViewById(R.id.img_save).setOnClickListener(this);
        findViewById(R.id.img_cancel).setOnClickListener(this);

        // The bitmap arrives through a static holder rather than the intent; SettingsActivity sets
        // it just before starting this screen.
        photo = BitmapHolder.bitmap;
        if (photo != null) {
            selectedImage.setImageBitmap(scaleToScreen(
                    photo));
        } else {
            finish();
            return;
        }

        saveBackground();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because this listener is attached only to selectedImage.
        ImageView view = (ImageView) v;
        // Masking drops the pointer-index bits, so multi-touch actions such as ACTION_POINTER_DOWN
        // match their cases.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot the current transform so the drag offset applies on top of where the
                // image already sits. savedValues is cleared because only one finger is down.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                savedValues = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Pinch mode starts only when the fingers are more than 10 px apart. The rotation
                // start values below are recorded either way.
                if (startDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = ZOOM;
                }


                savedValues = new float[4];
                savedValues[0] = event.getX(0);
                savedValues[1] = event.getX(1);
                savedValues[2] = event.getY(0);
                savedValues[3] = event.getY(1);
                startAngle = rotation(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the current gesture and drops the two-finger snapshot.
                touchMode = NONE;
                savedValues = null;
                break;


            case MotionEvent.ACTION_MOVE:
                if (touchMode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Scale is relative to the spacing at the second touch-down and is applied
                        // around midPoint. For example, fingers 100 px apart spreading to 150 px
                        // give 1.5.
                        float scaleDistance = newDist / startDistance;
                        imageMatrix.postScale(scaleDistance, scaleDistance, midPoint.x, midPoint.y);
                    }
                    // Rotation applies only while exactly two pointers are down. The break skips
                    // the drag code, which would otherwise overwrite the scale just applied.
                    if (savedValues != null && event.getPointerCount() == 2) {
                        currentAngle = rotation(event); // Rotate
                        float rotate = currentAngle - startAngle;
                        // Rotates about the view centre, not the finger midpoint. For example, a
                        // start of 30 degrees and a current angle of 75 degrees give 45.
                        imageMatrix.postRotate(rotate, view.getWidth() / 2, view.getHeight() / 2);
                        break;
                    }
                }
                // Drag; a zoom gesture without a rotation to apply also ends up here
                imageMatrix.set(savedMatrix);
                // Offset since touch-down. For example, down at (100,100) and now at (130,80)
                // moves the image 30 right and 20 up.
                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                break;
        }
        // ImageView uses this matrix only when its scale type is MATRIX.
        view.setImageMatrix(imageMatrix);

        // Returning true consumes the event, so the view keeps receiving the following move and up
        // events.
        return true;
    }

}
