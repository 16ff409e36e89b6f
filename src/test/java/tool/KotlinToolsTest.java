/*
 * Robolectric tests for the Kotlin file helpers and the logger. content() registers NamedProvider
 * and a byte stream for a content Uri. The helpers FnToolCamera and FnUriFile copy that stream
 * into the app's files folder and return the path, and the tests check the written bytes and the
 * file name. The last test reads LogUtil's output back through ShadowLog.
 */
package tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KotlinToolsTest {
    /** A gallery-like provider whose display name is the Uri's "name" parameter. */
    public static class NamedProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection and selection and returns one row holding only DISPLAY_NAME, so each
         * test sets the display name through the Uri it builds.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getQueryParameter("name")});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri content(String name, byte[] data) {
        // The provider supplies only the name. The bytes the resolver opens for this Uri come from
        // the registered stream, and Uri.encode lets names such as dir/報修單.pdf or .. ride in the
        // query.
        Robolectric.setupContentProvider(NamedProvider.class, "media.test");
        Uri uri = Uri.parse("content://media.test/images/1?name=" + Uri.encode(name));
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        return uri;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Each byte is i*31 cut to a byte, so i = 9 gives 279, stored as 23. A chunk written twice
        // or out of place therefore changes the content.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31);
        return b;
    }

    @Test
    public void cameraCopyWritesTheWholeStreamIntoFilesDir() throws Exception {
        // 20485 bytes is an odd count, so no power-of-two buffer divides it and the final partial
        // read must be written too.
        byte[] data = bytes(20 * 1024 + 5);
        String path = FnToolCamera.Companion.pathFromInputStreamUri(context, content("x.jpg", data));
        File file = new File(path);
        assertEquals(context.getFilesDir(), file.getParentFile());
        // The camera copy names the file with 17 digits and .jpg, not after the display name.
        assertTrue(file.getName().matches("\\d{17}\\.jpg"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aUriWithoutAuthorityGivesNull() {
        // This is an opaque Uri with no authority, and both helpers give null for it rather than
        // throwing.
        Uri noAuthority = Uri.parse("gallery:a.jpg");
        assertNull(FnToolCamera.Companion.pathFromInputStreamUri(context, noAuthority));
        assertNull(FnUriFile.Companion.pathFromInputStreamUri(context, noAuthority));
    }

    @Test
    public void uriFileTakesItsNameFromTheDisplayName() throws Exception {
        byte[] data = bytes(9000);
        // Only the last segment of the display name is kept, so dir/ does not lead into a
        // subfolder.
        File named = new File(FnUriFile.Companion.pathFromInputStreamUri(context, content("dir/報修單.pdf", data)));
        assertEquals(new File(context.getFilesDir(), "報修單.pdf"), named);
        assertArrayEquals(data, Files.readAllBytes(named.toPath()));

        // The names . and .. would point at a folder, so the helper falls back to a 14-digit .jpg
        // name directly inside filesDir.
        for (String bad : new String[]{".", ".."}) {
            File f = new File(FnUriFile.Companion.pathFromInputStreamUri(context, content(bad, data)));
            assertEquals(context.getFilesDir(), f.getParentFile());
            assertTrue(f.getName(), f.getName().matches("\\d{14}\\.jpg"));
            assertTrue(f.isFile());
        }
    }

    @Test
    public void logUtilSplitsLongMessagesIn2000CharChunks() {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < 4500; i++) msg.append((char) ('a' + i % 26));
        // 4500 characters go out as 2000 under T0, 2000 under T1 and the last 500 under plain T,
        // with nothing under T2. Only the chunks before the last get an index suffix.
        new LogUtil().e("T", msg.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T0");
        assertEquals(1, logs.size());
        assertEquals(msg.substring(0, 2000), logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals(msg.substring(2000, 4000), ShadowLog.getLogsForTag("T1").get(0).msg);
        assertEquals(msg.substring(4000), ShadowLog.getLogsForTag("T").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("T2").isEmpty());

        new LogUtil().e("S", "short");
        assertEquals("short", ShadowLog.getLogsForTag("S").get(0).msg);
        assertNotEquals(0, ShadowLog.getLogsForTag("S").size());
    }
}
