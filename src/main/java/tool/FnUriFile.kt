/*
 * Copies content behind a Uri into the app's private files directory, much like the camera helper,
 * and returns the copy's path. Here the target keeps the source's display name when one is usable.
 * Otherwise the name falls back to a seconds-precision timestamp JPEG name. pathFromInputStreamUri
 * opens the stream, createTemporalFileFrom copies it in 8 KB blocks, and saveFileName picks and
 * creates the target.
 */
package tool

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FnUriFile {
    companion object {
        fun saveFileName(context: Context, uri: Uri?): File? {
            var str = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis())) + ".jpg"
            if (uri != null) {
                val meta = FnFileUtils().getFileMetaData(context, uri)
                // File(...).name strips any directory part of the reported name, so the copy lands
                // directly in filesDir. Empty, "." and ".." names keep the timestamp.
                val name = File(meta.displayName).name
                if (name.isNotEmpty() && name != "." && name != "..") {
                    str = name
                }
            }
            var file: File? = null
            try {
                file = File(context.filesDir.toString() + "/" + str)
                // An existing file with the same name makes createNewFile return false.
                // FileOutputStream then truncates it, so sources that share a display name
                // overwrite each other.
                file.createNewFile()
            } catch (ex: Exception) {
                // Errors are only printed, and the File is still returned.
                ex.printStackTrace()
            }
            return file
        }

        fun pathFromInputStreamUri(context: Context, uri: Uri): String? {
            var filepath: String? = null
            // A Uri without an authority is skipped, and the method returns null.
            if (uri.authority != null) {
                try {
                    // If the stream is null, no file is created and the path stays null.
                    context.contentResolver.openInputStream(uri).use { `is` ->
                        val file = createTemporalFileFrom(`is`, context, uri)
                        filepath = file?.path
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return filepath
        }

        @Throws(IOException::class)
        fun createTemporalFileFrom(inputStream: InputStream?, context: Context, uri: Uri): File? {
            var targetFile: File? = null
            if (inputStream != null) {
                val buffer = ByteArray(8 * 1024)
                targetFile = saveFileName(context, uri)
                FileOutputStream(targetFile).use { outputStream ->
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                }
            }
            return targetFile
        }
    }
}
