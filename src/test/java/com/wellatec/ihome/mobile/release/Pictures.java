package com.wellatec.ihome.mobile.release;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import stubserver.AppServer;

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

    /** The colour of the server's picture at that path (each is one colour). */
    public static int served(AppServer server, String path) {
        byte[] png = Base64.getDecoder().decode(server.find("pictures", "path", path).get("image").getAsString());
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
    }

    /** Whether the picture the view shows has pixels of that colour. */
    public static boolean shows(ImageView view, int color) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return java.util.Arrays.stream(pixels).anyMatch(p -> p == color);
    }
}
