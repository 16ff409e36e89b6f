/*
 * Robolectric tests fill and send the repair-report form against a stub server: a full report with
 * three photos and a file, a photo returned after the screen was rebuilt, and the messages for
 * missing fields, an oversized file and a server refusal. takePicture and attach play the camera
 * and the document picker by answering the intent the screen started. send clicks Send and waits
 * for the resulting dialog, which message() reads. The household preferences written in setup
 * reappear in the sent report's comid, p_from, p_name, p_gender and p_userid.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RepairReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void household() throws Exception {
        com.wellatec.sqlite.TestDb.reset();
        server = AppServer.start();
        // commit writes synchronously, so the values are there before any form is built.
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("comid", "C001")
                .putString("hid", "H0101").putString("iname", "林美").putString("email", "mei@example.org")
                .putString("sex", "1").putString("iintid", "I0101").putString("custid", "0912345678").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static Myfare_repair_add open() throws Exception {
        return Robolectric.buildActivity(Myfare_repair_add.class, Home.entry(R.string.repair_report)).setup().get();
    }

    private static void fill(Myfare_repair_add a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The camera app: writes a picture into the file it was handed, and returns. */
    private static File takePicture(Myfare_repair_add a) throws Exception {
        // Returns the photo file so a test can check the screen deleted it after sending.
        a.findViewById(R.id.take_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes under the name taken from EXTRA_OUTPUT in the external pictures directory,
        // and must exist before the result is delivered.
        File photo = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        Files.write(photo.toPath(), Pictures.jpeg());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** The document picker: hands back a document of that many bytes. */
    private void attach(Myfare_repair_add a, int bytes) {
        a.findViewById(R.id.take_file).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The URI ends with the byte count, so each size gets its own registered stream of that
        // many zero bytes; 2048 bytes shows as "2.0KB".
        Uri document = Uri.parse("content://documents.test/document/" + bytes);
        shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(new byte[bytes]));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void send(Myfare_repair_add a) throws Exception {
        // Reset so the wait below matches only a dialog produced by this send.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.send).performClick();
        // The wait ends only once Send is enabled again and a dialog exists, so the message read
        // next belongs to this attempt.
        Wait.until(() -> a.findViewById(R.id.send).isEnabled() && ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void aReportWithThreePhotosAndAFileIsSentAndConfirmed() throws Exception {
        Myfare_repair_add a = open();
        // With the public option chosen the report is sent with f_type "6".
        a.findViewById(R.id.RadioButton_public).performClick();
        fill(a, R.id.input_title, "燈管+開關故障");
        fill(a, R.id.input_location, "B1 車道");
        fill(a, R.id.input_descript, "車道燈不亮");
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) photos.add(takePicture(a));
        // After three photos the camera button is hidden, so no fourth slot can be filled.
        assertEquals(View.GONE, a.findViewById(R.id.take_camera).getVisibility());
        attach(a, 2048);
        assertEquals(app.getString(R.string.file_size) + "2.0KB", ((TextView) a.findViewById(R.id.text_file_size)).getText().toString());

        send(a);
        assertEquals("報修單已送出，編號 R1", message());
        JsonObject report = server.array("repair_reports").get(0).getAsJsonObject();
        assertEquals("6", report.get("f_type").getAsString());
        assertEquals("C001", report.get("comid").getAsString());
        // The "+" in the title arrives as "%2b".
        assertEquals("燈管%2b開關故障", report.get("f_title").getAsString());
        assertEquals("H0101", report.get("p_from").getAsString());
        assertEquals("林美", report.get("p_name").getAsString());
        assertEquals("1", report.get("p_gender").getAsString());
        assertEquals("I0101", report.get("p_userid").getAsString());
        int jpeg = Pictures.jpeg().length;
        // The stub records each photo by its byte length, so three equal JPEG sizes are expected
        // in order.
        assertEquals("[" + jpeg + "," + jpeg + "," + jpeg + "]", report.get("pics").toString());
        assertEquals(2048, report.get("attach_size").getAsInt());
        // All taken photo files are gone from the pictures directory once the report is sent.
        for (File photo : photos) assertFalse(photo.exists());

        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        confirmed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(a::isFinishing);
    }

    @Test
    public void aPhotoTakenWhileTheSystemRebuiltTheScreenFillsItsSlot() throws Exception {
        ActivityController<Myfare_repair_add> c = Robolectric.buildActivity(Myfare_repair_add.class, Home.entry(R.string.repair_report)).setup();
        c.get().findViewById(R.id.take_camera).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The activity is rebuilt between starting the camera and the result; the new instance
        // must still fill its first slot, shown by del1 becoming visible.
        Myfare_repair_add a = c.recreate().get();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath(), Pictures.jpeg());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.del1).getVisibility());
    }

    @Test
    public void theChecksSayWhatIsMissingAndTheServerRefusalIsShown() throws Exception {
        // Without hid and iname the checks list those two first; each missing item takes its own
        // line, ending with a newline.
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().remove("hid").remove("iname").commit();
        Myfare_repair_add a = open();
        send(a);
        assertEquals(app.getString(R.string.pls_input) + app.getString(R.string.repair_hid) + "\n"
                + app.getString(R.string.請輸入姓名) + "\n"
                + app.getString(R.string.repair_report_input_title) + "\n"
                + app.getString(R.string.repair_report_input_descript) + "\n"
                + app.getString(R.string.repair_report_input_where) + "\n"
                + app.getString(R.string.pls_input) + app.getString(R.string.repair_report_field) + "\n", message());
        assertTrue(server.array("repair_reports").isEmpty());

        // A document of 20 × 1024 × 1024 bytes is refused; the message ends with "20.000MB" and no
        // file name is shown.
        attach(a, 20 * 1024 * 1024);
        assertEquals(app.getString(R.string.上傳檔案不得超過) + "\n20.000MB", message());
        assertEquals(View.GONE, a.findViewById(R.id.text_file_name).getVisibility());

        // An unknown community code makes the server answer "查無此社區" and store nothing, even with
        // every field filled by hand.
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("comid", "C999").commit();
        Myfare_repair_add other = open();
        other.findViewById(R.id.RadioButton_private).performClick();
        fill(other, R.id.input_title, "漏水");
        fill(other, R.id.input_location, "3F");
        fill(other, R.id.input_descript, "天花板滴水");
        fill(other, R.id.hid, "H0101");
        fill(other, R.id.name, "林美");
        send(other);
        assertEquals("查無此社區", message());
        assertTrue(server.array("repair_reports").isEmpty());
    }
}
