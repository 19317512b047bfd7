/*
 * An ImageView that layout files can inflate through its two-argument constructor; setImage only
 * forwards the bitmap to setImageBitmap.
 */
package my.car.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture on the photo screen. The frame and the stickers lie over it in the same layout.
 */
public class FramedImageView extends ImageView {

    public FramedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
