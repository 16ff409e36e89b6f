/*
 * Builds the home screen's buttons in onCreate, each starting a screen or the QR scanner. It then
 * starts a worker thread that fetches three server resources with Retrofit and stores them either
 * in the local database or in the parcels entry's Intent. The parcels Intent is shared: its
 * button, the scan result and the worker all use the same object, so extras added after a reply
 * reach later taps. Household ids come from the MYFARE_MOBILE preferences, and the token comes
 * from MyfareApp.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.entity.softWaresEntity;
import com.wellatec.sqlite.resident;

import java.io.IOException;
import java.util.List;

import javabeans.MailSettingBean;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import tool.BaseActivity;

/**
 * The home screen: the household's greeting and an entry for each screen the home starts. It loads the household's
 * modules, pictures and parcel setting from the server, for the screens that read them.
 */
public class MyfareActivity extends BaseActivity {
    /**
     * The most recently created home screen; null until the first onCreate.
     */
    private static MyfareActivity instance;
    /**
     * Request code that ties the scanner's result back in onActivityResult.
     */
    private static final int SCAN = 1;
    /** The parcels entry, which gets the household's parcel setting as its extras. */
    private Intent mail;

    public static MyfareActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_lf);
        instance = this;
        ((TextView) findViewById(R.id.show_title)).setText(getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).getString("show_title", ""));
        // The field is assigned inside the call, so the same Intent object is both started by the
        // button and filled in later by loadHousehold.
        entry(R.string.mail_wait, mail = new Intent(this, ActivityMailWaitList.class));
        // The scanner is started for a result; the scanned text comes back through
        // onActivityResult.
        entry(R.string.mail_scan, v -> startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("SCAN_MODE", "QR_CODE_MODE"), SCAN));
        entry(R.string.visitor_add, new Intent(this, VisitorAdd.class));
        entry(R.string.gps_terms, new Intent(this, ActivityGPSPermission.class));
        entry(R.string.gps_status, new Intent(this, ActivityGPSAllowPermission.class));
        entry(R.string.person_set, new Intent(this, MyfarePersonPalette.class));
        entry(R.string.my_info, new Intent(this, Myfare_new_myinfo.class));
        entry(R.string.public_facility, new Intent(this, Myfare_comm_webpublic.class));
        entry(R.string.shared_facility, new Intent(this, Myfare_comm_webpublic_td.class));
        entry(R.string.ssc_card, new Intent(this, Myfare_load_ezpicture.class));
        entry(R.string.partner_store_check, new Intent(this, BarCodeTestActivity.class));
        entry(R.string.ring_menu_11, new Intent(this, Myfare_butler_reward.class));
        entry(R.string.access_control, new Intent(this, AccessControlListActivity.class));
        entry(R.string.change_family, new Intent(this, changeFamily.class));
        entry(R.string.repair_report, new Intent(this, Myfare_repair_add.class));
        // Runs after the buttons exist, so tapping parcels before the setting arrives starts the
        // list without its two extras.
        loadHousehold();
    }

    /**
     * One request after the other, for the household of MYFARE_MOBILE: the community's modules replace the stored
     * ones; the pictures are stored only when the household has no row yet, so the building pictures picked in
     * personal settings stay; the parcel setting goes to the parcels entry. A refused request leaves its part as it was.
     */
    private void loadHousehold() {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // Missing preferences give empty strings, which are still sent as query values.
        String comid = settings.getString("comid", ""), hid = settings.getString("hid", ""), iintid = settings.getString("iintid", "");
        // The token is read once, here, so a token refreshed while the requests run is not used.
        String token = MyfareApp.access_token;
        ApiService api = new Retrofit.Builder()
                .baseUrl("https://api.ihome.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        new Thread(() -> {
            try {
                // execute blocks this worker thread; body is null for a non-2xx reply, which skips
                // only this part.
                JsonObject softwares = api.softwares(token, comid).execute().body();
                if (softwares != null) {
                    // The data array is parsed before the old rows are cleared, and the new list
                    // is then inserted, so the stored list ends up exactly the server's.
                    List<softWaresEntity> list = new Gson().fromJson(softwares.get("data"), new TypeToken<List<softWaresEntity>>() {}.getType());
                    resident.getDatabase(this).softWaresDao().deleteAll();
                    resident.getDatabase(this).softWaresDao().insert(list);
                }
                JsonObject images = api.personalImage(token, comid, hid, iintid).execute().body();
                if (images != null) {
                    JsonObject data = images.getAsJsonObject("data");
                    // toString keeps the JSON text of recognition and both image lists, so a
                    // string value keeps its quotes and an array stays JSON; company_image_white
                    // is taken with getAsString, as a bare string.
                    resident.getDatabase(this).personalImageDao().insert(hid, iintid, comid, new personalImageEntity(
                            data.get("recognition").toString(), data.get("building_image_inners").toString(),
                            data.get("origin_building_image_inners").toString(), data.get("company_image_white").getAsString()));
                }
                MailSettingBean mailSetting = api.mailSetting(token, comid, hid).execute().body();
                if (mailSetting != null) {
                    // The button's listener reads this Intent on the main thread, so the extras
                    // are added there as well.
                    runOnUiThread(() -> mail.putExtra("ContactlessDeliveryEnabled", mailSetting.getData().getContactlessDeliveryEnabled())
                            .putExtra("ContactlessDeliveryPhotoRequired", mailSetting.getData().getContactlessDeliveryPhotoRequired()));
                }
            } catch (IOException e) {
                // An IOException from any request ends the thread, so the requests after it are
                // not made and their stored data stays as before.
                e.printStackTrace();
            }
        }).start();
    }

    private interface ApiService {
        /**
         * The paths begin with a slash, so Retrofit resolves them against the base URL's host
         * root.
         */
        @GET("/icmc/api/getinfomation/get-softwares")
        Call<JsonObject> softwares(@Header("Authorization") String accessToken, @Query("comid") String comid);

        @GET("/icmc/api/getinfomation/get-personal-image")
        Call<JsonObject> personalImage(@Header("Authorization") String accessToken, @Query("comid") String comid,
                                       @Query("hid") String hid, @Query("iintid") String iintid);

        @GET("/icmc/api/mail-reg/get-setting")
        Call<MailSettingBean> mailSetting(@Header("Authorization") String accessToken, @Query("comid") String comid,
                                          @Query("hid") String hid);
    }

    /** Adds an entry that starts the given screen. */
    private void entry(int title, Intent intent) {
        // Each tap starts the same Intent object, so extras put on it later go with every later
        // start.
        entry(title, v -> startActivity(intent));
    }

    /**
     * Buttons are appended to the entries layout in call order, so the order in onCreate is the
     * order on screen.
     */
    private void entry(int title, View.OnClickListener action) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(action);
        ((LinearLayout) findViewById(R.id.entries)).addView(button);
    }

    /** A scanned parcel code: the parcel list shows that parcel. A cancelled scan starts nothing. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN && resultCode == RESULT_OK) {
            // new Intent(mail) copies the parcels Intent, so the scan extra goes only with this
            // start and the button keeps its own extras; data is read only when the result is OK.
            startActivity(new Intent(mail).putExtra("scan", data.getStringExtra("SCAN_RESULT")));
        }
    }
}
