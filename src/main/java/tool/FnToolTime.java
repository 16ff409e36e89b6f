package tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FnToolTime {
    /** The weekday code of a "yyyy-MM-dd" date: Monday "1" … Sunday "7"; "" when it is no date. */
    public static String dateToWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
            int day = c.get(Calendar.DAY_OF_WEEK);
            return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
        } catch (ParseException e) {
            return "";
        }
    }

    /** Whether the second "yyyy-M-d" date is the same as or after the first; false when either is no date. */
    public static boolean isDate2Bigger(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        try {
            return !format.parse(date2).before(format.parse(date1));
        } catch (ParseException e) {
            return false;
        }
    }
}
