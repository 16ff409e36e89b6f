/*
 * Fills a vertical list with the doors that DoorController.doorsInReach returns, one setItem call
 * per door. A request to open a door is answered with a dialog saying whether DoorController.open
 * succeeded.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterAccessControl;

import java.util.ArrayList;
import java.util.HashMap;

import doorcontroller.DoorController;
import tool.BaseActivity;

/** The doors in reach, grouped by device type; a tap opens the door. */
public class AccessControlListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_control_list);
        // The back view's id comes from the td R class, not this package's R.
        findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());
        AdapterAccessControl adapter = new AdapterAccessControl(this, new ArrayList<>());
        RecyclerView list = findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The doors are read once, at creation; a door that comes in reach later shows only when
        // the screen is opened again.
        for (HashMap<String, String> door : DoorController.doorsInReach()) adapter.setItem(door, false);
    }

    public void openDoor(String deviceId, String deviceName) {
        // DoorController.open runs on the calling thread before the dialog is built, and its true
        // or false picks the message; confirm only closes the dialog.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(deviceName)
                .setMessage(getString(DoorController.open(deviceId) ? R.string.door_opened : R.string.door_not_opened))
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
