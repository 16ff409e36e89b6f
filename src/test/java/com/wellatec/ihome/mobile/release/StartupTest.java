/*
 * Robolectric tests of the launcher web-view activity and the JavaScript bridge that its login
 * page calls. Before each test the test database is reset, the stub server is started and camera
 * and storage permissions are granted. Each test then launches the activity with the package's
 * launch intent. Bridge methods are called directly through LoginPage.bridge, and what the app
 * sends back to the page is read as the last URL or script loaded into webView1. Database reads
 * run through TestDb.onWorker and asynchronous effects are awaited with Wait.until.
 * MyfareApp.access_token is static, so it is checked and cleared directly.
 */
package com.wellatec.ihome.mobile.release;

import static com.wellatec.ihome.mobile.release.LoginPage.bridge;
import static com.wellatec.sqlite.TestDb.onWorker;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellatec.sqlite.TestDb;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.entity.softWaresEntity;
import com.wellatec.sqlite.resident;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        // Resetting here and again after each test means no test sees or leaves database rows.
        TestDb.reset();
        server = AppServer.start();
        // Granted up front so the launcher has no permission request to handle; the permission
        // test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        TestDb.reset();
    }

    private Myfare_startup_webview launch(Intent extras) {
        // The launch intent comes from the package manager as it would on a device. Extras such as
        // url and gototype are merged onto it before the activity is built.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) launcher.putExtras(extras);
        return Robolectric.buildActivity(Myfare_startup_webview.class, launcher).setup().get();
    }

    /** The launcher once it has emptied the local tables, as it does on each start. */
    private Myfare_startup_webview launchSettled() throws Exception {
        // The marker row is inserted before launching. Its disappearance proves the launcher's
        // clearing has run, which an already empty table could not show, so the test's later
        // writes are not followed by that clear.
        onWorker(() -> resident.getDatabase(app).softWaresDao().insert(List.of(new softWaresEntity("marker", "1"))));
        Myfare_startup_webview a = launch(null);
        Wait.until(() -> onWorker(() -> resident.getDatabase(app).softWaresDao().getAll()).isEmpty());
        return a;
    }

    private void untilTokens(int count) throws Exception {
        // Polls because tokens are written and deleted off the calling thread.
        Wait.until(() -> tokens().size() == count);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    private static String page(Activity a) {
        // The last URL or javascript: script loaded, the way results reach the page.
        return LoginPage.lastScript(a, R.id.webView1);
    }

    private List<authorizationTokenEntity> tokens() throws Exception {
        // Read through onWorker like every database access in these tests.
        return onWorker(() -> resident.getDatabase(app).getAuthorizationToken().getAll());
    }

    @Test
    public void openingLoadsThePageForTheExtrasEmptiesTheTablesAndChoosesTheLanguage() throws Exception {
        // Fills the token and modules tables first, so emptying both on launch can be seen.
        onWorker(() -> {
            resident db = resident.getDatabase(app);
            db.getAuthorizationToken().insert(new authorizationTokenEntity("Bearer", 1, "Bearer old", "Bearer old"));
            return db.softWaresDao().insert(List.of(new softWaresEntity("chat", "1")));
        });
        Myfare_startup_webview a = launch(null);
        // Without extras the login page is loaded.
        assertEquals("https://portal.service-host.example/myfare_resident/login/index.html", page(a));
        Wait.until(() -> tokens().isEmpty() && onWorker(() -> resident.getDatabase(app).softWaresDao().getAll()).isEmpty());
        // The first start stores language type 1 and the background colour.
        assertEquals(1, prefs().getInt("language_type", -1));
        assertEquals("#1e6fb8", prefs().getString("background_color", ""));

        // A url extra is appended to the portal host. The next case shows that gototype 133 loads
        // the visitor page instead of the given url.
        assertEquals("https://portal.service-host.example/myfare_resident/news/list.html",
                page(launch(new Intent().putExtra("url", "/myfare_resident/news/list.html"))));
        assertEquals("https://portal.service-host.example/myfare_resident/visitor/index.html",
                page(launch(new Intent().putExtra("url", "/x.html").putExtra("gototype", 133))));
    }

    @Test
    public void loginStoresTheAccountTokenAndPictureThenGoesOnToHome() throws Exception {
        // The stored FCM key is expected to reach the server as this customer's regid after login.
        prefs().edit().putString("registrationKey_FCM", "fcm-device-1").apply();
        Myfare_startup_webview a = launchSettled();
        LoginPage.login(a, server, "lin.mei@example.com", "secret");

        SharedPreferences p = prefs();
        assertEquals("C001", p.getString("comid", ""));
        assertEquals("H0101", p.getString("hid", ""));
        assertEquals("I0101", p.getString("iintid", ""));
        assertEquals("日昇花園 社區 H0101 的 林美您好 !", p.getString("show_title", ""));
        assertEquals("lin.mei@example.com", p.getString("custid", ""));
        // com_num counts the communities stored in com_array; the second one's name and password
        // are checked.
        assertEquals("2", p.getString("com_num", ""));
        JSONArray communities = new JSONArray(p.getString("com_array", ""));
        assertEquals("河畔公寓", communities.getJSONObject(1).getString("comname"));
        assertEquals("3333", communities.getJSONObject(1).getString("iextpasswd"));

        // Login starts the contract screen, passing the resident's name, and finishes the
        // launcher.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Myfare_contract.class.getName(), next.getComponent().getClassName());
        assertEquals("林美", next.getStringExtra("iname"));
        assertTrue(a.isFinishing());

        // The regid upload is asynchronous and is awaited on the server side.
        Wait.until(() -> "fcm-device-1".equals(field(server, "lin.mei@example.com", "regid")));
        assertEquals("Bearer tok-mei", MyfareApp.access_token);
        assertEquals("Bearer ref-mei", MyfareApp.refresh_token);
        assertEquals("Bearer tok-mei", tokens().get(0).getAccess_token());
        // The profile picture is saved as file p2 in the files dir with the exact bytes of the
        // server's base64 profile_image. background_self names that file.
        File picture = new File(app.getFilesDir(), "p2");
        Wait.until(() -> picture.length() > 0);
        assertArrayEquals(Base64.getDecoder().decode(field(server, "lin.mei@example.com", "profile_image")),
                Files.readAllBytes(picture.toPath()));
        assertEquals("p2", p.getString("background_self", ""));

        // Continuing from the contract opens home, which registers itself as MyfareActivity's
        // instance.
        Myfare_contract contract = Robolectric.buildActivity(Myfare_contract.class, next).setup().get();
        contract.findViewById(R.id.textContinue).performClick();
        Intent home = shadowOf(contract).getNextStartedActivity();
        MyfareActivity main = Home.open(home);
        assertEquals("日昇花園 社區 H0101 的 林美您好 !", ((TextView) main.findViewById(R.id.show_title)).getText().toString());
        assertEquals(main, MyfareActivity.getInstance());
    }

    @Test
    public void homeLoadsTheModulesPicturesAndParcelSettingOfEachHouseholdItOpensFor() throws Exception {
        Myfare_startup_webview a = launchSettled();
        LoginPage.login(a, server, "lin.mei@example.com", "secret");
        Wait.until(() -> "Bearer tok-mei".equals(MyfareApp.access_token));
        Myfare_contract contract = Robolectric.buildActivity(Myfare_contract.class, shadowOf(a).getNextStartedActivity()).setup().get();
        contract.findViewById(R.id.textContinue).performClick();
        MyfareActivity home = Home.open(shadowOf(contract).getNextStartedActivity());
        // The first household of this account requires a parcel photo (1).
        assertLoaded(home, "C001", "H0101", "I0101", 1);

        // Home.entry with an activity takes the entry Intent from that home screen.
        changeFamily households = Robolectric.buildActivity(changeFamily.class, Home.entry(home, R.string.change_family)).setup().get();
        android.widget.ImageView company = households.findViewById(R.id.imageView32);
        // Waits until the company image served by the stub is shown.
        Wait.until(() -> Pictures.shows(company, Pictures.served(server, "/companies/C001.png")));
        androidx.recyclerview.widget.RecyclerView rows = households.findViewById(R.id.list_view);
        Wait.until(() -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        // Row 1 is the second household. Opening home for it loads its own data, with no photo
        // required (0).
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertLoaded(Home.open(shadowOf(households).getNextStartedActivity()), "C002", "H0202", "I0202", 0);
        // The first household's picture row is still stored after the switch.
        assertEquals(1, onWorker(() -> resident.getDatabase(app).personalImageDao().getData("H0101", "I0101", "C001")).size());
    }

    /** The community's modules alone are stored, the household's pictures are, and its parcel setting goes to the parcels entry. */
    private void assertLoaded(MyfareActivity home, String comid, String hid, String iintid, int photoRequired) throws Exception {
        java.util.Set<String> modules = new java.util.HashSet<>(), served = new java.util.HashSet<>();
        for (softWaresEntity e : onWorker(() -> resident.getDatabase(app).softWaresDao().getAll())) modules.add(e.getIdentity());
        server.find("communities", "comid", comid).getAsJsonArray("softwares").forEach(e -> served.add(e.getAsJsonObject().get("identity").getAsString()));
        assertEquals(served, modules);
        com.google.gson.JsonObject pictures = server.find("households", "hid", hid).getAsJsonObject("pictures");
        com.wellatec.sqlite.entity.personalImageEntity stored = onWorker(() -> resident.getDatabase(app).personalImageDao().getData(hid, iintid, comid)).get(0);
        assertEquals(pictures.get("recognition").toString(), stored.getRecognition());
        assertEquals(pictures.get("origin_building_image_inners").toString(), stored.getOrigin_building_image_inners());
        assertEquals(pictures.get("company_image_white").getAsString(), stored.getCompany_image_white());
        Intent parcels = Home.entry(home, R.string.mail_wait);
        assertEquals(1, parcels.getIntExtra("ContactlessDeliveryEnabled", -1));
        assertEquals(photoRequired, parcels.getIntExtra("ContactlessDeliveryPhotoRequired", -1));
    }

    private static String field(AppServer server, String account, String key) {
        // Returns null when the customer has no such key, so a wait on it simply keeps polling.
        com.google.gson.JsonElement v = server.find("customers", "account", account).get(key);
        return v == null ? null : v.getAsString();
    }

    @Test
    public void aSecondLoginReplacesTheTokenAndKeepsAnUnchangedPicture() throws Exception {
        Myfare_startup_webview a = launchSettled();
        // Each login replaces the stored token row and then sets the token in memory, so a cleared token that comes
        // back marks the row as written (a row count alone may still be the previous login's).
        for (int i = 0; i < 2; i++) {
            // Cleared so that the wait below ends only once this login has set the token again.
            MyfareApp.access_token = "";
            LoginPage.login(a, server, "0912345678", "pw");
            // Each pass also waits for the profile picture file p1 to be written.
            Wait.until(() -> new File(app.getFilesDir(), "p1").length() > 0 && !MyfareApp.access_token.isEmpty());
            untilTokens(1);
        }
        MyfareApp.access_token = "";
        // A third login goes straight through getvlu with the user JSON stripped of its hash
        // field. The test expects it still to go on to the contract screen and replace the token.
        bridge(a).getvlu(LoginPage.user(server, "0912345678").replaceAll("&hash=[^\"]*", ""), "0912345678", "pw", LoginPage.token(server, "0912345678"));
        assertEquals(Myfare_contract.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Wait.until(() -> !MyfareApp.access_token.isEmpty());
        assertEquals("Bearer tok-ming", tokens().get(0).getAccess_token());
        // r[1] is the path of a recorded request. Over three logins the profile picture is
        // requested once, so neither an unchanged hash nor a missing one triggers another
        // download.
        long downloads = server.requests().stream().filter(r -> r[1].startsWith("/laravel-push/api/customers/profile")).count();
        assertEquals(1, downloads);
        // This account has a single community in com_array.
        assertEquals(1, new JSONArray(prefs().getString("com_array", "")).length());
    }

    @Test
    public void aPageReachingLocalhostOpensHome() {
        Myfare_startup_webview a = launch(null);
        WebView web = a.findViewById(R.id.webView1);
        // A page finishing at a localhost URL makes the launcher start home and finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/index.html");
        assertEquals(MyfareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addHidAppendsTheHouseholdAndKeepsItsOwnSettings() throws Exception {
        Myfare_startup_webview a = launch(null);
        LoginPage.login(a, server, "0912345678", "pw");
        // The community name contains a space and the password comes as ipasswd. The next
        // assertions show it stored as iextpasswd in com_array.
        bridge(a).add_hid("unused", new JSONObject().put("id", "9").put("comid", "C002").put("comname", "河畔 公寓")
                .put("hid", "H0202").put("iintid", "I0202").put("iextid", "B-5F").put("ipasswd", "3333").put("title", "B棟").toString());
        JSONArray communities = new JSONArray(prefs().getString("com_array", ""));
        assertEquals(2, communities.length());
        assertEquals("C002", communities.getJSONObject(1).getString("comid"));
        assertEquals("3333", communities.getJSONObject(1).getString("iextpasswd"));
        // The household's own preference file is named from the community name with the space
        // replaced by "_", followed by the hid. It receives the iintid, the logged-in account as
        // custid and a copy of the whole com_array.
        SharedPreferences household = app.getSharedPreferences("河畔_公寓H0202", Context.MODE_PRIVATE);
        assertEquals("I0202", household.getString("iintid", ""));
        assertEquals("0912345678", household.getString("custid", ""));
        assertEquals(communities.toString(), household.getString("com_array", ""));
    }

    private static String image(int color) {
        // A data URI of a PNG in one colour, the form in which the page uploads contact pictures.
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(Pictures.of(Bitmap.CompressFormat.PNG, color));
    }

    @Test
    public void uploadedContactsAreStoredAndCountedUpOnReupload() throws Exception {
        Myfare_startup_webview a = launch(null);
        String upload = new JSONArray().put(new JSONObject().put("name", "張三").put("phone", "0977")
                .put("images", new JSONArray().put(image(Color.BLUE)))).toString();
        // Two uploads of the same contact give usage 0 and then 1. The picture is stored as
        // bracketed list text of the base64 without the data-URI prefix. Loading about:blank
        // between passes makes the next wait see a new callback.
        for (int usage = 0; usage < 2; usage++) {
            bridge(a).uploadContactData(upload);
            Wait.until(() -> page(a).contains("uploadContactDataDone"));
            assertEquals("javascript:{ uploadContactDataDone({\"message\":\"OK\"}); }", page(a));
            contactEntity c = onWorker(() -> resident.getDatabase(app).contactDao().getContact("張三", "0977")).get(0);
            assertEquals(usage, c.getUsage());
            assertEquals("[" + image(Color.BLUE).substring("data:image/png;base64,".length()) + "]", c.getPic());
            ((WebView) a.findViewById(R.id.webView1)).loadUrl("about:blank");
        }
        // Malformed JSON is answered with the ERROR message instead of throwing.
        bridge(a).uploadContactData("[{\"name\": ");
        Wait.until(() -> page(a).contains("uploadContactDataDone"));
        assertEquals("javascript:{ uploadContactDataDone({\"message\":\"ERROR\"}); }", page(a));
    }

    @Test
    public void contactPagesOpenAndPickedContactsGoBackToThePage() throws Exception {
        Myfare_startup_webview a = launch(null);
        // contactPage opens the contact list for browsing, with select false.
        bridge(a).contactPage();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityContactList.class.getName(), list.getComponent().getClassName());
        assertFalse(list.getBooleanExtra("select", true));

        contactEntity c = new contactEntity();
        c.setName("張三");
        c.setPhone("0977");
        // Pictures are stored as bracketed list text, and the first entry "AAAA" is expected back
        // with a data-URI prefix.
        c.setPic("[AAAA, BBBB]");
        onWorker(() -> resident.getDatabase(app).contactDao().insert(c));
        bridge(a).getSelectContact();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picking request uses request code 40, with select true.
        assertEquals(40, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra("select", false));
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        // The second picked contact is not stored, and the test expects it to be left out of what
        // is sent to the page.
        for (String[] nameAndPhone : new String[][]{{"張三", "0977"}, {"無此人", "0000"}}) {
            HashMap<String, String> m = new HashMap<>();
            m.put("name", nameAndPhone[0]);
            m.put("phone", nameAndPhone[1]);
            picked.add(m);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("array", picked));
        Wait.until(() -> page(a).contains("sendSelectContact"));
        // Strips the sendSelectContact call around the argument so it can be parsed as a JSON
        // array.
        JSONArray sent = new JSONArray(page(a).replace("javascript:{sendSelectContact(", "").replace(");}", ""));
        assertEquals(1, sent.length());
        assertEquals("張三", sent.getJSONObject(0).getString("name"));
        assertEquals("data:image/png;base64,AAAA", sent.getJSONObject(0).getJSONArray("images").getString(0));
    }

    @Test
    public void aScannedCodeGoesToThePageAsAString() {
        Myfare_startup_webview a = launch(null);
        bridge(a).qrCall();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scanner is started with request code 33.
        assertEquals(33, scan.requestCode);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VIP'1\n23"));
        // The newline in "VIP'1\n23" is dropped, giving "VIP'123" inside double quotes, while the
        // single quote is kept.
        assertEquals("javascript:{ getBarcodeStatus(\"VIP'123\"); }", page(a));
    }

    /** A gallery whose pictures have a file path (the DATA column) and content. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraAndAlbumPicturesGoBackToThePage() throws Exception {
        Myfare_startup_webview a = launch(null);
        bridge(a).picCall();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // The camera request uses code 66 and names its output file through EXTRA_OUTPUT.
        assertEquals(66, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo itself under the URI's last path segment in the external
        // pictures dir, because no camera runs. The result then carries no data.
        File shot = new File(a.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(shot)) {
            o.write(Pictures.jpeg());
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Wait.until(() -> page(a).endsWith("picBack();}"));
        // "/9j/" is how base64 of a JPEG's opening bytes begins, so the page received the photo as
        // base64.
        assertTrue(page(a).startsWith("javascript:{var pic1 ='/9j/"));

        File album = new File(app.getFilesDir(), "album.jpg");
        Files.write(album.toPath(), Pictures.jpeg());
        Gallery.path = album.getPath();
        // Registers Gallery under the gallery.test authority, so the picked URI's DATA query
        // reaches it. registerInputStream supplies the bytes for opening the same URI.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Uri picked = Uri.parse("content://gallery.test/images/5");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Pictures.jpeg()));
        ((WebView) a.findViewById(R.id.webView1)).loadUrl("about:blank");
        bridge(a).picImgCall();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(99, pick.requestCode);
        // The album request uses code 99 with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Wait.until(() -> page(a).endsWith("picBack();}"));
        assertTrue(page(a).startsWith("javascript:{var pic1 ='/9j/"));

        // With no file path in the DATA column, the page is still expected to get picBack.
        Gallery.path = null;
        // Registered again because the earlier stream may already have been read.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Pictures.jpeg()));
        ((WebView) a.findViewById(R.id.webView1)).loadUrl("about:blank");
        bridge(a).picImgCall();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Wait.until(() -> page(a).endsWith("picBack();}"));
    }

    @Test
    public void reloginClearsTheSettingsAndStartsAgain() throws Exception {
        Myfare_startup_webview a = launch(null);
        LoginPage.login(a, server, "0912345678", "pw");
        Myfare_startup_webview again = launch(null);
        // relogin empties MYFARE_MOBILE entirely, then starts the launcher again and finishes this
        // one.
        bridge(again).relogin();
        assertTrue(prefs().getAll().isEmpty());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(Myfare_startup_webview.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void logoutDropsTokenAndSettingsAndBackThenLeavesHome() throws Exception {
        Myfare_startup_webview login = launchSettled();
        LoginPage.login(login, server, "0912345678", "pw");
        untilTokens(1);
        MyfareActivity home = Home.open(new Intent(app, MyfareActivity.class));
        // Logout first asks for confirmation; only the positive button drops the token row and all
        // settings.
        bridge(login).logout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_logout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilTokens(0);
        assertTrue(prefs().getAll().isEmpty());
        Intent next = shadowOf(login).getNextStartedActivity();
        while (next.getIntExtra("logout", 0) == 0) next = shadowOf(login).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("logout", 0));

        Myfare_startup_webview afterLogout = Robolectric.buildActivity(Myfare_startup_webview.class, next).setup().get();
        // Back on the launcher opened after logout is expected to finish the home screen opened
        // earlier.
        afterLogout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedPermissionsAreExplained() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Myfare_startup_webview a = launch(null);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The launcher asks for all three permissions in one request.
        assertEquals(3, asked.length);
        // Request code 1 with every permission denied is expected to show a dialog explaining that
        // some functions will not work.
        a.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.您不同意部分授權請求將有部分功能會無法使用), shadowOf(dialog).getMessage().toString());
    }
}
