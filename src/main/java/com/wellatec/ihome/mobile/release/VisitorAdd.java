/*
 * Collects the first step of a visitor reservation when Next is tapped. The checked radio button
 * picks the type string, each weekday box gives one Boolean, and the three edit fields are copied
 * as typed. Type, times and remark travel to VisitorAddDetail as one JSON string in "data", and
 * the weekday flags travel as "aweek".
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * Step 1 of a visitor reservation: the kind (a stay on given dates, weekly on chosen weekdays, or any day), the
 * start and leave date-times and a remark; then VisitorAddDetail.
 */
public class VisitorAdd extends BaseActivity {
    /** The weekday boxes, Sunday first. */
    private static final int[] WEEKDAYS = {R.id.checkSun, R.id.checkMon, R.id.checkTue, R.id.checkWed, R.id.checkThu,
            R.id.checkFri, R.id.checkSat};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_add);
        findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            // With no button checked, the id is -1, which falls through to "any".
            int kind = ((RadioGroup) findViewById(R.id.radioType)).getCheckedRadioButtonId();
            // Boxed Booleans make putExtra take the Serializable overload rather than the
            // boolean[] one, so the receiver has to read aweek with getSerializableExtra; index 0
            // is Sunday.
            Boolean[] aweek = new Boolean[WEEKDAYS.length];
            for (int i = 0; i < aweek.length; i++) aweek[i] = ((CheckBox) findViewById(WEEKDAYS[i])).isChecked();
            try {
                JSONObject data = new JSONObject()
                        .put("type", kind == R.id.radioPer ? "per" : kind == R.id.radioWeek ? "week" : "any")
                        .put("start_time", text(R.id.editStart))
                        .put("leave_time", text(R.id.editLeave))
                        .put("i_remark", text(R.id.editRemark));
                startActivity(new Intent(this, VisitorAddDetail.class).putExtra("data", data.toString()).putExtra("aweek", aweek));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private String text(int id) {
        // The text is taken untrimmed; an empty field goes on as an empty string.
        return ((EditText) findViewById(id)).getText().toString();
    }
}
