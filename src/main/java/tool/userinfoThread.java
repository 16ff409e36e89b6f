/*
 * Rebuilds the logged-in member on a new thread from the saved login preferences, and Gson parses
 * it into the member bean. The result is then passed to the callback on the main thread. The main
 * thread waits until the caller has assigned that callback, so the caller may set it after
 * construction.
 */
package tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.wellatec.callback.AsyncTaskMemResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javabeans.userinfo;

/**
 * Reads the logged-in member (account and households) from the stored login on a worker thread, then hands it
 * to connectionTestResult on the main thread once the caller has set it.
 */
public class userinfoThread {
    public AsyncTaskMemResult<userinfo> connectionTestResult;
    private final Handler main = new Handler(Looper.getMainLooper());

    public userinfoThread(Context context, boolean showProgress, Object tag, String message) {
        new Thread(() -> {
            SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
            userinfo member = null;
            try {
                // The households are stored as a JSON array string. An absent entry defaults to an
                // empty array, and every other absent field defaults to an empty string.
                JSONObject data = new JSONObject()
                        .put("account", settings.getString("custid", ""))
                        .put("nickname", settings.getString("iname", ""))
                        .put("email", settings.getString("email", ""))
                        .put("sex", settings.getString("sex", ""))
                        .put("logintype", settings.getString("logintype", ""))
                        .put("cust_hids", new JSONArray(settings.getString("com_array", "[]")));
                // The bean is read from an object whose single key "data" holds these fields. If
                // the JSON fails, a null member is delivered instead.
                member = new Gson().fromJson(new JSONObject().put("data", data).toString(), userinfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            deliver(member);
        }).start();
    }

    private void deliver(userinfo member) {
        main.post(() -> {
            // While no callback is set, this re-posts itself to the main queue and checks again on
            // the next turn.
            if (connectionTestResult == null) deliver(member);
            else connectionTestResult.Member_list(member);
        });
    }
}
