/*
 * Robolectric tests drive the personal-settings screen against a stub server and a freshly reset
 * local database, checking what it loads, what Save sends, how profile and building pictures are
 * added or removed, and when leaving asks first. Every test starts from the logged-in state
 * written in loggedIn, opens the screen through open(), which waits until the server answer is
 * bound, and goes through save() to confirm and read the result dialog. camera() answers the
 * camera intent for a picture chooser that a click has already opened. ShadowAlertDialog's latest
 * dialog is shared state, so helpers reset it before waiting for a new one.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.sqlite.TestDb.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wellatec.sqlite.TestDb;
import com.wellatec.sqlite.resident;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PersonPaletteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void loggedIn() throws Exception {
        // Resetting before the server starts keeps rows written by an earlier test out of this
        // one.
        TestDb.reset();
        server = AppServer.start();
        Device.createProviders();
        // These values stand for a logged-in household member; email, sex and background colour
        // are the ones the first test later finds overwritten, and commit writes them
        // synchronously, before any screen is built.
        prefs().edit().putString("comid", "C001").putString("hid", "H0101").putString("iintid", "I0101")
                .putString("custid", "0912345678").putString("iname", "王小明").putString("email", "ming@example.com")
                .putString("sex", "1").putString("background_color", "#1e6fb8").commit();
        // The token lives in a static field, so it is set once here before any screen is built in
        // this process.
        MyfareApp.access_token = "Bearer tok-ming";
        // Granting both permissions up front lets the picture flows go straight to the camera or
        // gallery intent instead of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeDb() throws Exception {
        // Resetting again after each test leaves no database state behind for the next test class.
        TestDb.reset();
    }

    private SharedPreferences prefs() {
        // Same preference file that setup writes to; any other name would see none of the
        // logged-in values.
        return app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    private MyfarePersonPalette open() throws Exception {
        MyfarePersonPalette p = Robolectric.buildActivity(MyfarePersonPalette.class, Home.entry(R.string.person_set)).setup().get();
        // The screen loads asynchronously, so the real name shows the server answer is bound and a
        // non-null adapter shows the picture strip exists; without these waits later clicks and
        // counts would race the load.
        Wait.until(() -> "王小明".equals(((TextView) p.findViewById(R.id.realname)).getText().toString()));
        Wait.until(() -> ((RecyclerView) p.findViewById(R.id.recyclerView2)).getAdapter() != null);
        return p;
    }

    /** Save, confirmed; then the answer the screen shows. */
    private AlertDialog save(MyfarePersonPalette p) throws Exception {
        p.findViewById(R.id.save).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_save), shadowOf(confirm).getMessage().toString());
        // Cleared before confirming so the wait below can only match a dialog opened after the
        // click, not the confirmation itself.
        ShadowAlertDialog.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog shown during the request is skipped; the wait ends on the first
        // other dialog, which is either the success or the error message.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void storedAndServerSettingsShowAndEditsAreSentOnSave() throws Exception {
        MyfarePersonPalette p = open();
        assertEquals("ming@example.com", ((EditText) p.findViewById(R.id.edit_email)).getText().toString());
        // None of the switch or spinner values are in the preferences set above, so these come
        // from what the screen loaded.
        assertTrue(((Switch) p.findViewById(R.id.switch1)).isChecked());
        assertFalse(((Switch) p.findViewById(R.id.switch2)).isChecked());
        assertEquals(2, ((NiceSpinner) p.findViewById(R.id.day)).getSelectedIndex());
        assertEquals(1, ((NiceSpinner) p.findViewById(R.id.type)).getSelectedIndex());

        ((EditText) p.findViewById(R.id.nickname)).setText("小明");
        ((EditText) p.findViewById(R.id.edit_email)).setText("ming@new.example");
        ((NiceSpinner) p.findViewById(R.id.sex)).setSelectedIndex(1);
        ((NiceSpinner) p.findViewById(R.id.multiple_language)).setSelectedIndex(1);
        ((Switch) p.findViewById(R.id.switch3)).setChecked(true);
        ((Switch) p.findViewById(R.id.switch2)).setChecked(true);
        ((NiceSpinner) p.findViewById(R.id.day)).setSelectedIndex(6);
        ((TextView) p.findViewById(R.id.realname)).setText("王曉明");
        // Picking the blue swatch replaces the stored "#1e6fb8"; after saving the preferences hold
        // "#0069C5".
        p.findViewById(R.id.blue).performClick();
        AlertDialog done = save(p);
        assertEquals(app.getString(R.string.person_set) + app.getString(R.string.set_finish), shadowOf(done).getMessage().toString());

        // The customer record is keyed by the account phone number; sex spinner index 1 arrives as
        // "2", and the same value is later written back to the preferences.
        JsonObject customer = server.find("customers", "account", "0912345678");
        assertEquals("小明", customer.get("nickname").getAsString());
        assertEquals("2", customer.get("sex").getAsString());
        // The preference update may land after the result dialog, so it is waited for rather than
        // read at once.
        Wait.until(() -> "2".equals(prefs().getString("sex", "")));
        assertEquals("ming@new.example", prefs().getString("email", ""));
        assertEquals("#0069C5", prefs().getString("background_color", ""));
        // Language spinner index 1 is stored as the int 1, and turning on switch3 stores
        // float_ball as true.
        assertEquals(1, prefs().getInt("language_type", 0));
        assertTrue(prefs().getBoolean("float_ball", false));
        // Privacy settings are a separate record keyed by custid: the edited real name, switch2 on
        // as visitor status "1", and day spinner index 6 as package day "7".
        JsonObject privacy = server.find("privacy", "custid", "0912345678");
        assertEquals("王曉明", privacy.get("name").getAsString());
        assertEquals("1", privacy.getAsJsonObject("setting").getAsJsonObject("visitor").get("status").getAsString());
        assertEquals("7", privacy.getAsJsonObject("setting").getAsJsonObject("package").get("day").getAsString());

        // Pressing OK on the success dialog closes the screen and starts MyfareActivity.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(p::isFinishing);
        assertEquals(MyfareActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileErrorsFromTheServerAreShown() throws Exception {
        MyfarePersonPalette p = open();
        ((EditText) p.findViewById(R.id.edit_email)).setText("not-an-email");
        // A malformed email is refused by the server; the dialog carries the server's text, the
        // stored email stays unchanged and the screen stays open for correction.
        AlertDialog error = save(p);
        assertTrue(shadowOf(error).getMessage().toString().contains("信箱格式錯誤"));
        assertEquals("ming@example.com", server.find("customers", "account", "0912345678").get("email").getAsString());
        assertFalse(p.isFinishing());
    }

    /**
     * For RESULT_OK a JPEG is written into the files directory under the name the screen put in
     * EXTRA_OUTPUT, as a camera app would, before the result is delivered; for any other code
     * nothing is written.
     */
    private void camera(MyfarePersonPalette p, int resultCode) throws Exception {
        // Reset so the save that follows waits only for dialogs opened after the shot.
        ShadowAlertDialog.reset();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.take_picture).performClick();
        Intent shot = shadowOf(p).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (resultCode == Activity.RESULT_OK) Files.write(new File(p.getFilesDir(), out.getLastPathSegment()).toPath(), Pictures.jpeg());
        shadowOf(p).receiveResult(shot, resultCode, null);
    }

    @Test
    public void selfPictureByCameraIsUploadedAndDefaultDeletesIt() throws Exception {
        MyfarePersonPalette p = open();
        p.findViewById(R.id.self_image).performClick();
        camera(p, Activity.RESULT_CANCELED);
        AlertDialog done = save(p);
        assertEquals(app.getString(R.string.person_set) + app.getString(R.string.set_finish), shadowOf(done).getMessage().toString());
        // Dismissed so the next click reaches the screen rather than a dialog left on top.
        done.dismiss();

        p.findViewById(R.id.self_image).performClick();
        camera(p, Activity.RESULT_OK);
        // Taken before saving, so a different hash afterwards proves this save uploaded a new
        // picture.
        String before = server.find("customers", "account", "0912345678").get("profile_hash").getAsString();
        done = save(p);
        assertEquals(app.getString(R.string.上傳圖片) + app.getString(R.string.成功), shadowOf(done).getMessage().toString());
        JsonObject customer = server.find("customers", "account", "0912345678");
        assertTrue(!before.equals(customer.get("profile_hash").getAsString()));
        assertTrue(Base64.getDecoder().decode(customer.get("profile_image").getAsString()).length > 0);

        // A fresh screen starts from the picture now stored on the server, so delete works on a
        // loaded picture.
        MyfarePersonPalette again = open();
        again.findViewById(R.id.self_image).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        save(again);
        // The server record may lose profile_image only after the dialog appears, hence the wait.
        Wait.until(() -> !server.find("customers", "account", "0912345678").has("profile_image"));
    }

    @Test
    public void buildingPicturesAreAddedShownAndDeleted() throws Exception {
        MyfarePersonPalette p = open();
        RecyclerView strip = p.findViewById(R.id.recyclerView2);
        // Measuring and laying out by hand makes the RecyclerView create view holders; without it
        // findViewHolderForAdapterPosition finds none.
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 300);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Clicking position 0 opens the chooser that camera() then answers.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        camera(p, Activity.RESULT_OK);
        Wait.until(() -> strip.getAdapter().getItemCount() == 3);
        // onWorker runs the DAO query on a worker thread; the stored building_image_inners parse
        // as a JSON object that must reach two entries.
        Wait.until(() -> new JSONObject(onWorker(() -> resident.getDatabase(app).personalImageDao()
                .getData("H0101", "I0101", "C001")).get(0).getBuilding_image_inners()).length() == 2);
        // The count column agrees with those two entries.
        assertEquals(2, count());
        // A new screen lists three items, so the added picture was saved, not just shown.
        RecyclerView again = open().findViewById(R.id.recyclerView2);
        assertEquals(3, again.getAdapter().getItemCount());

        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 300);
        // Deleting position 1 drops the strip to two items, removes that picture's URL from the
        // stored inners and lowers the count to 1.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick();
        Wait.until(() -> strip.getAdapter().getItemCount() == 2);
        String inners = onWorker(() -> resident.getDatabase(app).personalImageDao().getData("H0101", "I0101", "C001")).get(0).getBuilding_image_inners();
        assertFalse(inners.contains("https://rsc.portal.example/buildings/H0101-1.png"));
        assertEquals(1, count());
    }

    /**
     * Reads building_image_count for household H0101 with a raw query through the open helper, on
     * a worker thread, and expects at least one row.
     */
    private int count() throws Exception {
        return onWorker(() -> {
            try (android.database.Cursor c = resident.getDatabase(app).getOpenHelper().getReadableDatabase()
                    .query("SELECT building_image_count FROM personal_image WHERE hid = ?", new Object[]{"H0101"})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    @Test
    public void leavingWithAnUnsavedFloatingBallAsksFirst() throws Exception {
        MyfarePersonPalette p = open();
        ((Switch) p.findViewById(R.id.switch3)).setChecked(true);
        // Back is sent straight to onKeyDown, which handles the unsaved-change check.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_save), shadowOf(ask).getMessage().toString());
        assertFalse(p.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(p::isFinishing);

        // Cleared so the assertNull below cannot see the earlier dialog.
        ShadowAlertDialog.reset();
        MyfarePersonPalette unchanged = open();
        // With nothing changed, the back view closes the screen without asking.
        unchanged.findViewById(com.wellatec.td.mobile.release.R.id.back).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(unchanged.isFinishing());
    }
}
