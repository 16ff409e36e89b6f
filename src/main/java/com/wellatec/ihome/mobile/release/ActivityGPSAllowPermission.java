/*
 * Shows the location permission status screen. The two consent boxes are ticked if the "gps"
 * preference was stored, and the GPS box is ticked only when both fine and coarse location are
 * granted. connectAPI fetches the unit's service note; a non-empty note shows the unit-terms box
 * and link, which opens ActivityDeveloper with that note. Any other reply hides them, and the
 * developer-terms link always opens the bundled terms.
 */
package com.wellatec.ihome.mobile.release;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import java.util.Objects;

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

public class ActivityGPSAllowPermission extends BaseActivity {
    Retrofit retrofit;
    SharedPreferences settings;
    CheckBox checkBoxUnit, checkBoxDeveloper, checkBoxGPS;
    String service_note = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_permission);

        retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        // The request is sent before the views are looked up. Retrofit runs the callback on the
        // main thread after onCreate returns, so checkBoxUnit is assigned by then.
        connectAPI();

        ((TextView) this.findViewById(R.id.title)).setText(this.getString(R.string.允許權限));
        ConstraintLayout constraintLayout = (ConstraintLayout) this.findViewById(R.id.constraintLayout2);
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        checkBoxUnit = (CheckBox) this.findViewById(R.id.checkBoxUnit);
        checkBoxDeveloper = (CheckBox) this.findViewById(R.id.checkBoxDeveloper);
        // "gps" is the flag ActivityGPSPermission stores when the user agrees, so both consent
        // boxes reflect that earlier consent.
        if (settings.getBoolean("gps", false)) {
            checkBoxUnit.setChecked(true);
            checkBoxDeveloper.setChecked(true);
        }

        checkBoxGPS = (CheckBox) this.findViewById(R.id.checkBoxGPS);
        // Both permissions must be granted; fine location alone leaves the box unticked.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkBoxGPS.setChecked(true);
        }

        findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.textView162).setOnClickListener(v -> {
            Intent intent = new Intent(ActivityGPSAllowPermission.this, ActivityDeveloper.class);
            intent.putExtra("developer", true);
            startActivity(intent);
        });
    }

    private void connectAPI() {
        ApiGetEventInfo client = retrofit.create(ApiGetEventInfo.class);
        // The token goes in the Authorization header and the stored "comid" fills the path; a
        // missing comid sends "".
        Call<getEventsBean> call = client.event(MyfareApp.access_token, settings.getString("comid", ""));
        call.enqueue(new Callback<getEventsBean>() {
            @Override
            public void onResponse(Call<getEventsBean> call, Response<getEventsBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // A null note becomes "", so a present but empty note and a missing one
                        // both hide the unit terms.
                        service_note = response.body().getData().getService_note() == null ? "" : response.body().getData().getService_note();
                        if (service_note.isEmpty()) {
                            checkBoxUnit.setVisibility(View.GONE);
                            findViewById(R.id.textView161).setVisibility(View.GONE);
                        } else {
                            checkBoxUnit.setVisibility(View.VISIBLE);
                            findViewById(R.id.textView161).setVisibility(View.VISIBLE);
                        }
                        // The link is set even when hidden, and it passes the note held at click
                        // time.
                        findViewById(R.id.textView161).setOnClickListener(v -> {
                            Intent intent = new Intent(ActivityGPSAllowPermission.this, ActivityDeveloper.class);
                            intent.putExtra("developer", false);
                            intent.putExtra("text", service_note);
                            startActivity(intent);
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        // A reply without data has no unit terms to show either.
                        checkBoxUnit.setVisibility(View.GONE);
                        findViewById(R.id.textView161).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<getEventsBean> call, Throwable t) {
                // Without the unit's note there are no unit terms to show.
                findViewById(R.id.checkBoxUnit).setVisibility(View.GONE);
                findViewById(R.id.textView161).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Retrofit builds the client from this interface, filling {comid} in the path and adding the
     * Authorization header.
     */
    private interface ApiGetEventInfo {
        @GET("/laravel-push/api/resident-rescue/setting/{comid}")
        Call<getEventsBean> event(@Header("Authorization") String accessToken,
                                  @Path("comid") String comid);
    }
}
