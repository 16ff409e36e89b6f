package tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public class FnFileUtils {
    public static class FileMetaData {
        public String displayName = "";
        public long size;
    }

    /** The display name and size a content Uri reports; a file Uri gives its last path segment. */
    public FileMetaData getFileMetaData(Context context, Uri uri) {
        FileMetaData meta = new FileMetaData();
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            meta.displayName = file.getName();
            meta.size = file.length();
            return meta;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int size = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (name >= 0 && !cursor.isNull(name)) meta.displayName = cursor.getString(name);
                if (size >= 0 && !cursor.isNull(size)) meta.size = cursor.getLong(size);
            }
        }
        return meta;
    }

    /** Deletes the file at path when it exists; true when it was there and is gone. */
    public boolean isFileExistDelete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
