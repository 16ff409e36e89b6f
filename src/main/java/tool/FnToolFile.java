package tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FnToolFile {
    /** Deletes the files that exist; true when all of them are gone. */
    public static boolean FnFileDelete(File[] files) {
        boolean all = true;
        for (File file : files) {
            if (file.exists()) all &= file.delete();
        }
        return all;
    }

    /** The app's private data folder. */
    public static String FnGetAppDataDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean FnGetFileExists(String path) {
        return new File(path).exists();
    }

    /** Empties every preferences file of the app: the login's and each household's. */
    public static void clearSharedPreferences(Context context) {
        String[] names = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        if (names == null) return;
        for (String name : names) {
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    /** A new empty picture file, named by the current time, in the app's pictures folder. */
    public static File saveFileName(Context context) {
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date()) + ".jpg";
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
