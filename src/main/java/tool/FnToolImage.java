package tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FnToolImage {
    /** The bitmap as a JPEG of that quality, in plain Base64 (no "data:" prefix, no line breaks). */
    public static String getBitmapStrBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The picture at that path, turned upright by its EXIF orientation when rotate is set. */
    public static Bitmap rotateImage(String path, boolean rotate) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new IOException("not a picture: " + path);
        int degrees = 0;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        if (!rotate || degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Saves the bitmap as a JPEG named name + ".jpg" in the external storage folder. */
    public static File saveBitmap2file(Bitmap bitmap, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        saveBitmap2file(bitmap, name, file.getPath());
        return file;
    }

    /** Saves the bitmap as a JPEG at that path. */
    public static void saveBitmap2file(Bitmap bitmap, String name, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
