/*
 * Asks the user to agree to location use before the map opens. Agreeing stores "gps" true in
 * "MYFARE_MOBILE" preferences, opens MapsActivity with extra "type" true and closes this screen.
 * Cancelling shows a toast and closes. connectAPI fetches the unit's service note: a non-empty
 * note shows the unit-terms icon, text and link, and any other reply or a failure hides all three.
 * Until a note arrives, the unit-terms link passes "" to ActivityDeveloper.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import javabeans.getEventsBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import tool.BaseActivity;
import tool.ToastShow;

public class ActivityGPSPermission extends BaseActivity {
    private Button btnAgree, btnCancel;
    private TextView textTermService, textDeveloper;
    private String service_note = "";
    private Retrofit retrofit;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        findviewbyid();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        connectAPI();

        // The developer link shows the bundled developer terms; the unit link passes the fetched
        // note as the page text.
        textDeveloper.setOnClickListener(v -> {
            Intent intent = new Intent(ActivityGPSPermission.this, ActivityDeveloper.class);
            intent.putExtra("developer", true);
            startActivity(intent);
        });
        textTermService.setOnClickListener(v -> {
            Intent intent = new Intent(ActivityGPSPermission.this, ActivityDeveloper.class);
            intent.putExtra("developer", false);
            intent.putExtra("text", service_note);
            startActivity(intent);
        });

        btnAgree.setOnClickListener(v -> {
            SharedPreferences.Editor editor = settings.edit();
            // This flag is what ActivityGPSAllowPermission reads to tick its consent boxes; apply
            // writes it to disk in the background.
            editor.putBoolean("gps", true);
            editor.apply();

            Intent intent = new Intent();
            intent.setClass(ActivityGPSPermission.this, MapsActivity.class);
            intent.putExtra("type", true);
            startActivity(intent);
            // Finishing here means back from the map does not return to this consent screen.
            finish();
        });
        btnCancel.setOnClickListener(v -> {
            new ToastShow().showToast(getString(R.string.已取消授權), 5000, this);
            // Cancelling stores nothing, so "gps" keeps any value set earlier.
            finish();
        });
    }

    private void findviewbyid() {
        btnAgree = (Button) findViewById(R.id.btnAgree);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        textTermService = (TextView) findViewById(R.id.textTermService);
        textDeveloper = (TextView) findViewById(R.id.textDeveloper);
    }

    private void connectAPI() {
        ApiGetEventInfo client = retrofit.create(ActivityGPSPermission.ApiGetEventInfo.class);
        Call<getEventsBean> call = client.event(MyfareApp.access_token, settings.getString("comid", ""));
        call.enqueue(new Callback<getEventsBean>() {
            @Override
            public void onResponse(Call<getEventsBean> call, Response<getEventsBean> response) {
                ImageView imageView = (ImageView) findViewById(R.id.imageView81);
                TextView textView = (TextView) findViewById(R.id.textView151);
                TextView textTermService = (TextView) findViewById(R.id.textTermService);
                // Each null check comes before the next getter is called, so a reply with no body,
                // no data or no note falls through to hiding the unit terms without an exception.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && response.body().getData().getService_note() != null
                        && !response.body().getData().getService_note().isEmpty()) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textTermService.setVisibility(View.VISIBLE);
                    // Only a non-empty note is stored; otherwise service_note keeps its earlier
                    // value.
                    service_note = response.body().getData().getService_note();
                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    textTermService.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<getEventsBean> call, Throwable t) {
                ImageView imageView = (ImageView) findViewById(R.id.imageView81);
                TextView textView = (TextView) findViewById(R.id.textView151);
                TextView textTermService = (TextView) findViewById(R.id.textTermService);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                textTermService.setVisibility(View.GONE);
            }
        });
    }

    private interface ApiGetEventInfo {
        @GET("/laravel-push/api/resident-rescue/setting/{comid}")
        Call<getEventsBean> event(@Header("Authorization") String accessToken,
                                  @Path("comid") String comid);
    }
}
