/*
 * Robolectric tests of the waiting-parcel screens against the stub server. They cover the list,
 * opened from the home entry or from a scanned code, with its search, photo sheet and note. They
 * also cover the selection that goes to sign-off, and the sign screen, which needs a photo and a
 * signature before it reports the parcels as signed to the server. Each test resets the database,
 * starts the server, sets a bearer token, and stores one household's ids and counters in
 * preferences.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import javabeans.getPackageDataBean;
import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void household() throws Exception {
        com.wellatec.sqlite.TestDb.reset();
        server = AppServer.start();
        MyfareApp.access_token = "Bearer tok-ming";
        // The counters start at xno3 10, count_wait_mail 4 and unreaditem 2. The first test checks
        // how opening the list changes the first two.
        app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("comid", "C001")
                .putString("hid", "H0101").putString("iintid", "I0101").putString("custid", "0912345678")
                .putString("xno3", "10").putString("count_wait_mail", "4").putString("unreaditem", "2").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The list as the home screen's entry starts it, once its parcels came. */
    private ActivityController<ActivityMailWaitList> openFromHome() throws Exception {
        // Goes through the home screen, so the list receives the intent that the home entry
        // builds.
        return open(Home.entry(R.string.mail_wait));
    }

    private ActivityController<ActivityMailWaitList> open(Intent intent) throws Exception {
        ActivityController<ActivityMailWaitList> c = Robolectric.buildActivity(ActivityMailWaitList.class, intent).setup();
        // Loading is done once either an adapter is set or the empty image is showing.
        Wait.until(() -> c.get().getAdapter() != null || c.get().findViewById(R.id.no_image2).getVisibility() == View.VISIBLE);
        return c;
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        // Lays the list out tall enough for every row to get a view holder; without a layout, none
        // would exist.
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    private static List<String> codes(ActivityMailWaitList a) {
        List<String> codes = new ArrayList<>();
        // Row 0 is the count header and carries an empty code, so only parcel rows are collected,
        // in list order.
        for (getPackageDataBean.Msg m : a.getAdapter().getItem()) if (!m.getExtcode().isEmpty()) codes.add(m.getExtcode());
        return codes;
    }

    private static View row(Activity a, int position) {
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsEachKindOfWaitingParcelAndClearsTheWaitingCount() throws Exception {
        ActivityMailWaitList a = openFromHome().get();
        // Four parcels, one of each kind, sit at positions 1 to 4 below the header.
        assertEquals(List.of("L001", "P002", "M003", "I004"), codes(a));
        RecyclerView rv = list(a);
        assertEquals("共4筆", ((TextView) row(a, 0).findViewById(R.id.textCount)).getText().toString());
        assertEquals("信函", ((TextView) row(a, 1).findViewById(R.id.ptype3)).getText().toString());
        assertEquals("NT$500", ((TextView) row(a, 3).findViewById(R.id.descript_value_1)).getText().toString());
        assertEquals("寄件人", ((TextView) row(a, 3).findViewById(R.id.descript_2)).getText().toString());
        assertEquals("雨傘", ((TextView) row(a, 4).findViewById(R.id.textItemName)).getText().toString());
        // getItemViewType(3) returns 3, so position 3 uses the fourth view type.
        assertEquals(4, rv.getAdapter().getItemViewType(3) + 1);
        // Opening the list subtracts the waiting count from xno3 (10 − 4 = 6) and sets
        // count_wait_mail to zero.
        assertEquals("6", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("xno3", ""));
        assertEquals("0", app.getSharedPreferences("MYFARE_MOBILE", 0).getString("count_wait_mail", ""));
    }

    private static void search(ActivityMailWaitList a, String text) {
        ((EditText) a.findViewById(R.id.search2)).setText(text);
    }

    @Test
    public void searchMatchesTheWholeListAndSaysWhenNothingMatches() throws Exception {
        ActivityMailWaitList a = openFromHome().get();
        search(a, "宅配");
        // A term matching one parcel narrows the list to it. A broader term typed afterwards
        // brings all four back, so the search always runs on the whole list.
        assertEquals(List.of("P002"), codes(a));
        search(a, "00");
        assertEquals(List.of("L001", "P002", "M003", "I004"), codes(a));
        search(a, "無此");
        // With no match the empty image shows; clearing the search hides it and restores all four
        // parcels.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_image2).getVisibility());
        search(a, "");
        assertEquals(View.GONE, a.findViewById(R.id.no_image2).getVisibility());
        assertEquals(4, codes(a).size());
    }

    /** What the home screen starts once the scanner its scan entry opened returns. */
    private static Intent scanned(MyfareActivity home, int result, String code) {
        // Taps the scan entry and checks that the barcode capture activity was started for a
        // result. It then returns the given code as SCAN_RESULT and hands back whatever the home
        // screen starts next, or null if nothing was started.
        Home.entry(home, R.string.mail_scan);
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
        shadowOf(home).receiveResult(scanner, result, new Intent().putExtra("SCAN_RESULT", code));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aCodeScannedFromHomeListsOnlyThatParcelAnUnknownOneSaysSoAndACancelledScanStartsNothing() throws Exception {
        MyfareActivity home = Home.open(new Intent(app, MyfareActivity.class));
        Intent list = scanned(home, Activity.RESULT_OK, "mail:C001:H0101:x:I004");
        // A known code starts the list with ContactlessDeliveryPhotoRequired set to 1, showing
        // only that one parcel.
        assertEquals(1, list.getIntExtra("ContactlessDeliveryPhotoRequired", -1));
        assertEquals(List.of("I004"), codes(open(list).get()));
        // An unknown code still opens the list, which then shows a not-found alert.
        open(scanned(home, Activity.RESULT_OK, "mail:C001:H0101:x:Z999"));
        assertEquals("查無此郵包編號!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A cancelled scan starts no activity.
        assertEquals(null, scanned(home, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void photosAndNoteOfAParcel() throws Exception {
        ActivityMailWaitList a = openFromHome().get();
        View parcel = row(a, 2);
        // The parcel at position 2 has photos and shows its photo control, while row 1's photo
        // control is invisible.
        assertEquals(View.VISIBLE, parcel.findViewById(R.id.textPic).getVisibility());
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.textPic).getVisibility());
        parcel.findViewById(R.id.textPic).performClick();
        // The photo sheet is a fragment added by tag. The test first waits for the fragment to
        // exist, then for its dialog to show.
        Wait.until(() -> a.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog") != null);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog");
        Wait.until(() -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        assertEquals("(包裹) P002", ((TextView) sheet.getDialog().findViewById(R.id.textExtcode2)).getText().toString());
        RecyclerView photos = sheet.getDialog().findViewById(R.id.recyclerview);
        assertEquals(2, photos.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Photos appear in reverse of their numbering: position 0 holds file -2 and position 1
            // holds file -1. Each is checked against the picture the server serves at that path.
            String path = "/parcels/P002-" + (2 - i) + ".jpg";
            android.widget.ImageView photo = photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imagePic);
            Wait.until(() -> Pictures.shows(photo, Pictures.served(server, path)));
        }
        sheet.dismiss();

        // The note control shows the parcel's note in an alert, while row 1's note control is
        // gone.
        parcel.findViewById(R.id.textOther).performClick();
        assertEquals("放在管理室冰箱旁", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.textOther).getVisibility());

        // After filtering, row positions follow the filtered list, so row 1 shows the matched
        // parcel along with that parcel's own photo-control state.
        search(a, "宅配");
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.textPic).getVisibility());
        search(a, "台灣電力");
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.textPic).getVisibility());
    }

    @Test
    public void selectionDecidesWhatGoesToSignOff() throws Exception {
        ActivityMailWaitList a = openFromHome().get();
        // All parcels start out selected. Tapping the header row clears the selection, so signing
        // then asks for a selection first.
        row(a, 0).performClick();
        a.findViewById(R.id.textSign).performClick();
        assertEquals(app.getString(R.string.請選擇要簽領的郵包), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(a, 2).performClick();
        // Ticking rows 2 and 4 selects two parcels and the header shows 2. Sign-off then receives
        // their codes joined by commas, in list order.
        row(a, 4).performClick();
        assertEquals("共2筆", ((TextView) row(a, 0).findViewById(R.id.textCount)).getText().toString());
        a.findViewById(R.id.textSign).performClick();
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals("P002,I004", sign.getStringExtra("extcode"));
        // Tapping the header a second time selects all four parcels again.
        row(a, 0).performClick();
        a.findViewById(R.id.textSign).performClick();
        assertEquals("L001,P002,M003,I004", shadowOf(a).getNextStartedActivity().getStringExtra("extcode"));
    }

    private ActivityMailWaitSign signScreen(ActivityMailWaitList list) {
        // Taps sign, then starts the sign screen from the intent the list launched.
        list.findViewById(R.id.textSign).performClick();
        return Robolectric.buildActivity(ActivityMailWaitSign.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void signOn(ActivityMailWaitSign s) {
        View pad = s.findViewById(R.id.doSignView);
        long t = SystemClock.uptimeMillis();
        // Down, move and up events at increasing times draw a single stroke on the signature pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    private static String warning(ActivityMailWaitSign s) {
        // Taps confirm, then returns the warning alert's message after dismissing the alert.
        s.findViewById(R.id.textConfirm).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        d.dismiss();
        return message;
    }

    @Test
    public void signingSendsSignatureAndPhotosThenTheListLeavesThemOut() throws Exception {
        ActivityController<ActivityMailWaitList> c = openFromHome();
        ActivityMailWaitSign s = signScreen(c.get());
        assertEquals("共4筆", ((TextView) s.findViewById(R.id.textTotalCount)).getText().toString());
        // The summary row opens a preview sheet that lists all four parcels.
        s.findViewById(R.id.constraintLayout7).performClick();
        Wait.until(() -> s.getSupportFragmentManager().findFragmentByTag("ActionBottomPreviewDialog") != null);
        DialogFragment preview = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("ActionBottomPreviewDialog");
        Wait.until(() -> preview.getDialog() != null && preview.getDialog().isShowing());
        assertEquals(4, ((RecyclerView) preview.getDialog().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        preview.dismiss();

        assertEquals("請先拍攝包裹照片!", warning(s));
        s.findViewById(R.id.imgAdd2).performClick();
        Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Without a photo, confirm warns about the missing photo, and a cancelled camera shot
        // leaves that warning in place.
        assertEquals("請先拍攝包裹照片!", warning(s));
        s.findViewById(R.id.imgAdd2).performClick();
        camera = shadowOf(s).getNextStartedActivityForResult().intent;
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Plays the camera by writing a JPEG to the file named in EXTRA_OUTPUT before returning
        // OK.
        java.nio.file.Files.write(new java.io.File(s.getFilesDir(), out.getLastPathSegment()).toPath(), Pictures.jpeg());
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.imgDel2).getVisibility());
        // With the photo in place, the next warning is about the missing signature.
        assertEquals("您尚未簽名!", warning(s));
        signOn(s);

        // Clears the recorded dialogs, so the latest dialog seen after confirming must be a new
        // one.
        ShadowDialog.reset();
        s.findViewById(R.id.textConfirm).performClick();
        s.findViewById(R.id.textConfirm).performClick();
        // After two confirm taps the latest dialog is a progress dialog. The test waits until a
        // different dialog takes its place.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
        Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.簽領完成), shadowOf(done).getMessage().toString());
        // The dialog's negative button closes the sign screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(s::isFinishing);
        JsonObject signed = server.find("parcels", "extcode", "P002");
        // The server now marks the parcel as signed: pstate is 1, the signature is a PNG data URL,
        // and the photo is held in a data URL. L001 is signed too, which shows all four parcels
        // were sent.
        assertEquals("1", signed.get("pstate").getAsString());
        assertTrue(signed.get("sign").getAsString().startsWith("data:image/png;base64,"));
        assertTrue(signed.get("pic64").getAsString().startsWith("data:image/png;base64,/9j/"));
        assertEquals("1", server.find("parcels", "extcode", "L001").get("pstate").getAsString());

        // Pausing and resuming the list reloads it. With every parcel signed, it now shows the
        // empty image.
        c.pause().resume();
        Wait.until(() -> c.get().findViewById(R.id.no_image2).getVisibility() == View.VISIBLE);
        // Searching and then clearing rebuilds the list from the full set, which stays empty, so
        // the signed parcels no longer appear in it.
        search(c.get(), "L");
        search(c.get(), "");
        assertTrue(codes(c.get()).isEmpty());
    }
}
