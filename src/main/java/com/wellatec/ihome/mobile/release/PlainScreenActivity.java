package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.widget.TextView;

import tool.BaseActivity;

/**
 * The plainest form of a screen that lies outside this part of the program: its title, a way back, and what it
 * was handed.
 */
public abstract class PlainScreenActivity extends BaseActivity {
    /** The screen's title. */
    protected abstract int title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plainTitle)).setText(title());
        findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());
        StringBuilder handed = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) handed.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        ((TextView) findViewById(R.id.plainContent)).setText(handed.toString().trim());
    }
}
