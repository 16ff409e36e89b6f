package com.wellatec.utils;

import androidx.fragment.app.FragmentManager;

/** Shows the app's message dialogs as fragments. */
public class DialogFragmentHelper {
    private static final String TAG = "DialogFragmentHelper";

    /** OK and Cancel; the listener hears only OK. */
    public static CommonDialogFragment showConfirmDialog(FragmentManager manager, String message, IDialogResultListener<Integer> listener,
                                                         boolean cancelable, CommonDialogFragment.OnDialogCancelListener cancelListener) {
        return show(manager, CommonDialogFragment.newInstance(message, true, cancelable, listener, cancelListener));
    }

    /** One OK button. */
    public static CommonDialogFragment showOneConfirmDialog(FragmentManager manager, String message, IDialogResultListener<Integer> listener,
                                                            boolean cancelable, CommonDialogFragment.OnDialogCancelListener cancelListener) {
        return show(manager, CommonDialogFragment.newInstance(message, false, cancelable, listener, cancelListener));
    }

    private static CommonDialogFragment show(FragmentManager manager, CommonDialogFragment dialog) {
        // Replies may arrive after the screen saved its state: the dialog is then shown without it.
        manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        return dialog;
    }
}
