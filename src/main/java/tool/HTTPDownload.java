/*
 * Downloads a URL on a new thread with the given Authorization header and writes the body to a
 * file. The outcome is then posted to connectionTestResult on the main thread. true means a 200
 * reply was fully saved; any other status or any exception gives false.
 */
package tool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.wellatec.callback.AsyncTaskResult;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file with an Authorization header and saves it; the outcome goes to connectionTestResult. */
public class HTTPDownload {
    /**
     * Set before imageDownload is called; if it is null, the outcome is dropped.
     */
    public AsyncTaskResult<Boolean> connectionTestResult;

    public void imageDownload(Application context, String url, String dir, String fileName, String authorization) {
        new Thread(() -> {
            boolean saved = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Authorization", authorization);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The path is dir and fileName joined with no separator added, so dir is
                    // expected to end in one.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dir + fileName)) {
                        in.transferTo(out);
                    }
                    // Set only after both streams close without error, so a partly written file
                    // still reports false.
                    saved = true;
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies saved into a final variable so that the posted lambda can read it.
            final boolean result = saved;
            // Posting to the main looper lets the callback touch views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connectionTestResult != null) connectionTestResult.taskFinish(result);
            });
        }).start();
    }
}
