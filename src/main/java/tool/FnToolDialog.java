package tool;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wellatec.td.mobile.release.R;

public class FnToolDialog {
    /** A shown dialog with the title and four buttons: take_picture, photo, delete and cancel. */
    public Dialog four_button_dialog(Context context, String title) {
        Dialog dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.four_button_dialog);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
        dialog.show();
        return dialog;
    }
}
