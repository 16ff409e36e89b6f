/*
 * Robolectric tests of the terms screen. With the developer flag, it shows the bundled developer
 * terms and ignores the text extra. Without the flag, it shows a fixed title with the passed text,
 * and its close control finishes the screen.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeveloperTest {
    private ActivityDeveloper start(Intent intent) {
        // Runs the activity through create, start and resume with the given intent.
        return Robolectric.buildActivity(ActivityDeveloper.class, intent).setup().get();
    }

    private static String text(ActivityDeveloper a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void developerTermsShowTheBundledText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeveloper.class)
                .putExtra("developer", true).putExtra("text", "ignored");
        ActivityDeveloper a = start(intent);
        // Both title and body come from string resources, even though a text extra was also
        // passed.
        assertEquals(a.getString(R.string.開發商服務條款), text(a, R.id.textView17));
        assertEquals(a.getString(R.string.developer_text), text(a, R.id.textDesc));
    }

    @Test
    public void unitTermsShowTheGivenTextAndCloseFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDeveloper.class)
                .putExtra("text", "社區服務條款內容");
        ActivityDeveloper a = start(intent);
        assertEquals("本單位服務條款", text(a, R.id.textView17));
        assertEquals("社區服務條款內容", text(a, R.id.textDesc));
        // The close control's id is taken from the R class of a different package.
        a.findViewById(com.wellatec.td.mobile.release.R.id.img_close).performClick();
        assertTrue(a.isFinishing());
    }
}
