/*
 * Builds the earthquake alert dialog in the given theme. It shows the passed message from its
 * layout, and its close control dismisses the dialog.
 */
package tool;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wellatec.td.mobile.release.R;

/** The earthquake alert: its message and its own close control. */
public class quake_dialog extends Dialog {
    public quake_dialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        setContentView(R.layout.quake_dialog);
        ((TextView) findViewById(R.id.quakeMessage)).setText(message);
        findViewById(R.id.quakeClose).setOnClickListener(v -> dismiss());
    }
}
