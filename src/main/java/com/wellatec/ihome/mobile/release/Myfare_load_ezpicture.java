/*
 * Shows the user's stored picture on a screen themed from saved preferences. onCreate sets the
 * toolbar, background colour, title and company name, then a worker thread looks up
 * personalImageEntity rows by hid, iintid and comid. If the first row's recognition text is JSON,
 * each of its values is treated as an image URL and passed to ezpicture on the UI thread, which
 * loads it with Glide into the single logo view.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolString;

public class Myfare_load_ezpicture extends BaseActivity {

    /**
     * Assigned on the worker thread and used only there.
     */
    private personalImageDao personalImageDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_load_ezpicture);
        new FnToolBar().qr(this, findViewById(R.id.linearlayout), this);
        SharedPreferences sp_personal = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
        // bare word; a value like #1E88E5 works.
        if (!TextUtils.isEmpty(Objects.requireNonNull(sp_personal.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(sp_personal.getString("background_color", "")));
        }
        TextView tv = findViewById(R.id.textView19);
        tv.setText(getString(R.string.ssc_card));
        TextView comname = findViewById(R.id.comname);
        comname.setText(sp_personal.getString("cname", ""));

        ImageView back = findViewById(com.wellatec.td.mobile.release.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The database query runs off the UI thread; only JSONException is caught, so other
        // failures end the thread.
        new Thread(() -> {
            try {
                personalImageDao = resident.getDatabase(Myfare_load_ezpicture.this).personalImageDao();
                List<personalImageEntity> personalImageEntities =
                        personalImageDao.getData(sp_personal.getString("hid", ""), sp_personal.getString("iintid", ""),
                                sp_personal.getString("comid", ""));
                // With no matching row, or recognition text that is not JSON, nothing is loaded
                // and the logo keeps its layout image.
                if (personalImageEntities.size() > 0) {
                    if (FnToolString.isJSON(personalImageEntities.get(0).getRecognition())) {
                        JSONObject jsonObject = new JSONObject(personalImageEntities.get(0).getRecognition());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String smallimg = jsonObject.getString(iterator.next());

                            // Nothing is loaded for a screen the user already left.
                            runOnUiThread(() -> {
                                if (!isDestroyed()) ezpicture(smallimg);
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();

    }

    private void ezpicture(final String smallimg) {
        Log.d("test", "onCreate: " + smallimg);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        // The stored access token is sent as the Authorization header unchanged, including any
        // Bearer prefix.
        GlideUrl gurl = new GlideUrl(smallimg,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", MyfareApp.access_token)
                        .build());
        // With no disk or memory cache, every opening fetches the image again; if loading fails,
        // shop_default is shown.
        Glide.with(this)
                .load(gurl)
                .apply(new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.shop_default)
                .into(logo);
    }
}
