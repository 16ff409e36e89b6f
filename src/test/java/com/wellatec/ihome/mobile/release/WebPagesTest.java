package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellatec.sqlite.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /** Keeps every script a page is handed, where the plain shadow keeps only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            scripts.add(url);
            super.loadUrl(url);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void loggedIn() throws Exception {
        TestDb.reset();
        server = AppServer.start();
        prefs().edit().putString("comid", "C001").putString("hid", "H0101").putString("iintid", "I0101")
                .putString("custid", "lin.mei@example.com").putString("username", "lin.mei@example.com")
                .putString("logintype", "m").putString("iname", "林美").putString("cname", "日昇花園")
                .putString("xno6", "3").putString("xno7", "2").commit();
        MyfareApp.access_token = "Bearer tok-mei";
    }

    @After
    public void closeDb() throws Exception {
        TestDb.reset();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }


    private static String page(Activity a) {
        return LoginPage.lastScript(a, R.id.webView1);
    }

    private static Myfare_new_myinfo.JsObject myinfo(Myfare_new_myinfo a) {
        return (Myfare_new_myinfo.JsObject) shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("Android");
    }

    private Myfare_new_myinfo open(Intent intent) {
        return Robolectric.buildActivity(Myfare_new_myinfo.class, intent).setup().get();
    }

    @Test
    public void myInfoOpensThePageForTheLoginTypeTheExtraOrTheLink() throws Exception {
        assertEquals("https://resident.example/myfare_resident/information/id_detail.html", page(open(Home.entry(R.string.my_info))));
        prefs().edit().putString("logintype", "f").commit();
        assertEquals("https://resident.example/myfare_resident/information/id_fb_detail.html", page(open(new Intent(app, Myfare_new_myinfo.class))));
        assertEquals("https://resident.example/myfare_resident/cCash_admin/bill_detail.html?account=lin.mei@example.com",
                page(open(new Intent(app, Myfare_new_myinfo.class).putExtra("type", "bill_detail"))));
        assertEquals("https://resident.example/myfare_resident/cCash_admin/pay_add.html?type=1&status=2&id=7",
                page(open(new Intent(app, Myfare_new_myinfo.class).putExtra("type", "pay_add_2").putExtra("theid", 7))));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://resident.example/invite@@visit@@C001/x"));
        link.setPackage(app.getPackageName());
        assertEquals(Myfare_new_myinfo.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(page(open(link)).endsWith("/myfare_resident/visitor/appointment_create.html?community=C001"));
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void myInfoBridgeHandsTheAccountToThePageAndKeepsWhatItSaves() throws Exception {
        Myfare_new_myinfo a = open(Home.entry(R.string.my_info));
        Myfare_new_myinfo.JsObject bridge = myinfo(a);
        List<String> scripts = RecordingWebView.scripts;
        scripts.clear();
        bridge.getVid();
        Wait.until(() -> scripts.stream().anyMatch(x -> x.contains("management_push")));
        String vid = scripts.stream().filter(s -> s.contains("var account")).findFirst().get();
        assertTrue(vid, vid.startsWith("javascript:{var account = \"lin.mei@example.com\";"));
        assertTrue(vid.contains("localStorage.setItem('access_token','tok-mei')"));
        assertTrue(scripts.contains("javascript:{show_push('sms_push', 3);}"));
        WebView web = a.findViewById(R.id.webView1);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://resident.example/myfare_resident/information/id_detail.html");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String module : new String[]{"sms", "charge", "ccash"}) {
            assertEquals(module, !module.equals("ccash"), scripts.stream().anyMatch(x -> x.contains("getElementById('" + module + "')")));
        }

        bridge.getaccandtype();
        Wait.until(() -> page(a).contains("findlist"));
        assertEquals("javascript:{account='lin.mei@example.com';logintype='m';findlist();}", page(a).replace(" ", ""));
        bridge.save_nickname("美美");
        bridge.save_email("mei@new.example");
        bridge.save_sex("2");
        bridge.point();
        bridge.managegee();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("美美", prefs().getString("iname", ""));
        assertEquals("mei@new.example", prefs().getString("email", ""));
        assertEquals("2", prefs().getString("sex", ""));
        assertEquals("0", prefs().getString("xno7", ""));
        assertEquals("0", prefs().getString("xno63", ""));

        bridge.copyToClipboard("A-3F 鑰匙");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A-3F 鑰匙", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        bridge.gotosms();
        ShadowActivity.IntentForResult sms = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(999, sms.requestCode);
        assertEquals("1", sms.intent.getStringExtra("msgc_no"));
        prefs().edit().putString("xno6", "0").commit();
        shadowOf(a).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
        Wait.until(() -> page(a).contains("sms_push"));
        assertEquals("javascript:{hide_push('sms_push');}", page(a).replace(" ", ""));

        bridge.charge();
        assertEquals(Myfare_Electricityfee.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        bridge.qrCall();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A'1"));
        Wait.until(() -> page(a).contains("getBarcodeStatus"));
        assertTrue(page(a), page(a).contains("getBarcodeStatus('A\\u00271')"));
        bridge.back();
        assertEquals(MyfareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void myInfoLogoutAndPasswordChangeGoBackToLogin() throws Exception {
        Myfare_new_myinfo a = open(Home.entry(R.string.my_info));
        myinfo(a).change_logout();
        AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.edit_pd_success), shadowOf(changed).getMessage().toString());
        changed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(Myfare_startup_webview.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("logout", 0));
        assertTrue(prefs().getAll().isEmpty());

        Myfare_new_myinfo b = open(new Intent(app, Myfare_new_myinfo.class));
        myinfo(b).logout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(b).getNextStartedActivity().getIntExtra("logout", 0));
        assertTrue(b.isFinishing());
    }

    @Test
    public void facilityPagesKeepTheirOwnLinksAndGetTheirValues() throws Exception {
        Myfare_comm_webpublic pub = Robolectric.buildActivity(Myfare_comm_webpublic.class, Home.entry(R.string.public_facility)).setup().get();
        assertEquals("https://portal.example/myfare_resident/pub/reserve_des.html", page(pub));
        WebView web = pub.findViewById(R.id.webView1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/myfare_resident/pub/reserve_des_detail.html?id=3");
        assertEquals("https://portal.example/myfare_resident/pub/reserve_des_detail.html?id=3", page(pub));
        assertEquals(null, shadowOf(pub).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://files.example/rules.pdf");
        Intent out = shadowOf(pub).getNextStartedActivity();
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://files.example/rules.pdf", out.getDataString());
        ((Myfare_comm_webpublic.JsObject) shadowOf(web).getJavascriptInterface("Android")).Start();
        Wait.until(() -> page(pub).contains("getlist()"));
        assertTrue(page(pub).contains("localStorage.setItem('nickname',\"林美\")"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/myfare_resident/pub/reserve_des.html");
        ((Myfare_comm_webpublic.JsObject) shadowOf(web).getJavascriptInterface("Android")).backtolifebutler();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pub.isFinishing());

        Myfare_comm_webpublic_td td = Robolectric.buildActivity(Myfare_comm_webpublic_td.class, Home.entry(R.string.shared_facility)).setup().get();
        assertEquals("https://portal.example/myfare_resident/share_pub/reserve_des.html", page(td));
        WebView tdWeb = td.findViewById(R.id.webView1);
        ((Myfare_comm_webpublic_td.JsObject) shadowOf(tdWeb).getJavascriptInterface("Android")).Start();
        Wait.until(() -> page(td).contains("getlist()"));
        assertTrue(page(td).contains("localStorage.setItem('access_token','tok-mei')"));
    }

    @Test
    public void theCardShowsTheHouseholdsRecognitionPictureFetchedWithTheToken() throws Exception {
        Robolectric.buildActivity(Myfare_load_ezpicture.class, Home.entry(R.string.ssc_card)).create().destroy();
        Myfare_load_ezpicture card = Robolectric.buildActivity(Myfare_load_ezpicture.class, Home.entry(R.string.ssc_card)).setup().get();
        assertEquals("日昇花園", ((TextView) card.findViewById(R.id.comname)).getText().toString());
        assertTrue(card.findViewById(R.id.linearlayout).findViewById(R.id.toolbar) != null);
        android.widget.ImageView logo = card.findViewById(R.id.logo);
        Wait.until(() -> Pictures.shows(logo, Pictures.served(server, "/cards/H0101-front.png")));
        assertEquals("Bearer tok-mei", server.requests().stream().filter(r -> r[1].equals("/cards/H0101-front.png")).findFirst().get()[3]);
    }

    @Test
    public void myInfoSendsAPictureTheGalleryHasNoFilePathFor() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Myfare_new_myinfo a = open(Home.entry(R.string.my_info));
        StartupTest.Gallery.path = null;
        Robolectric.setupContentProvider(StartupTest.Gallery.class, "gallery.test");
        Uri picked = Uri.parse("content://gallery.test/images/6");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(Pictures.jpeg()));
        myinfo(a).picImgCall();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Wait.until(() -> page(a).endsWith("picBack();}"));
    }

    private static void date(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void newsFilterReturnsTypeAndDatesAndRefusesAStartAfterTheEnd() {
        ArrayList<String> types = new ArrayList<>(List.of("公告", "活動"));
        ActivityNewsFilter f = Robolectric.buildActivity(ActivityNewsFilter.class,
                new Intent(app, ActivityNewsFilter.class).putStringArrayListExtra("type", types)).setup().get();
        date(f, R.id.textStartDate, 2026, 11, 20);
        date(f, R.id.textEndDate, 2026, 11, 5);
        ShadowAlertDialog.reset();
        f.findViewById(R.id.textSearch).performClick();
        assertEquals(app.getString(R.string.起始日期不得大於結束日期), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(f.isFinishing());

        date(f, R.id.textEndDate, 2026, 11, 31);
        ((org.angmarch.views.NiceSpinner) f.findViewById(R.id.spinnerType)).setSelectedIndex(2);
        f.findViewById(R.id.textSearch).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent result = shadowOf(f).getResultIntent();
        assertEquals("活動", result.getStringExtra("type"));
        assertEquals("2026-12-20", result.getStringExtra("startDate"));
        assertEquals("2026-12-31", result.getStringExtra("endDate"));
    }
}
