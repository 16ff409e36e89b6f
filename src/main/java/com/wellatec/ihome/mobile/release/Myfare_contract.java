package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import tool.BaseActivity;

/** The step after login: greets the user ("iname") and goes on to the home screen. */
public class Myfare_contract extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_contract);
        ((TextView) findViewById(R.id.textIname)).setText(getString(R.string.您好) + " " + getIntent().getStringExtra("iname"));
        findViewById(R.id.textContinue).setOnClickListener(v -> {
            startActivity(new Intent(this, MyfareActivity.class));
            finish();
        });
    }
}
