package com.wellatec.ihome.mobile.release;

/**
 * The last quake and visitor messages that push delivery parks for the next screen to show. Push delivery
 * itself lies outside this part of the program; only these fields are read and reset here.
 */
public class MyFirebaseMessagingService {
    public static boolean quake_dialog_show = false;
    public static String quake_msg = "";
    public static boolean visitor_dialog_show = false;
    public static String visitor_title = "";
    public static String visitor_msg = "";
    /** The visitor message belongs to another household, so there is nothing to go to. */
    public static boolean multiple_hid = false;
    public static String theid = "";
}
