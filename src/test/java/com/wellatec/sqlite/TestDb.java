package com.wellatec.sqlite;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test helpers: a fresh app state per test (the shared `resident` and FileProvider's cached roots point into the
 * previous test's data folder), and database work off the main thread as the app does it.
 */
public final class TestDb {
    private TestDb() {
    }

    /** Closes and forgets the shared instance, so the next getDatabase opens the current test's file. */
    public static void reset() throws Exception {
        Field f = resident.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        resident db = (resident) f.get(null);
        if (db != null) db.close();
        f.set(null, null);
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    public static <T> T onWorker(Callable<T> work) throws Exception {
        ExecutorService e = Executors.newSingleThreadExecutor();
        try {
            return e.submit(work).get();
        } finally {
            e.shutdown();
        }
    }
}
