package com.wellatec.ihome.mobile.release;

import android.app.Application;

public class MyfareApp extends Application {
    /** "Bearer …" tokens of the logged-in user. */
    public static String access_token = "";
    public static String refresh_token = "";
    /** Which rows the personal settings screen offers. */
    public static boolean multiple_language = true;
    public static boolean pushmsg_time_set = false;
    public static boolean fcm_set = false;
}
