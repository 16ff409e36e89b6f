package com.wellatec.ihome.mobile.release;

/** Outside this part of the program: a plain screen with its title and what it was handed. */
public class Myfare_pushmsg extends PlainScreenActivity {
    @Override
    protected int title() {
        return R.string.push_messages;
    }
}
