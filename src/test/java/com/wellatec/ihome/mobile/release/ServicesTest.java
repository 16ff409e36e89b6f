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

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void scan(BarCodeTestActivity a, String code) {
        a.findViewById(R.id.btn_scan_barcode2).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void aScannedStoreCodeSaysWhetherItIsAPartner() throws Exception {
        BarCodeTestActivity a = Robolectric.buildActivity(BarCodeTestActivity.class, Home.entry(R.string.partner_store_check)).setup().get();
        scan(a, "vid:V1001:x");
        Wait.until(() -> text(a, R.id.tv_scan_result3).length() > 0);
        assertEquals("日昇便利商店", text(a, R.id.tv_scan_result3));
        assertEquals("V1001", text(a, R.id.tv_scan_result4));
        assertEquals("住戶消費九折", text(a, R.id.tv_scan_result5));

        scan(a, "vid:V9999");
        Wait.until(() -> text(a, R.id.tv_scan_result3).equals(app.getString(R.string.查無此特約商)));

        scan(a, "https://example.org/menu");
        assertEquals(app.getString(R.string.此QR憑證失敗此店家可能並非為特約商店),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
