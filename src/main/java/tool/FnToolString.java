package tool;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import me.leolin.shortcutbadger.ShortcutBadger;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FnToolString {
    /** The unread counters a household's preferences keep, one per service. */
    private static final String[] UNREAD_KEYS = {"xno1", "xno3", "xno6", "xno7", "xno8", "xno21", "xno22", "xno41",
            "xno42", "xno43", "xno51", "xno52", "xno53", "xno54", "xno55", "xno56", "xno57", "xno59", "xno60", "xno61"};

    /** The name with every character a file name can't hold replaced, for a preferences file name. */
    public static String FnCheckFileValid(String name, String replacement) {
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", replacement);
    }

    /** Whether the text is a JSON object or array. */
    public static boolean isJSON(String text) {
        if (text == null) return false;
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    /** A one-digit number with a leading zero: "3" gives "03". */
    public static String FnStringAddZero(String number) {
        return number.length() < 2 ? "0" + number : number;
    }

    /** A plain-text part of a multipart request. */
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(value, MediaType.get("text/plain; charset=utf-8"));
    }

    /** The sum of the unread counters kept in that preferences file (a household's, or the current one). */
    public static int FnOperationUnread(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int total = 0;
        for (String key : UNREAD_KEYS) {
            try {
                total += Integer.parseInt(sp.getString(key, "0"));
            } catch (NumberFormatException e) {
                // a counter that is not a number counts as none
            }
        }
        return total;
    }

    /** The current household's unread total. */
    public static int FnTotalOperationUnread(Context context) {
        return FnOperationUnread(context, "MYFARE_MOBILE");
    }

    /** Shows the count on the launcher icon, where the launcher supports it. */
    public static boolean FnSetShortcutBadger(Context context, int count) {
        return ShortcutBadger.applyCount(context, count);
    }
}
