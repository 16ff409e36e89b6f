package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** The home screen's entries, as a resident taps them. */
public final class Home {
    private Home() {
    }

    /** Taps the entry with that title and returns the intent it starts. */
    public static Intent entry(int title) {
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        ViewGroup entries = home.findViewById(R.id.entries);
        String text = home.getString(title);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(text)) entries.getChildAt(i).performClick();
        }
        return shadowOf(home).getNextStartedActivity();
    }
}
