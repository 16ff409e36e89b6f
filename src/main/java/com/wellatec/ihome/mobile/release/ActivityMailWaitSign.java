/*
 * Collects a handwritten signature and up to three camera photos for a batch of parcels, then
 * posts them as one form to the package sign endpoint. The parcel codes arrive as a
 * comma-separated "extcode" string in the launching intent. openCamera records the target file in
 * cameraFile and launches the camera with the slot's request code. onActivityResult then moves
 * that file into photoFile1, photoFile2 or photoFile3. The confirm handler checks the signature
 * and, when photos are required, at least one photo. It then base64-encodes the photos joined by
 * "|" plus the signature bitmap, and isSend blocks repeat taps until the response callback clears
 * it.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;

import javabeans.mailSignBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.AlertDailogTool;
import tool.BaseFragmentActivity;
import tool.CheckPermission;
import tool.FnToolCamera;
import tool.FnToolImage;

public class ActivityMailWaitSign extends BaseFragmentActivity {
    DoSignView doSignView;
    ImageView img1, img2, img3, imgDel1, imgDel2, imgDel3;
    TextView textTotalCount;
    String extcode = "";
    /**
     * Read from the intent with a default of 0. The confirm handler sends when this is 0, or when
     * it is 1 and at least one photo slot is filled.
     */
    int contactlessDeliveryPhotoRequired = 0;
    /**
     * The URI handed to the camera as EXTRA_OUTPUT by the latest openCamera call.
     */
    Uri photoUri = null;
    /**
     * One file per photo slot, null while the slot is empty; slot 1 is filled by request code 4,
     * slots 2 and 3 by codes 2 and 3.
     */
    File photoFile1 = null, photoFile2 = null, photoFile3 = null;
    /** The file the camera writes; it fills its slot only when the shot is taken. */
    File cameraFile = null;
    Retrofit retrofit = null;
    SharedPreferences settings = null;
    KProgressHUD hud = null;

    /**
     * Raw string from the intent, passed unchanged to the preview bottom sheet.
     */
    String data = "";

    /**
     * True from just before the request is enqueued until either callback runs.
     */
    Boolean isSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_wait_sign);

        // Cancellable spinner shown for the duration of the upload and dismissed through closeHud.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.請稍後))
                .setDetailsLabel(getString(R.string.loading) + "...")
                .setCancellable(true);
        // Supplies the "comid" form field, which falls back to an empty string when unset.
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // The endpoint path in ApiServiceSign starts with "/", so it resolves against the host
        // root of this base URL.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        textTotalCount = findViewById(R.id.textTotalCount);
        doSignView = findViewById(R.id.doSignView);
        img1 = findViewById(R.id.img1);
        imgDel1 = findViewById(R.id.imgDel1);
        img2 = findViewById(R.id.img2);
        imgDel2 = findViewById(R.id.imgDel2);
        img3 = findViewById(R.id.img3);
        imgDel3 = findViewById(R.id.imgDel3);

        Intent intent = getIntent();
        // The launching intent must carry extras with an "extcode" string, because it is split
        // right below.
        extcode = intent.getExtras().getString("extcode");
        contactlessDeliveryPhotoRequired = intent.getExtras().getInt("contactlessDeliveryPhotoRequired", 0);
        // String.split drops trailing empty parts, so "A,B,C" and "A,B,C," both show 3, and an
        // empty string still counts as 1.
        textTotalCount.setText("共" + extcode.split(",").length + "筆");

        data = intent.getExtras().getString("data");

        // INVISIBLE hides the photo hint but keeps its space in the layout.
        if (contactlessDeliveryPhotoRequired != 1) {
            findViewById(R.id.textView195).setVisibility(View.INVISIBLE);
        }


        // The back button id comes from the R class of another package.
        findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.constraintLayout7).setOnClickListener(view -> {
            BottomSheetMailPreview bottomSheetMailPreview = new BottomSheetMailPreview().newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bottomSheetMailPreview.setArguments(bundle);
            bottomSheetMailPreview.show(getSupportFragmentManager(), "ActionBottomPreviewDialog");
        });
        findViewById(R.id.textClean).setOnClickListener(view -> doSignView.resetPath());
        // Request codes 4, 2 and 3 select slots 1, 2 and 3 in onActivityResult.
        findViewById(R.id.imgAdd1).setOnClickListener(view -> openCamera(4));
        findViewById(R.id.imgAdd2).setOnClickListener(view -> openCamera(2));
        findViewById(R.id.imgAdd3).setOnClickListener(view -> openCamera(3));
        // Deleting empties the slot so checkPicFile and the upload skip it, and restores the
        // placeholder and add button.
        findViewById(R.id.imgDel1).setOnClickListener(view -> {
            photoFile1 = null;
            img1.setImageResource(R.drawable.mail_wait_pic_bg);
            imgDel1.setVisibility(View.GONE);
            findViewById(R.id.imgAdd1).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.imgDel2).setOnClickListener(view -> {
            photoFile2 = null;
            img2.setImageResource(R.drawable.mail_wait_pic_bg);
            imgDel2.setVisibility(View.GONE);
            findViewById(R.id.imgAdd2).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.imgDel3).setOnClickListener(view -> {
            photoFile3 = null;
            img3.setImageResource(R.drawable.mail_wait_pic_bg);
            imgDel3.setVisibility(View.GONE);
            findViewById(R.id.imgAdd3).setVisibility(View.VISIBLE);
        });
        // A signed form with the photos it needs sends, or waits while it is sending. Every other
        // outcome drops through to the warning at the bottom.
        findViewById(R.id.textConfirm).setOnClickListener(view -> {
            // 檢查是否有簽名
            if (doSignView.isSigned()) {
                // 判斷此功能是否要有圖檔上傳
                if (contactlessDeliveryPhotoRequired == 0 || (contactlessDeliveryPhotoRequired == 1 && checkPicFile())) {
                    // 檢查按下一次後就不再進入
                    if (!isSend) {
                        // The spinner is shown before the null checks below, so it can appear even
                        // when no request is sent.
                        if (hud != null) {
                            hud.show();
                        }
                        if (retrofit != null) {
                            if (settings != null) {
                                // Set before the request is built so a second tap returns early
                                // instead of sending twice.
                                isSend = true;
                                ApiServiceSign service = retrofit.create(ApiServiceSign.class);
                                // Filled slots are joined with "|" only after non-empty text, so
                                // photos in slots 1 and 3 give
                                // "data:image/png;base64,<slot1>|data:image/png;base64,<slot3>".
                                // The result is empty when no photo exists. Base64.DEFAULT also
                                // wraps lines inside each encoded image.
                                StringBuilder sb = new StringBuilder();
                                if (photoFile1 != null) {
                                    byte[] bs = FileIOUtils.readFile2BytesByStream(photoFile1);
                                    sb.append("data:image/png;base64,");
                                    sb.append(Base64.encodeToString(bs, Base64.DEFAULT));
                                }
                                if (photoFile2 != null) {
                                    if (!TextUtils.isEmpty(sb.toString())) {
                                        sb.append("|");
                                    }
                                    byte[] bs = FileIOUtils.readFile2BytesByStream(photoFile2);
                                    sb.append("data:image/png;base64,");
                                    sb.append(Base64.encodeToString(bs, Base64.DEFAULT));
                                }
                                if (photoFile3 != null) {
                                    if (!TextUtils.isEmpty(sb.toString())) {
                                        sb.append("|");
                                    }
                                    byte[] bs = FileIOUtils.readFile2BytesByStream(photoFile3);
                                    sb.append("data:image/png;base64,");
                                    sb.append(Base64.encodeToString(bs, Base64.DEFAULT));
                                }
                                // Sends the whole comma list as extcode and a fixed pstate of "1".
                                // The signature view is rendered to a bitmap and encoded at
                                // quality 90, and pic64 carries the joined photos.
                                Call<mailSignBean> call = service.sign(settings.getString("comid", ""),
                                        extcode,
                                        "1",
                                        "data:image/png;base64," + FnToolImage.getBitmapStrBase64(ConvertUtils.view2Bitmap(doSignView), 90),
                                        sb.toString()
                                );
                                // Retrofit on Android delivers both callbacks on the main thread,
                                // so they can show dialogs directly.
                                call.enqueue(new Callback<mailSignBean>() {
                                    @Override
                                    public void onResponse(Call<mailSignBean> call, Response<mailSignBean> response) {
                                        // Clearing the flag on every response lets the user retry
                                        // after any error dialog.
                                        closeHud();
                                        isSend = false;
                                        if (response.isSuccessful()) {
                                            if (response.body() != null) {
                                                // Only a status equal to "success", ignoring case,
                                                // counts as done. Other statuses, a missing body and
                                                // non-2xx codes all show the same network error.
                                                if (response.body().getStatus().equalsIgnoreCase("success")) {
                                                    // Not cancelable, so the only way out is the confirm
                                                    // button, which closes this screen.
                                                    new AlertDialog.Builder(ActivityMailWaitSign.this, R.style.AppCompatAlertDialogStyle)
                                                            .setTitle(getString(R.string.system_message))
                                                            .setMessage(getString(R.string.簽領完成))
                                                            .setCancelable(false).setNegativeButton(getString(R.string.confirm), (dialogInterface, i) -> ActivityMailWaitSign.this.finish()).show();
                                                } else {
                                                    new AlertDailogTool().AlertDailogTool(ActivityMailWaitSign.this, getString(R.string.system_message), "網路錯誤");
                                                }
                                            } else {
                                                new AlertDailogTool().AlertDailogTool(ActivityMailWaitSign.this, getString(R.string.system_message), "網路錯誤");
                                            }
                                        } else {
                                            new AlertDailogTool().AlertDailogTool(ActivityMailWaitSign.this, getString(R.string.system_message), "網路錯誤");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<mailSignBean> call, Throwable t) {
                                        // Transport failures hide the spinner and clear isSend
                                        // just as responses do.
                                        closeHud();
                                        new AlertDailogTool().AlertDailogTool(ActivityMailWaitSign.this, getString(R.string.system_message), "網路錯誤!");
                                        isSend = false;
                                    }
                                });
                            }
                        }
                    }
                    // A tap while the request is out waits for its answer.
                    return;
                }
            }
            // Picks the message for the fall-through. If photos are required and all three slots
            // are empty, the user is asked for a parcel photo; every other case gets the
            // missing-signature message.
            if (contactlessDeliveryPhotoRequired == 1 && photoFile1 == null && photoFile2 == null && photoFile3 == null) {
                new AlertDailogTool().AlertDailogTool(this, getString(R.string.system_message), "請先拍攝包裹照片!");
            } else {
                new AlertDailogTool().AlertDailogTool(this, getString(R.string.system_message), "您尚未簽名!");
            }
        });
    }

    /**
     * Dismisses only a spinner that is currently showing, so it is harmless to call after a
     * request that never showed it.
     */
    final void closeHud() {
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

    /**
     * True as soon as any one of the three slots holds a file.
     */
    private Boolean checkPicFile() {
        return photoFile1 != null || photoFile2 != null || photoFile3 != null;
    }

    /**
     * The parameter is used only as the request code that onActivityResult maps to a slot. Both
     * camera and storage permission must already be granted; this method does not request them.
     */
    private void openCamera(int resourceId) {
        // 取相機與儲存權限
        if (CheckPermission.hasCameraPermission(this) && CheckPermission.hasStoragePermission(this)) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 建立一個 Intent
            // 建立檔案
            File file = FnToolCamera.Companion.saveFileName(this);
            // The target file is kept until the camera returns; onActivityResult puts it in the
            // slot of its request code.
            cameraFile = file;
            if (file != null) {
                // From API 24 the camera needs a content URI, built through the FileProvider
                // authority packageName + ".fileprovider". Older versions take the URI from
                // FnToolCamera instead of from the file.
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                } else {
                    photoUri = FnToolCamera.Companion.getDestinationUri(this);
                }
                // Lets the camera app write the picture into the provided URI.
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 回傳給 onActivityResult
                startActivityForResult(i, resourceId);
            }
        } else {
            // The dialog only informs the user; its button does nothing, and no camera is
            // launched.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_take_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), (dialog1, which) -> {
                        // 沒給權限
                    })
                    .show();
        }
    }

    /**
     * cameraFile holds only the target of the most recent openCamera call, so each result is
     * paired with that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File file = cameraFile;
        // On success the preview swaps the add button for delete. A cancelled capture leaves the
        // slot and its views as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                // Request codes other than 2, 3 and 4 are ignored.
                switch (requestCode) {
                    case 2:
                        photoFile2 = file;
                        Glide.with(this).load(file).apply(new RequestOptions()).into(img2);
                        findViewById(R.id.imgAdd2).setVisibility(View.GONE);
                        findViewById(R.id.imgDel2).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        photoFile3 = file;
                        Glide.with(this).load(file).apply(new RequestOptions()).into(img3);
                        findViewById(R.id.imgAdd3).setVisibility(View.GONE);
                        findViewById(R.id.imgDel3).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        photoFile1 = file;
                        Glide.with(this).load(file).apply(new RequestOptions()).into(img1);
                        findViewById(R.id.imgAdd1).setVisibility(View.GONE);
                        findViewById(R.id.imgDel1).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    /**
     * Form-encoded POST whose five fields match the arguments built in the confirm handler.
     */
    private interface ApiServiceSign {
        @FormUrlEncoded
        @POST("/icmc/index.php/api/package/sign")
        Call<mailSignBean> sign(@Field("comid") String comid,
                                @Field("extcode") String extcode,
                                @Field("pstate") String pstate,
                                @Field("sign") String sign, @Field("pic64") String pic64);
    }
}
