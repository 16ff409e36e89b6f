/*
 * Shows a terms page: with extra "developer" true it shows the developer terms text bundled with
 * the app, and otherwise it shows the caller's "text" extra under the unit-terms title.
 */
package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.widget.TextView;

import tool.BaseActivity;

public class ActivityDeveloper extends BaseActivity {
    TextView textDesc, textView17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        this.findViewById(com.wellatec.td.mobile.release.R.id.img_close).setOnClickListener(v -> finish());
        textDesc = (TextView) this.findViewById(R.id.textDesc);
        textView17 = (TextView) this.findViewById(R.id.textView17);
        if(getIntent().getBooleanExtra("developer", false)) {
            textView17.setText(getString(R.string.開發商服務條款));
            textDesc.setText(getString(R.string.developer_text));
        } else {
            textView17.setText(R.string.本單位服務條款);
            // The text comes only from the intent here, so a caller that sets no "text" extra gets
            // an empty description.
            textDesc.setText(getIntent().getStringExtra("text"));
        }
    }
}
