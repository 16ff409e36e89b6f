package tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatec.td.mobile.release.R;

/** The footer bar (its ConstraintLayout is R.id.toolbar), inflated into the screen's container. */
public class FnToolBar {
    public View footer(Activity activity, ViewGroup container, Activity owner) {
        return LayoutInflater.from(activity).inflate(R.layout.footer_bar, container, true);
    }

    /** The same bar, for the card screen. */
    public View qr(Activity activity, View container, Activity owner) {
        return footer(activity, (ViewGroup) container, owner);
    }
}
