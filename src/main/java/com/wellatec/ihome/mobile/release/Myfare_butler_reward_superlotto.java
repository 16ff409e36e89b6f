package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.widget.TextView;

/** Outside this part of the program: a plain screen with the "title" it is given. */
public class Myfare_butler_reward_superlotto extends PlainScreenActivity {
    @Override
    protected int title() {
        return R.string.ring_menu_11;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.plainTitle)).setText(getIntent().getStringExtra("title"));
    }
}
