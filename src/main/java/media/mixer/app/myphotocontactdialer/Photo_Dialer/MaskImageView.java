/*
 * An ImageView that can show a picture cut to a mask, built as a new ARGB bitmap on each
 * setMaskedImage call. It can also switch its scale type between matrix and fit-center.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a contact photo cut to the shape of a mask.
 */
public class MaskImageView extends ImageView {

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the image only where the mask is opaque. Both bitmaps are expected at the same size.
     */
    public void setMaskedImage(Bitmap image, Bitmap mask) {
        // The result takes the mask's size. Both bitmaps are drawn unscaled at 0,0, so an image
        // larger than the mask is clipped at the right and bottom, and a smaller one leaves the
        // rest transparent.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(mask, 0, 0, paint);
        // SRC_IN keeps the image's colour only where the mask already put pixels, weighted by the
        // mask's alpha. So the mask must be drawn first, and fully transparent mask areas, such as
        // the corners around a disc, stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, paint);
        setImageBitmap(result);
    }

    /**
     * True lets the image matrix move and scale the picture; false fits it into the view.
     */
    public void setTransformation(boolean transformation) {
        setScaleType(transformation ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
    }
}
