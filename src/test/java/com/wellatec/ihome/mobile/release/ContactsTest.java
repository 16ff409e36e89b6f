/*
 * Robolectric tests of the contact screens. The list sorts and searches stored contacts, and in
 * select mode it returns the picked ones. The detail screen shows one contact. The add screen
 * checks its form, takes photos from the camera or gallery, and saves a new row or edits an
 * existing one. Each test starts from an empty database with camera and storage permissions
 * granted. Rows are seeded through the DAO on a worker thread, and the activities are driven by
 * clicks and typed text.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterContactList;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The database is emptied both before and after each test, so no rows carry over between
     * tests.
     */
    @Before
    public void freshDb() throws Exception {
        TestDb.reset();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeDb() throws Exception {
        TestDb.reset();
    }

    /**
     * Seeds one contact with a fixed identification number, a note built from the name, and one
     * photo. The photo column holds base64 pictures inside square brackets, and usage decides the
     * list order.
     */
    private void store(String name, String phone, int usage) throws Exception {
        contactEntity c = new contactEntity();
        c.setName(name);
        c.setPhone(phone);
        c.setIdentification("A1234");
        c.setNote("note " + name);
        c.setPic("[" + jpegBase64() + "]");
        c.setUsage(usage);
        // Database access runs through the worker-thread helper, as every DAO call in these tests
        // does.
        onWorker(() -> resident.getDatabase(app).contactDao().insert(c));
    }

    private List<contactEntity> stored() throws Exception {
        return onWorker(() -> resident.getDatabase(app).contactDao().getContact());
    }

    private static String jpegBase64() {
        return android.util.Base64.encodeToString(Pictures.jpeg(), android.util.Base64.NO_WRAP);
    }

    /**
     * Opens the list with the select and multiple flags, then waits until loading is done: either
     * an adapter has been set or the empty state is showing.
     */
    private ActivityContactList list(boolean select, boolean multiple) throws Exception {
        Intent intent = new Intent(app, ActivityContactList.class).putExtra("select", select).putExtra("multiple", multiple);
        ActivityContactList a = Robolectric.buildActivity(ActivityContactList.class, intent).setup().get();
        Wait.until(() -> ((RecyclerView) a.findViewById(R.id.recyclerContact)).getAdapter() != null
                || a.findViewById(R.id.textNoContact).getVisibility() == View.VISIBLE);
        return a;
    }

    private static List<String> names(ActivityContactList a) {
        List<String> names = new ArrayList<>();
        // Reads the names in the adapter's current order, which reflects both the sorting and any
        // search filter.
        AdapterContactList adapter = (AdapterContactList) ((RecyclerView) a.findViewById(R.id.recyclerContact)).getAdapter();
        for (ActivityContactList.contactEntityCustom c : adapter.getItem()) names.add(c.getName());
        return names;
    }

    private static void clickRow(ActivityContactList a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerContact);
        // The RecyclerView has no real window, so it is measured and laid out here. Without this
        // step no view holders exist, and the position lookup returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void listShowsContactsByUsageAndSearchNarrowsAndWidens() throws Exception {
        // Usages of 1, 5 and 3 produce the order 5, 3, 1, so the most-used contact comes first.
        store("王小明", "0911000111", 1);
        store("李大華", "0922000222", 5);
        store("陳美麗", "0933000333", 3);
        ActivityContactList a = list(false, false);
        assertEquals(List.of("李大華", "陳美麗", "王小明"), names(a));
        // Outside select mode the confirm control is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.textView205).getVisibility());

        type(a, R.id.editSearchContact, "0933");
        assertEquals(List.of("陳美麗"), names(a));
        // A broader term typed after a narrower one brings all three contacts back, so each search
        // filters the full list, not the previous result. Both phones and names are matched.
        type(a, R.id.editSearchContact, "09");
        assertEquals(List.of("李大華", "陳美麗", "王小明"), names(a));
        type(a, R.id.editSearchContact, "小");
        assertEquals(List.of("王小明"), names(a));
        // With no match the empty state appears, and clearing the search hides it again.
        type(a, R.id.editSearchContact, "nobody");
        assertEquals(View.VISIBLE, a.findViewById(R.id.textNoContact).getVisibility());
        type(a, R.id.editSearchContact, "");
        assertEquals(3, names(a).size());
        assertEquals(View.GONE, a.findViewById(R.id.textNoContact).getVisibility());
    }

    @Test
    public void withNoContactsTheEmptyStateStaysWhileSearching() throws Exception {
        // With an empty table, the empty state and its image show from the start and stay visible
        // whatever is typed.
        ActivityContactList a = list(false, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textNoContact).getVisibility());
        type(a, R.id.editSearchContact, "王");
        assertEquals(View.VISIBLE, a.findViewById(R.id.textNoContact).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgNoContact).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<HashMap<String, String>> pick(ActivityContactList a, int... rows) {
        for (int row : rows) clickRow(a, row);
        a.findViewById(R.id.textView205).performClick();
        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return (ArrayList<HashMap<String, String>>) s.getResultIntent().getSerializableExtra("array");
    }

    @Test
    public void singlePickKeepsOnlyTheLastTappedContact() throws Exception {
        // Usages 2 and 1 put the first stored contact on row 0. Tapping row 0 and then row 1
        // leaves only row 1's contact picked.
        store("王小明", "0911000111", 2);
        store("李大華", "0922000222", 1);
        ArrayList<HashMap<String, String>> picked = pick(list(true, false), 0, 1);
        assertEquals(1, picked.size());
        assertEquals("李大華", picked.get(0).get("name"));
        assertEquals("0922000222", picked.get(0).get("phone"));
    }

    @Test
    public void multiplePickReturnsEveryTickedContact() throws Exception {
        store("王小明", "0911000111", 2);
        store("李大華", "0922000222", 1);
        store("陳美麗", "0933000333", 0);
        ActivityContactList a = list(true, true);
        // Multiple selection hides the add control.
        assertEquals(View.GONE, a.findViewById(R.id.imgContactAdd).getVisibility());
        // Ticks the first contact before any filtering.
        clickRow(a, 0);
        type(a, R.id.editSearchContact, "09330");
        // The search leaves only the third contact. Three taps toggle it on, off and on again, and
        // the first contact's tick from before the search is kept.
        ArrayList<HashMap<String, String>> picked = pick(a, 0, 0, 0);
        assertEquals(2, picked.size());
        // Picks come back in list order, not in the order they were tapped.
        assertEquals("王小明", picked.get(0).get("name"));
        assertEquals("陳美麗", picked.get(1).get("name"));
    }

    /**
     * Taps the top row and checks that it started the detail screen. It then starts that screen
     * from the same intent and waits until the name has loaded.
     */
    private ActivityContactInfo openInfoFromList() throws Exception {
        ActivityContactList a = list(false, false);
        clickRow(a, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityContactInfo.class.getName(), started.getComponent().getClassName());
        ActivityContactInfo info = Robolectric.buildActivity(ActivityContactInfo.class, started).setup().get();
        Wait.until(() -> ((TextView) info.findViewById(com.wellatec.td.mobile.release.R.id.textName)).length() > 0);
        return info;
    }

    @Test
    public void aRowOpensTheContactsDetail() throws Exception {
        store("王小明", "0911000111", 1);
        ActivityContactInfo info = openInfoFromList();
        assertEquals("王小明", ((TextView) info.findViewById(com.wellatec.td.mobile.release.R.id.textName)).getText().toString());
        assertEquals("0911000111", ((TextView) info.findViewById(R.id.textCellphone)).getText().toString());
        assertEquals("A1234", ((TextView) info.findViewById(R.id.textNumberID)).getText().toString());
        assertEquals("note 王小明", ((TextView) info.findViewById(com.wellatec.td.mobile.release.R.id.textNote)).getText().toString());
    }

    private ActivityContactAdd add(Intent intent) {
        return Robolectric.buildActivity(ActivityContactAdd.class, intent).setup().get();
    }

    /** The camera app: writes a picture into the file it was handed, and returns. */
    private static void takePicture(ActivityContactAdd a, int slotView, int resultCode) throws Exception {
        a.findViewById(slotView).performClick();
        a.findViewById(R.id.camera).performClick();
        // The add screen gives the camera a file URI under EXTRA_OUTPUT. A JPEG is written to the
        // file of that name in the app's files directory only on RESULT_OK, as a real camera would
        // do.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (resultCode == Activity.RESULT_OK) {
            try (FileOutputStream o = new FileOutputStream(new File(a.getFilesDir(), out.getLastPathSegment()))) {
                o.write(Pictures.jpeg());
            }
        }
        shadowOf(a).receiveResult(camera, resultCode, null);
    }

    /** The gallery: hands back a picture of its own. */
    private void pickFromGallery(ActivityContactAdd a, int slotView) {
        a.findViewById(slotView).performClick();
        a.findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registers JPEG bytes behind a content URI, so the screen's resolver can read the picked
        // picture.
        Uri picture = Uri.parse("content://media.test/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Pictures.jpeg()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static void save(ActivityContactAdd a) throws Exception {
        // Taps finish, then waits until the screen is finishing, which only happens once the form
        // has passed its checks.
        a.findViewById(R.id.textContactFinish).performClick();
        Wait.until(a::isFinishing);
    }

    @Test
    public void addSavesTheFormWithCameraAndGalleryPhotos() throws Exception {
        ActivityContactAdd a = add(new Intent(app, ActivityContactAdd.class));
        type(a, R.id.editContactName, "林志明");
        type(a, R.id.editCellphone, "0955000555");
        type(a, R.id.editIdNumber, "F123456789");
        type(a, R.id.editContactNote, "每週來訪");
        takePicture(a, R.id.imageView101, Activity.RESULT_OK);
        pickFromGallery(a, R.id.imageView103);
        // Each filled photo slot shows its delete icon; here slots 1 and 3 were filled.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgDel1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgDel3).getVisibility());
        save(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("林志明", shadowOf(a).getResultIntent().getStringExtra("name"));
        contactEntity c = stored().get(0);
        assertEquals("0955000555", c.getPhone());
        assertEquals("F123456789", c.getIdentification());
        assertEquals("每週來訪", c.getNote());
        // A newly added contact starts with usage 1.
        assertEquals(1, c.getUsage());
        // The photo column reads "[a, b]". Removing the brackets and splitting on comma-space
        // gives one base64 string per photo, two in this case.
        String[] pics = c.getPic().replaceAll("[\\[\\]]", "").split(", ");
        assertEquals(2, pics.length);
        for (String pic : pics) assertTrue(android.util.Base64.decode(pic, android.util.Base64.DEFAULT).length > 0);
    }

    private static String checkMessage(ActivityContactAdd a) {
        // Taps finish while the form is incomplete, returns the warning dialog's message, and
        // dismisses the dialog so the next check starts clean.
        a.findViewById(R.id.textContactFinish).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        String message = shadowOf(d).getMessage().toString();
        d.dismiss();
        return message;
    }

    @Test
    public void saveSaysWhatIsMissingAndACancelledShotIsNoPhoto() throws Exception {
        ActivityContactAdd a = add(new Intent(app, ActivityContactAdd.class));
        // The message has one line per missing item, and filling a field removes its line.
        assertEquals("請輸入姓名\n請輸入手機號碼\n請選擇照片", checkMessage(a));
        type(a, R.id.editContactName, "林志明");
        assertEquals("請輸入手機號碼\n請選擇照片", checkMessage(a));
        type(a, R.id.editCellphone, "0955000555");
        // A cancelled camera shot writes no file. Slot 2 therefore stays empty with its delete
        // icon hidden, and the photo line remains in the warning.
        takePicture(a, R.id.imageView102, Activity.RESULT_CANCELED);
        assertEquals(View.GONE, a.findViewById(R.id.imgDel2).getVisibility());
        assertEquals("請選擇照片", checkMessage(a));
        assertFalse(a.isFinishing());
        // After the warnings the screen is still open and nothing was saved.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editChangesTheKeyThenDetailShowsAndDeletesTheEditedContact() throws Exception {
        // Usage 4 puts the first contact on row 0, so the detail screen opened from the list shows
        // that contact.
        store("王小明", "0911000111", 4);
        store("李大華", "0922000222", 1);
        ActivityContactInfo info = openInfoFromList();
        info.findViewById(R.id.textContactEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        // The edit screen is started for a result with request code 2.
        assertEquals(2, edit.requestCode);

        ActivityContactAdd a = add(edit.intent);
        // Waits until the stored contact has loaded into the form.
        Wait.until(() -> ((EditText) a.findViewById(R.id.editContactName)).length() > 0);
        assertEquals("0911000111", ((EditText) a.findViewById(R.id.editCellphone)).getText().toString());
        type(a, R.id.editContactName, "王曉明");
        type(a, R.id.editCellphone, "0911999999");
        save(a);
        List<contactEntity> all = stored();
        // There are still two rows, so the edit updated the contact instead of adding one. Looking
        // it up by the new name and phone shows its usage and identification unchanged.
        assertEquals(2, all.size());
        contactEntity edited = onWorker(() -> resident.getDatabase(app).contactDao().getContact("王曉明", "0911999999")).get(0);
        assertEquals(4, edited.getUsage());
        assertEquals("A1234", edited.getIdentification());

        // Hands the add screen's result back to the detail screen, which then shows the new name
        // and phone.
        shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        Wait.until(() -> ((TextView) info.findViewById(com.wellatec.td.mobile.release.R.id.textName)).getText().toString().equals("王曉明"));
        assertEquals("0911999999", ((TextView) info.findViewById(R.id.textCellphone)).getText().toString());

        info.findViewById(R.id.imgDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the delete finishes the detail screen and removes only the edited contact.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(info::isFinishing);
        Wait.until(() -> stored().size() == 1);
        assertEquals("李大華", stored().get(0).getName());
    }
}
