package com.wellatec.ihome.mobile.release;

import android.app.Application;

import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class MyfareApp extends Application {
    /** "Bearer …" tokens of the logged-in user. */
    public static String access_token = "";
    public static String refresh_token = "";
    /** Which rows the personal settings screen offers. */
    public static boolean multiple_language = true;
    public static boolean pushmsg_time_set = false;
    public static boolean fcm_set = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The screens read the tokens without logging in again: they come back from the stored token row.
        Thread restore = new Thread(() -> {
            List<authorizationTokenEntity> tokens = resident.getDatabase(this).getAuthorizationToken().getAll();
            access_token = tokens.isEmpty() ? "" : tokens.get(0).getAccess_token();
            refresh_token = tokens.isEmpty() ? "" : tokens.get(0).getRefresh_token();
        });
        restore.start();
        try {
            restore.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
