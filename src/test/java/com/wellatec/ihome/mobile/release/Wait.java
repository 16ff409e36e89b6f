package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Replies (Volley, Retrofit, worker threads) arrive on the main Looper: pump it until the condition holds. The
 * clock moves on meanwhile, for the libraries that post with a delay (Picasso batches its results).
 */
public final class Wait {
    private Wait() {
    }

    /** A condition that may query the database or the server. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void until(Condition done) throws Exception {
        // 1500 steps of 10 ms: counted, since the clock is the sandbox's, and app threads may move it on.
        for (int step = 0; step < 1500 && !done.holds(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.holds()) throw new AssertionError("timed out");
    }
}
