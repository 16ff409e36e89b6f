/*
 * Crops the largest centred square out of a picture and draws it inside a circle on a transparent
 * bitmap, as a Picasso transformation.
 */
package tool;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** Crops a picture to the circle in its middle. */
public class CircleTransform implements Transformation {
    private final boolean recycle;

    /** recycle: the source bitmap is given back once the circle is drawn. */
    public CircleTransform(boolean recycle) {
        this.recycle = recycle;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 picture, size is 200 and the crop starts at x = 50, y = 0, keeping the
        // middle.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP never needs to repeat the picture, because the square exactly fills the circle's
        // bounds.
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // createBitmap can hand back the source itself when the crop is the whole picture, so only
        // a separate copy is recycled.
        if (square != source) square.recycle();
        if (recycle) source.recycle();
        return circle;
    }

    @Override
    public String key() {
        // A fixed key, so Picasso caches every circle result under the same transformation name.
        return "circle";
    }
}
