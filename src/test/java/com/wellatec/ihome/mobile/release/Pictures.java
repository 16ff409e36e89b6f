package com.wellatec.ihome.mobile.release;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Pictures a camera, a gallery or a page would hand over. */
public final class Pictures {
    private Pictures() {
    }

    public static byte[] of(Bitmap.CompressFormat format, int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 90, out);
        return out.toByteArray();
    }

    public static byte[] jpeg() {
        return of(Bitmap.CompressFormat.JPEG, 0xff00aa00);
    }
}
