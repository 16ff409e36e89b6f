/*
 * Builds an alert dialog that shows a message with an OK button and, when asked for, a Cancel
 * button, and reports the user's choice through two listeners. newInstance puts the message and
 * the Cancel flag in the fragment's arguments but keeps the listeners only in fields. A fragment
 * rebuilt by the system therefore has null listeners, which every call site checks for. OK goes to
 * the result listener. Cancel, back or a touch outside goes to the cancel listener.
 */
package com.wellatec.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.wellatec.td.mobile.release.R;

/** A message with OK, and Cancel when asked for; OK hands the button to the result listener. */
public class CommonDialogFragment extends DialogFragment {
    /**
     * Told when the user declines, whether by the Cancel button or by cancelling the dialog.
     */
    public interface OnDialogCancelListener {
        void onCancel();
    }

    IDialogResultListener<Integer> resultListener;
    OnDialogCancelListener cancelListener;

    /**
     * withCancel decides whether the Cancel button exists; cancelable decides whether back or an
     * outside touch may close the dialog.
     */
    static CommonDialogFragment newInstance(String message, boolean withCancel, boolean cancelable,
                                            IDialogResultListener<Integer> resultListener, OnDialogCancelListener cancelListener) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("withCancel", withCancel);
        fragment.setArguments(args);
        // With cancelable false the dialog can't be cancelled, so onCancel below never runs and
        // only the Cancel button reaches cancelListener.
        fragment.setCancelable(cancelable);
        fragment.resultListener = resultListener;
        fragment.cancelListener = cancelListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // which is the positive-button constant, DialogInterface.BUTTON_POSITIVE, so
                    // the listener gets that value rather than a choice index.
                    if (resultListener != null) resultListener.onDataResult(which);
                });
        if (requireArguments().getBoolean("withCancel")) {
            builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
                // A button press dismisses the dialog rather than cancelling it, so onCancel does
                // not run as well and the listener hears this once.
                if (cancelListener != null) cancelListener.onCancel();
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers back and outside touches, which end the dialog without any button.
        if (cancelListener != null) cancelListener.onCancel();
    }
}
