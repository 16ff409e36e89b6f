/*
 * Stand-in for the NiceSpinner library (org.angmarch.views), which no reachable registry serves.
 * Only the members this app calls: shows the chosen item, a tap lists the attached items to pick from.
 */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        items.addAll(dataset);
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) return;
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
    }

    private void showList() {
        if (!isEnabled() || items.isEmpty()) return;
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        // The stub lists the items in an AlertDialog, whereas the NiceSpinner library drops a
        // popup list down below the spinner.
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(labels, selectedIndex, (dialog, which) -> {
                    setSelectedIndex(which);
                    dialog.dismiss();
                })
                .show();
    }
}
