/*
 * Deletes every stored authorization token row from the local database on an AsyncTask background
 * thread, once the task is executed.
 */
package tool;

import android.app.Application;
import android.os.AsyncTask;

import com.blankj.utilcode.util.Utils;
import com.wellatec.sqlite.resident;

/** Drops the stored login token, in the background. */
public class FnDeleteToken extends AsyncTask<Void, Void, Void> {
    /**
     * Uses the application context, so the task holds no screen.
     */
    private final Application app = Utils.getApp();

    @Override
    protected Void doInBackground(Void... voids) {
        resident.getDatabase(app).getAuthorizationToken().deleteAll();
        return null;
    }
}
