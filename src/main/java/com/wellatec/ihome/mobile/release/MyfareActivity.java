package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.BaseActivity;

/** The home screen: the household's greeting and an entry for each screen the home starts. */
public class MyfareActivity extends BaseActivity {
    private static MyfareActivity instance;

    public static MyfareActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_lf);
        instance = this;
        ((TextView) findViewById(R.id.show_title)).setText(getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).getString("show_title", ""));
        entry(R.string.mail_wait, new Intent(this, ActivityMailWaitList.class));
        entry(R.string.visitor_add, new Intent(this, VisitorAdd.class));
        entry(R.string.gps_terms, new Intent(this, ActivityGPSPermission.class));
        entry(R.string.gps_status, new Intent(this, ActivityGPSAllowPermission.class));
        entry(R.string.person_set, new Intent(this, MyfarePersonPalette.class));
        entry(R.string.my_info, new Intent(this, Myfare_new_myinfo.class));
        entry(R.string.public_facility, new Intent(this, Myfare_comm_webpublic.class));
        entry(R.string.shared_facility, new Intent(this, Myfare_comm_webpublic_td.class));
        entry(R.string.ssc_card, new Intent(this, Myfare_load_ezpicture.class));
        entry(R.string.partner_store_check, new Intent(this, BarCodeTestActivity.class));
        entry(R.string.ring_menu_11, new Intent(this, Myfare_butler_reward.class));
        entry(R.string.access_control, new Intent(this, AccessControlListActivity.class));
        entry(R.string.change_family, new Intent(this, changeFamily.class));
        entry(R.string.repair_report, new Intent(this, Myfare_repair_add.class));
    }

    /** Adds an entry that starts the given screen. */
    private void entry(int title, Intent intent) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> startActivity(intent));
        ((LinearLayout) findViewById(R.id.entries)).addView(button);
    }
}
