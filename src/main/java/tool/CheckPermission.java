/*
 * Answers, without asking, whether the camera and storage-read permissions are granted. Anything
 * other than PERMISSION_GRANTED reads as false, and requesting a permission is left to the caller.
 */
package tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Whether a runtime permission is granted; nothing here asks for one. */
public class CheckPermission {
    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
