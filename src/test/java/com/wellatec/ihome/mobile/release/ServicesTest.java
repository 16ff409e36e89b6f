/*
 * Robolectric tests that drive several service screens against the stub server, which is started
 * before each test: partner-store lookup by scanned code, the invoice-prize menu and its two
 * periods, the door list grouped by type, and switching households. Each test builds an activity
 * from the Intent that Home.entry gives for a menu entry, then simulates taps and returned results
 * through Robolectric shadows. Where a screen fills in asynchronously, the test polls with
 * Wait.until. State the screens read, such as SharedPreferences files, static
 * MyFirebaseMessagingService fields and server.data, is written directly before the activity is
 * built or the action is taken.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Looked up from RuntimeEnvironment, so string resources and preference files refer to the
     * application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        // Kept in a field because the partner-store test edits server.data on this instance to
        // change what the stub answers.
        server = AppServer.start();
    }

    /**
     * Casts the view to TextView, so an id of another view type fails with ClassCastException and
     * an id missing from the layout fails on null.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the scan button and checks that the next activity started for a result is the zxing
     * CaptureActivity. It then delivers RESULT_OK with the code under SCAN_RESULT, the extra that
     * scanner returns, so the activity's result handling runs as after a real scan.
     */
    private static void scan(BarCodeTestActivity a, String code) {
        a.findViewById(R.id.btn_scan_barcode2).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void aScannedStoreCodeSaysWhetherItIsAPartner() throws Exception {
        // Home.entry builds the Intent the home menu would send for the partner-store entry.
        BarCodeTestActivity a = Robolectric.buildActivity(BarCodeTestActivity.class, Home.entry(R.string.partner_store_check)).setup().get();
        // Only the id between "vid:" and the next colon is expected to be looked up: the trailing
        // ":x" does not change the store shown.
        scan(a, "vid:V1001:x");
        // The lookup is answered asynchronously, so the test waits for the name field before
        // asserting the three result fields.
        Wait.until(() -> text(a, R.id.tv_scan_result3).length() > 0);
        assertEquals("日昇便利商店", text(a, R.id.tv_scan_result3));
        assertEquals("V1001", text(a, R.id.tv_scan_result4));
        assertEquals("住戶消費九折", text(a, R.id.tv_scan_result5));

        // An unknown id, here without a trailing part, leaves the not-found text in the name field
        // instead of an alert.
        scan(a, "vid:V9999");
        Wait.until(() -> text(a, R.id.tv_scan_result3).equals(app.getString(R.string.查無此特約商)));

        // A code without the vid prefix is rejected at once with an alert, so no wait is needed
        // before reading it.
        scan(a, "https://example.org/menu");
        assertEquals(app.getString(R.string.此QR憑證失敗此店家可能並非為特約商店),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Replacing the store list with a plain string makes the stub return data the screen
        // cannot read as stores. The test expects the network-check alert for this.
        server.data.addProperty("partner_stores", "out of order");
        scan(a, "vid:V1001");
        Wait.until(() -> app.getString(R.string.請檢查網路連線).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // No ProgressDialog may remain showing, so the loading indicator must also be dismissed on
        // this failure path.
        assertEquals(false, ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /**
     * Builds the bill screen and waits for the claim-period text, the field that is filled once
     * the prize data has arrived.
     */
    private static Myfare_butler_reward_bill prizes(Intent intent) throws Exception {
        Myfare_butler_reward_bill bill = Robolectric.buildActivity(Myfare_butler_reward_bill.class, intent).setup().get();
        Wait.until(() -> text(bill, R.id.main_butler_reward_bill_textView2).length() > 0);
        return bill;
    }

    @Test
    public void thePrizeMenuLeadsToTheInvoicePrizesOfBothPeriods() throws Exception {
        Myfare_butler_reward menu = Robolectric.buildActivity(Myfare_butler_reward.class, Home.entry(R.string.ring_menu_11)).setup().get();
        androidx.recyclerview.widget.RecyclerView tiles = menu.findViewById(R.id.recycle_view);
        // A RecyclerView in Robolectric creates no view holders until measured and laid out;
        // without this, findViewHolderForAdapterPosition returns null.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 2000);
        // The tile at position 1 opens the special-prize screen. Both the title extra and the
        // title that screen shows are checked.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_icon).performClick();
        Intent lotto = shadowOf(menu).getNextStartedActivity();
        assertEquals(app.getString(R.string.Power_invoice), lotto.getStringExtra("title"));
        assertEquals(app.getString(R.string.Power_invoice),
                text(Robolectric.buildActivity(Myfare_butler_reward_superlotto.class, lotto).setup().get(), R.id.plainTitle));
        // The tile at position 0 opens the bill screen for the current period, started with
        // startActivity.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_icon).performClick();

        Myfare_butler_reward_bill current = prizes(shadowOf(menu).getNextStartedActivity());
        // The period label is expected in ROC-year form, as are the claim-period text and the
        // numbers below it.
        assertEquals("115年11-12月", text(current, R.id.main_butler_reward_bill_textView1));
        assertEquals("領獎期間自116年2月6日起至5月5日止", text(current, R.id.main_butler_reward_bill_textView2));
        assertEquals("12345678", text(current, R.id.main_butler_reward_bill_textView5));
        // The parent of textView11 is the row of first-prize numbers. It is expected to hold four
        // children, the last being the final number.
        android.view.ViewGroup firstPrizes = (android.view.ViewGroup) current.findViewById(R.id.main_butler_reward_bill_textView11).getParent();
        assertEquals(4, firstPrizes.getChildCount());
        assertEquals("55556666", ((TextView) firstPrizes.getChildAt(3)).getText().toString());

        current.findViewById(R.id.main_butler_reward_superlotto_imbtn1).performClick();
        // The previous-period button starts another bill screen for a result, so its intent is
        // taken from the next activity started for a result.
        Myfare_butler_reward_bill previous = prizes(shadowOf(current).getNextStartedActivityForResult().intent);
        assertEquals("115年9-10月", text(previous, R.id.main_butler_reward_bill_textView1));
        assertEquals("24681357", text(previous, R.id.main_butler_reward_bill_textView5));
        // The previous period's screen hides the report view.
        assertEquals(android.view.View.GONE, previous.findViewById(R.id.report).getVisibility());
    }

    @Test
    public void doorsAreGroupedByTypeAndATapOpensOne() throws Exception {
        AccessControlListActivity a = Robolectric.buildActivity(AccessControlListActivity.class, Home.entry(R.string.access_control)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycler);
        com.wellatec.adapter.AdapterAccessControl adapter = (com.wellatec.adapter.AdapterAccessControl) list.getAdapter();
        java.util.List<String> rows = new java.util.ArrayList<>();
        // Adapter rows form one flat list: header rows carry a "header" key and device rows a
        // "device_name". The "#" prefix tells them apart in the expected list of three headers,
        // each followed by its devices.
        for (java.util.HashMap<String, String> row : adapter.getData()) rows.add(row.containsKey("header") ? "#" + row.get("header") : row.get("device_name"));
        assertEquals(java.util.List.of("#電子鎖", "頂樓電子鎖", "#電梯", "A棟電梯", "#讀卡門禁", "大廳門禁", "地下室車道門"), rows);

        list.measure(0, 0);
        // A height of 3000 gives room for view holders for all seven rows.
        list.layout(0, 0, 1080, 3000);
        // DoorController counts opens per door id. Comparing the counts before and after shows
        // that the tap on position 3, the first device under the second header, sent exactly one
        // open request for E-01.
        int before = doorcontroller.DoorController.timesOpened("E-01");
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        android.app.AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.door_opened), shadowOf(answer).getMessage().toString());
        assertEquals(before + 1, doorcontroller.DoorController.timesOpened("E-01"));
    }

    @Test
    public void devicesOfOneTypeSortByTheLengthOfTheirTypeName() {
        // Starts from an empty list. setItem(door, false) then adds one device row, with its
        // header, to the adapter's data.
        com.wellatec.adapter.AdapterAccessControl adapter = new com.wellatec.adapter.AdapterAccessControl(app, new java.util.ArrayList<>());
        // Names of 10 and then 9 characters are added in that order; the expected result puts the
        // 9-character one first.
        for (String name : new String[]{"0123456789", "012345678"}) {
            // Copies the first reachable door so that each row has every other key a door row
            // needs, without altering the map the controller returned.
            java.util.HashMap<String, String> door = new java.util.HashMap<>(doorcontroller.DoorController.doorsInReach().get(0));
            door.put("device_type_name", name);
            door.put("device_name", name);
            adapter.setItem(door, false);
        }
        java.util.List<String> devices = new java.util.ArrayList<>();
        // Header rows are skipped so only the order of devices is compared.
        for (java.util.HashMap<String, String> row : adapter.getData()) if (!row.containsKey("header")) devices.add(row.get("device_name"));
        assertEquals(java.util.List.of("012345678", "0123456789"), devices);
    }

    private static org.json.JSONObject household(String comid, String comname, String hid) throws Exception {
        // Derived fields are prefixed with the hid, so hid "10" gives iintid "I-10", iextid "X-10"
        // and iextpasswd "P-10".
        return new org.json.JSONObject().put("comid", comid).put("comname", comname).put("hid", hid)
                .put("iintid", "I-" + hid).put("iextid", "X-" + hid).put("iextpasswd", "P-" + hid);
    }

    @Test
    public void theHouseholdListSwitchesToTheChosenHouseholdAndShowsPendingMessagesOnce() throws Exception {
        android.content.SharedPreferences mobile = app.getSharedPreferences("MYFARE_MOBILE", 0);
        org.json.JSONArray all = new org.json.JSONArray().put(household("C001", "日昇花園", "10")).put(household("C001", "日昇花園", "9"))
                .put(household("C002", "河畔公寓", "H0202"));
        // MYFARE_MOBILE holds the current household (C001, hid "10") with an xno3 count of 5. The
        // other household's counts live in its own file, named community name plus hid.
        mobile.edit().putString("com_array", all.toString()).putString("cname", "日昇花園").putString("hid", "10")
                .putString("comid", "C001").putString("iintid", "I-10").putString("iname", "林美").putString("xno3", "5").commit();
        app.getSharedPreferences("河畔公寓H0202", 0).edit().putString("xno3", "2").putString("xno7", "1")
                .putString("hid", "H0202").putString("iname", "林美").commit();
        // A pending quake message is expected to be shown in a dialog when the household list
        // opens, and the flag cleared so that it shows only once.
        MyFirebaseMessagingService.quake_dialog_show = true;
        MyFirebaseMessagingService.quake_msg = "地震警報：請遠離窗戶";

        Device.createProviders();
        changeFamily c = Robolectric.buildActivity(changeFamily.class, Home.entry(R.string.change_family)).setup().get();
        assertEquals("地震警報：請遠離窗戶", text(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.quakeMessage)));
        assertEquals(false, MyFirebaseMessagingService.quake_dialog_show);
        androidx.recyclerview.widget.RecyclerView list = c.findViewById(R.id.list_view);
        // The list's adapter is set asynchronously, so the rows cannot be laid out before it
        // exists.
        Wait.until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) names.add(text(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.hid_name)));
        // Household "9" is listed before "10", so the order is not a plain string sort of the hid.
        assertEquals(java.util.List.of("日昇花園 9", "日昇花園 10", "河畔公寓 H0202"), names);
        // The third row's badge is the sum of the counts in that household's file: xno3 2 plus
        // xno7 1 gives 3.
        assertEquals("3", text(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.button)));
        // Opening the list saved the current household's xno3 of 5 from MYFARE_MOBILE into its own
        // file, named community name plus hid, so the count survives a switch.
        assertEquals("5", app.getSharedPreferences("日昇花園10", 0).getString("xno3", ""));

        // Tapping a row copies that household's fields into MYFARE_MOBILE. That includes xno3,
        // taken back from the household's own file (2).
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("C002", mobile.getString("comid", ""));
        assertEquals("H0202", mobile.getString("hid", ""));
        assertEquals("I-H0202", mobile.getString("iintid", ""));
        assertEquals("2", mobile.getString("xno3", ""));
        MyfareActivity home = Home.open(shadowOf(c).getNextStartedActivity());
        assertEquals("河畔公寓 社區 H0202 的 林美您好 !", text(home.findViewById(R.id.show_title)));
        assertEquals(true, c.isFinishing());

        // Clears the recorded dialogs, so a null result below proves that the second opening
        // showed no quake dialog because the flag was cleared.
        org.robolectric.shadows.ShadowDialog.reset();
        Robolectric.buildActivity(changeFamily.class).setup();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /**
     * Same cast as the other text helper, for a view already found.
     */
    private static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }
}
