/*
 * Copies content behind a Uri into a new JPEG file in the app's private files directory and
 * returns that file's path. pathFromInputStreamUri opens the stream. createTemporalFileFrom asks
 * saveFileName for a millisecond-stamped target and copies the bytes into it in 8 KB blocks.
 * getDestinationUri separately builds a camera file Uri in the external pictures directory.
 */
package tool

import android.content.Context
import android.net.Uri
import android.os.Environment

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FnToolCamera {
    companion object {
        fun getDestinationUri(context: Context): Uri {
            // The name embeds the current epoch milliseconds, so calls made in different
            // milliseconds get different Uris.
            return Uri.fromFile(
                File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), String.format("camera_%s.jpg", System.currentTimeMillis(), System.currentTimeMillis())))
        }

        fun saveFileName(context: Context): File? {
            // The pattern gives 17 digits down to the millisecond, so two calls in the same
            // millisecond produce the same name.
            val str = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date(System.currentTimeMillis())) + ".jpg"
            var file: File? = null
            try {
                file = File(context.filesDir.toString() + "/" + str)
                // Creation errors are only printed, and the File object is still returned.
                file.createNewFile()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return file
        }

        fun pathFromInputStreamUri(context: Context, uri: Uri): String? {
            var filepath: String? = null
            // A Uri without an authority is not opened, and the method returns null.
            if (uri.authority != null) {
                try {
                    // use closes the stream after the copy. If the stream is null,
                    // createTemporalFileFrom returns null and so does this method.
                    context.contentResolver.openInputStream(uri).use { `is` ->
                        val file = createTemporalFileFrom(`is`, context)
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
        fun createTemporalFileFrom(inputStream: InputStream?, context: Context): File? {
            var targetFile: File? = null
            if (inputStream != null) {
                val buffer = ByteArray(8 * 1024)
                targetFile = saveFileName(context)
                FileOutputStream(targetFile).use { outputStream ->
                    var read: Int
                    // Reads until -1 (end of stream) and writes only the count read in each pass.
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
