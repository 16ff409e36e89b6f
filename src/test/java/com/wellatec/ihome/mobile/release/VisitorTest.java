/*
 * Robolectric tests that drive the visitor reservation screens and check the JSON the app posts to
 * the stub AppServer, plus the GPS consent screens and the attachment list adapter. Each test
 * starts from a reset TestDb, a newly started server and shared preferences set to one logged-in
 * household. Reservation tests go through stepOne, which fills the first screen and builds
 * VisitorAddDetail from the intent it fires. They then fill fields with type and pick, and post
 * with send. send returns the reservation the server recorded, and answer returns the dialog shown
 * after the reply.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.sqlite.TestDb.onWorker;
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
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellatec.adapter.AdapterDayPlainADD;
import com.wellatec.sqlite.TestDb;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void household() throws Exception {
        // The database is reset here and again after each test, so rows written by one test never
        // reach the next.
        TestDb.reset();
        server = AppServer.start();
        Device.createProviders();
        // commit writes synchronously, so every value is in place before the first activity reads
        // this preferences file.
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("comid", "C001")
                .putString("hid", "H0101").putString("iintid", "I0101").putString("custid", "0912345678")
                .putString("iname", "王小明").commit();
        // The token is a static field, so it outlives a single test and is set again before each
        // one.
        MyfareApp.access_token = "Bearer tok-ming";
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeDb() throws Exception {
        TestDb.reset();
    }


    /**
     * Kept so a test can check, after the detail step, that the first screen was finished as well.
     */
    private VisitorAdd add;

    /** Step 1 from the home screen, handing over to the detail step. */
    private VisitorAddDetail stepOne(int kind, String start, String leave, int... weekdays) throws Exception {
        // kind is one of the stay radios (radioPer, radioWeek, radioAny), and weekdays only need
        // checking for the weekly kind.
        add = Robolectric.buildActivity(VisitorAdd.class, Home.entry(R.string.visitor_add)).setup().get();
        add.findViewById(kind).performClick();
        ((EditText) add.findViewById(R.id.editStart)).setText(start);
        ((EditText) add.findViewById(R.id.editLeave)).setText(leave);
        ((EditText) add.findViewById(R.id.editRemark)).setText("送貨");
        for (int day : weekdays) ((CheckBox) add.findViewById(day)).setChecked(true);
        add.findViewById(R.id.btnNext).performClick();
        // The detail screen is built from the intent VisitorAdd fired on Next, so it gets exactly
        // the extras the first step handed over.
        VisitorAddDetail d = Robolectric.buildActivity(VisitorAddDetail.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // Entries from server.requests() are read with the request path at index 1. Both waits
        // make sure the screen has its server data before a test types into it.
        Wait.until(() -> server.requests().stream().anyMatch(r -> r[1].startsWith("/icmc/index.php/api/reservation-visitor/share-parking")));
        Wait.until(() -> d.findViewById(R.id.textView140).getVisibility() == View.VISIBLE);
        return d;
    }

    /**
     * Opens the list dialog behind a field and clicks the item at that index in the latest dialog.
     */
    private static void pick(Activity a, int view, int item) {
        a.findViewById(view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The new reservation sits at index before, the first one added after the click. If the click
     * posts nothing, Wait.until gives up and the test fails with "timed out".
     */
    private JsonObject send(Activity a, int button) throws Exception {
        int before = server.array("reservations").size();
        a.findViewById(button).performClick();
        Wait.until(() -> server.array("reservations").size() > before);
        return server.array("reservations").get(before).getAsJsonObject();
    }

    /**
     * While a request runs, the latest dialog can be a ProgressDialog, so only a non-progress
     * dialog counts as the reply.
     */
    private AlertDialog answer() throws Exception {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void oneVisitorWithPhotoTypeCarAndParkingIsReserved() throws Exception {
        // A single stay from Monday 21 to Wednesday 23 December 2026, so the expected weekdays are
        // "1", "2" and "3".
        VisitorAddDetail d = stepOne(R.id.radioPer, "2026-12-21 09:00", "2026-12-23 18:00");
        type(d, R.id.edit_count, "2");
        type(d, R.id.edit_name, "陳大文");
        type(d, R.id.editText3, "0933111222");
        type(d, R.id.editText5, "ABC-1234");
        // Item 1 of the visitor type list is expected to be sent as v_type "2".
        pick(d, R.id.text_type, 1);
        pick(d, R.id.text_car_type, 0);
        // Item 1 of the parking list is expected to send parkid "B1-02" from the stub server's
        // data.
        pick(d, R.id.text_car_park, 1);
        // Item 0 of the picture menu starts the camera for a result.
        pick(d, R.id.img_pic1, 0);
        Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
        // The camera result below carries no data, so the JPEG is written first to the file where
        // the screen is expected to find it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "visitor_image6.jpg").toPath(), Pictures.jpeg());
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_del1).getVisibility());
        Wait.until(() -> ((android.widget.ImageView) d.findViewById(R.id.img_pic1)).getDrawable() != null);

        // Clearing old dialogs here keeps answer from returning a dialog shown before the send.
        ShadowAlertDialog.reset();
        JsonObject sent = send(d, R.id.btn_send);
        assertEquals("0", sent.get("r_type").getAsString());
        // JsonArray.toString gives the JSON text, so this compares both the values and their
        // order.
        assertEquals("[\"1\",\"2\",\"3\"]", sent.get("r_weekdays").toString());
        assertEquals("2", sent.get("v_type").getAsString());
        assertEquals("2", sent.get("v_num").getAsString());
        assertEquals("送貨", sent.get("i_remarks").getAsString());
        JsonObject visitor = sent.getAsJsonArray("visitors").get(0).getAsJsonObject();
        assertEquals("陳大文", visitor.get("name").getAsString());
        assertEquals("car", visitor.get("parkType").getAsString());
        assertEquals("B1-02", visitor.get("parkid").getAsString());
        assertEquals("ABC-1234", visitor.get("carId").getAsString());
        assertEquals(1, visitor.getAsJsonArray("imgs").size());
        assertTrue(visitor.getAsJsonArray("imgs").get(0).getAsString().startsWith("data:image/jpeg;base64,"));

        // The negative answer finishes the detail screen and opens VisitorListRecord.
        answer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(d::isFinishing);
        assertEquals(VisitorListRecord.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachKindOfStayGivesItsWeekdays() throws Exception {
        // Sunday and Wednesday are checked in that order and expected as ["7","3"], with Sunday
        // numbered 7.
        VisitorAddDetail weekly = stepOne(R.id.radioWeek, "2026-12-21 09:00", "2027-01-31 18:00", R.id.checkSun, R.id.checkWed);
        type(weekly, R.id.edit_count, "1");
        type(weekly, R.id.edit_name, "林");
        type(weekly, R.id.editText3, "0911");
        JsonObject sent = send(weekly, R.id.btn_send);
        assertEquals("1", sent.get("r_type").getAsString());
        assertEquals("[\"7\",\"3\"]", sent.get("r_weekdays").toString());
        // No car type was picked, and such a visitor is expected to go out with parkType "xx".
        assertEquals("xx", sent.getAsJsonArray("visitors").get(0).getAsJsonObject().get("parkType").getAsString());

        // An empty visitorType array for the community should leave v_type out of the request
        // altogether.
        server.find("communities", "comid", "C001").add("visitorType", new com.google.gson.JsonArray());
        VisitorAddDetail any = stepOne(R.id.radioAny, "", "");
        type(any, R.id.edit_count, "1");
        type(any, R.id.edit_name, "林");
        type(any, R.id.editText3, "0911");
        sent = send(any, R.id.btn_send);
        assertFalse(sent.has("v_type"));
        // The any-time stay is r_type "2", keeps its empty start time and covers all seven
        // weekdays.
        assertEquals("2", sent.get("r_type").getAsString());
        assertEquals("", sent.get("r_s_datetime").getAsString());
        assertEquals(7, sent.getAsJsonArray("r_weekdays").size());
    }

    @Test
    public void theChecksSayWhatIsMissing() throws Exception {
        VisitorAddDetail d = stepOne(R.id.radioPer, "2026-12-21 09:00", "2026-12-21 18:00");
        // Sending an empty form posts nothing and lists every missing item in one dialog.
        d.findViewById(R.id.btn_send).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains(app.getString(R.string.請輸入訪客人數與訪客姓名)));
        assertTrue(message, message.contains("請填寫訪客手機"));
        type(d, R.id.edit_name, "陳大文");
        type(d, R.id.editText3, "0933");
        // btn_week switches to the visitor list mode, whose send button btn_send_2 refuses an
        // empty list.
        d.findViewById(R.id.btn_week).performClick();
        d.findViewById(R.id.btn_send_2).performClick();
        assertEquals(app.getString(R.string.請新增訪客資訊), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.array("reservations").isEmpty());
    }

    private static RecyclerView rows(VisitorAddDetail d) {
        RecyclerView rv = d.findViewById(R.id.recycler);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null. A height of 3000 leaves room for all
        // rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 3000);
        return rv;
    }

    /** VisitorAddPerDetail as the list starts it, filled in and saved. */
    private void perDetail(VisitorAddDetail d, View opener, String name, int carType) throws Exception {
        opener.performClick();
        Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
        VisitorAddPerDetail per = Robolectric.buildActivity(VisitorAddPerDetail.class, intent).setup().get();
        // Only an intent with an "index" extra edits an existing row. The wait lets the form show
        // that row's saved name before it is overwritten.
        if (intent.hasExtra("index")) Wait.until(() -> ((EditText) per.findViewById(R.id.edit_name)).length() > 0);
        type(per, R.id.edit_name, name);
        type(per, R.id.edit_cellphone, "0922");
        type(per, R.id.edit_car_id, "XYZ-9");
        pick(per, R.id.text_car_type, carType);
        // Car type 0 is the one followed by a parking pick here, and it is sent as parkType "car".
        // Type 1 is sent as "moto".
        if (carType == 0) pick(per, R.id.text_car_park, 0);
        per.findViewById(R.id.btn_save).performClick();
        Wait.until(per::isFinishing);
        // The detail screen receives the same intent and the result code the per-visitor screen
        // set, as if the system delivered it.
        shadowOf(d).receiveResult(intent, shadowOf(per).getResultCode(), null);
    }

    @Test
    public void aListOfVisitorsFromContactsAndTheFormIsEditedAndSentTogether() throws Exception {
        contactEntity c = new contactEntity();
        c.setName("張三");
        c.setPhone("0977");
        // The picture is stored as a one-element bracketed list of Base64 text, and the first
        // visitor sent is expected to carry one image from it.
        c.setPic("[" + android.util.Base64.encodeToString(Pictures.jpeg(), android.util.Base64.NO_WRAP) + "]");
        onWorker(() -> resident.getDatabase(app).contactDao().insert(c));
        VisitorAddDetail d = stepOne(R.id.radioPer, "2026-12-21 09:00", "2026-12-21 18:00");
        d.findViewById(R.id.btn_week).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.constraintlayout_2).getVisibility());

        d.findViewById(R.id.imgVisitAdd).performClick();
        Intent contacts = shadowOf(d).getNextStartedActivityForResult().intent;
        assertTrue(contacts.getBooleanExtra("multiple", false));
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        HashMap<String, String> one = new HashMap<>();
        one.put("name", "張三");
        one.put("phone", "0977");
        picked.add(one);
        // The contact picker answers with an "array" extra of name and phone maps, and the list
        // count then shows 1.
        shadowOf(d).receiveResult(contacts, Activity.RESULT_OK, new Intent().putExtra("array", picked));
        Wait.until(() -> ((TextView) d.findViewById(R.id.text_count)).getText().toString().equals("1"));

        d.findViewById(R.id.btn_add_visitor).performClick();
        VisitorAddPerDetail empty = Robolectric.buildActivity(VisitorAddPerDetail.class, shadowOf(d).getNextStartedActivityForResult().intent).setup().get();
        empty.findViewById(R.id.btn_save).performClick();
        // Saving an empty visitor shows both missing-field messages joined by a newline and keeps
        // the screen open.
        assertEquals(app.getString(R.string.請輸入訪客人數與訪客姓名) + "\n請填寫訪客手機", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(empty.isFinishing());
        perDetail(d, d.findViewById(R.id.btn_add_visitor), "李四", 0);
        Wait.until(() -> ((TextView) d.findViewById(R.id.text_count)).getText().toString().equals("2"));
        // Row 1 is the visitor added above. Editing it through img_edit should replace the row in
        // place rather than add one.
        perDetail(d, rows(d).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_edit), "李四改", 1);
        Wait.until(() -> ((TextView) rows(d).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_name)).getText().toString().equals("李四改"));
        perDetail(d, d.findViewById(R.id.btn_add_visitor), "王五", 0);
        Wait.until(() -> rows(d).getAdapter().getItemCount() == 3);
        // Deleting row 2 brings the count back from 3 to 2, so only the contact and the edited
        // visitor are sent.
        rows(d).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_delete).performClick();
        assertEquals("2", ((TextView) d.findViewById(R.id.text_count)).getText().toString());

        JsonObject sent = send(d, R.id.btn_send_2);
        assertEquals("1", sent.get("v_num").getAsString());
        JsonArray visitors = sent.getAsJsonArray("visitors");
        assertEquals(2, visitors.size());
        assertEquals("張三", visitors.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, visitors.get(0).getAsJsonObject().getAsJsonArray("imgs").size());
        JsonObject edited = visitors.get(1).getAsJsonObject();
        assertEquals("李四改", edited.get("name").getAsString());
        assertEquals("moto", edited.get("parkType").getAsString());
        assertEquals("XYZ-9", edited.get("carId").getAsString());
    }

    @Test
    public void aSingleStayWithSharedParkingOffersToBookParkingFirstWithTheContract() throws Exception {
        VisitorAddDetail d = stepOne(R.id.radioPer, "2026-12-21 09:00", "2026-12-21 18:00");
        type(d, R.id.edit_count, "1");
        type(d, R.id.edit_name, "陳大文");
        type(d, R.id.editText3, "0933");
        type(d, R.id.editText5, "ABC-1234");
        // Dialogs are cleared so answer returns the parking offer made after this send.
        ShadowAlertDialog.reset();
        send(d, R.id.btn_send);
        AlertDialog offer = answer();
        assertTrue(shadowOf(offer).getMessage().toString().endsWith("是否新增停車預約?"));
        // Accepting the offer finishes both reservation screens and opens the contract page,
        // passing the first visitor's name and first_parking=1. It also stores first_parking "1"
        // in preferences.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(d::isFinishing);
        assertTrue(add.isFinishing());
        Intent culture = shadowOf(d).getNextStartedActivity();
        assertEquals(culture.class.getName(), culture.getComponent().getClassName());
        assertTrue(culture.getStringExtra("type").startsWith("/contract.html?first_parking=1&name=陳大文"));
        assertEquals("1", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("first_parking", ""));
    }

    @Test
    public void gpsConsentShowsTheUnitTermsAndStoresTheAgreement() throws Exception {
        // The terms link only becomes visible after the community data arrives from the server.
        ActivityGPSPermission gps = Robolectric.buildActivity(ActivityGPSPermission.class, Home.entry(R.string.gps_terms)).setup().get();
        Wait.until(() -> gps.findViewById(R.id.textTermService).getVisibility() == View.VISIBLE);
        gps.findViewById(R.id.textTermService).performClick();
        Intent terms = shadowOf(gps).getNextStartedActivity();
        // The terms screen shows the community's service_note from the stub server unchanged.
        assertEquals(server.find("communities", "comid", "C001").get("service_note").getAsString(), terms.getStringExtra("text"));
        gps.findViewById(R.id.textDeveloper).performClick();
        assertTrue(shadowOf(gps).getNextStartedActivity().getBooleanExtra("developer", false));
        gps.findViewById(R.id.btnAgree).performClick();
        assertTrue(app.getSharedPreferences("MYFARE_MOBILE", 0).getBoolean("gps", false));
        assertEquals(MapsActivity.class.getName(), shadowOf(gps).getNextStartedActivity().getComponent().getClassName());

        // Built without the entry intent, only to check that cancelling shows a toast and
        // finishes.
        ActivityGPSPermission cancel = Robolectric.buildActivity(ActivityGPSPermission.class).setup().get();
        cancel.findViewById(R.id.btnCancel).performClick();
        assertEquals(app.getString(R.string.已取消授權), ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void consentStatusShowsWhatWasAgreedAndTheLocationPermission() throws Exception {
        // A stored agreement together with granted location permissions should tick both
        // checkboxes.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putBoolean("gps", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityGPSAllowPermission s = Robolectric.buildActivity(ActivityGPSAllowPermission.class, Home.entry(R.string.gps_status)).setup().get();
        assertTrue(((CheckBox) s.findViewById(R.id.checkBoxUnit)).isChecked());
        assertTrue(((CheckBox) s.findViewById(R.id.checkBoxGPS)).isChecked());
        Wait.until(() -> server.requests().stream().anyMatch(r -> r[1].contains("resident-rescue")));
        assertEquals(View.VISIBLE, s.findViewById(R.id.textView161).getVisibility());

        // Switching to community C002, clearing the agreement and denying fine location should
        // untick the GPS box. textView161 should also be hidden once the server answers.
        app.getSharedPreferences("MYFARE_MOBILE", 0).edit().putString("comid", "C002").putBoolean("gps", false).commit();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityGPSAllowPermission other = Robolectric.buildActivity(ActivityGPSAllowPermission.class).setup().get();
        assertFalse(((CheckBox) other.findViewById(R.id.checkBoxGPS)).isChecked());
        Wait.until(() -> other.findViewById(R.id.textView161).getVisibility() == View.GONE);
    }

    @Test
    public void attachmentsListTheFileFirstAndATapDeletes() {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        // The entry with "file" set to "1" is expected to move to the front, so the PDF comes
        // first and a.jpg moves to position 1.
        for (String[] e : new String[][]{{"0", "a.jpg"}, {"1", "報告.pdf"}, {"0", "b.jpg"}}) {
            HashMap<String, String> m = new HashMap<>();
            m.put("file", e[0]);
            m.put("name", e[1]);
            m.put("path", "/files/" + e[1]);
            items.add(m);
        }
        AdapterDayPlainADD adapter = new AdapterDayPlainADD(app, items);
        assertEquals("報告.pdf", adapter.getData().get(0).get("name"));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app));
        list.setAdapter(adapter);
        list.measure(0, 0);
        // This layout pass creates the view holders used below.
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("a.jpg", ((TextView) row.itemView.findViewById(R.id.textbackground)).getText().toString());
        // Tapping delete on a.jpg leaves the PDF and b.jpg, and delete_file is expected to stay
        // false.
        row.itemView.findViewById(R.id.img_delete).performClick();
        assertEquals(2, adapter.getData().size());
        assertEquals("b.jpg", adapter.getData().get(1).get("name"));
        assertFalse(adapter.delete_file);
    }
}
