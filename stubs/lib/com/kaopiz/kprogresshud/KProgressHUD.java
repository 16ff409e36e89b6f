/*
 * Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), which no reachable registry serves.
 * Only the members this app calls: a real progress dialog with a label and a details label.
 */
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final ProgressDialog dialog;
    private String label, detailsLabel;
    private float dimAmount = 0.5f;

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** The spinner's speed; the platform spinner has one speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** The HUD's size in dp; the platform dialog sizes itself to its content. */
    public KProgressHUD setSize(int width, int height) {
        return this;
    }

    public KProgressHUD show() {
        if (label != null) dialog.setTitle(label);
        if (detailsLabel != null) dialog.setMessage(detailsLabel);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) window.setDimAmount(dimAmount);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
