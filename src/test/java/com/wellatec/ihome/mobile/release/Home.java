package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** The home screen's entries, as a resident taps them. */
public final class Home {
    private Home() {
    }

    /** The home screen as the intent starts it, once it has loaded the household's modules, pictures and parcel setting. */
    public static MyfareActivity open(Intent intent) throws Exception {
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class, intent).setup().get();
        Wait.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(MyfareActivity.class.getName()))));
        return home;
    }

    /** Taps the entry with that title on the home screen and returns the intent it starts. */
    public static Intent entry(MyfareActivity home, int title) {
        ViewGroup entries = home.findViewById(R.id.entries);
        String text = home.getString(title);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(text)) entries.getChildAt(i).performClick();
        }
        return shadowOf(home).getNextStartedActivity();
    }

    public static Intent entry(int title) throws Exception {
        return entry(open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyfareActivity.class)), title);
    }
}
