/*
 * Builds a repair-report form: it prefills the reporter's details from the MYFARE_MOBILE
 * preferences, lets the user attach up to three pictures from the camera or gallery plus one
 * document, and posts everything as one multipart request. onActivityResult puts each new picture
 * into the first free slot among image_1 to image_3 and stores its path in image_path, image_path1
 * or image_path2, where an empty string marks a free slot. The delete buttons and the upload read
 * those same fields. The send button checks the text fields, then send_repair_data uploads in the
 * background and, on a success reply, deletes the captured photos listed in need_delete_path and
 * the attachment.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnFileUtils;
import tool.FnToolFile;
import tool.FnUriFile;

public class Myfare_repair_add extends BaseActivity {
    /**
     * Content URI handed to the camera on API 24 and later, built from photoFile through the
     * FileProvider.
     */
    private Uri photoUri;
    /**
     * File the camera writes into. onActivityResult reads the capture from it, and
     * onSaveInstanceState keeps it when the screen is rebuilt.
     */
    private File photoFile;
    ImageView back;
    EditText hid;
    EditText name;
    NiceSpinner sex;
    EditText input_email;
    EditText input_title;
    EditText input_descript;
    EditText input_location;
    RadioButton RadioButton_public;
    RadioButton RadioButton_private;
    ImageButton take_camera;
    ImageButton take_picture;
    ImageButton take_file;
    ImageView image_1,image_2,image_3,del1,del2,del3,del_file;
    Button send;
    ImageView imageView14,imageView20,imageView17,imageView21;
    TextView TextView39,TextView40,text_file_name,text_file_size;

    /**
     * Endpoint of the multipart POST made in doInBackground. The request is built with UTF-8 as
     * its charset.
     */
    String url = "https://rsc.portal.example/rsc/index.php?r=rsc%2Fapi-create"; //新增地址

    KProgressHUD hud;
    /**
     * Request codes that let onActivityResult tell a camera capture (0), a gallery pick (1) and a
     * document pick (2) apart.
     */
    int REQUEST_CAPTURE_IMAGE=0;
    int SELECT_IMAGE=1;
    int FILE =2;
    /**
     * Paths of the three picture slots in order. An empty string means the slot is free, and each
     * non-empty path is uploaded as an RscPost[pics][] part.
     */
    String image_path = "";
    String image_path1 = "";
    String image_path2 = "";
    String comid,iintid,custid,real_username,p_company_id;
    /**
     * Set only in the camera branch for devices below API 24, where it names the new photo file.
     */
    String image_name = "";
    /**
     * Entries removed from storage after a successful upload. Camera captures are added here and
     * gallery picks are not, so gallery originals are never deleted by this screen.
     */
    List<String> need_delete_path = new ArrayList<>();
    /**
     * Attachment accepted by the size check. del_file clears it, and doInBackground sends it only
     * when it is non-null.
     */
    File uploadFile = null;

    /**
     * Prefills the form and wires every button. All later work happens in the click handlers,
     * onActivityResult and the upload task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_report);
        findviewbyid();
        // A screen the system rebuilt while the camera was open still knows the file it writes.
        if (savedInstanceState != null)
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        // Every preference read here falls back to an empty string, so a missing key leaves its
        // field blank rather than failing.
        SharedPreferences pref = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        ConstraintLayout constraintLayout2 = findViewById(R.id.constraintLayout2);
        // The stored background colour is parsed and applied only when the key holds a non-empty
        // value.
        if(!TextUtils.isEmpty(Objects.requireNonNull(pref.getString("background_color", ""))))
            constraintLayout2.setBackgroundColor(Color.parseColor(pref.getString("background_color", "")));
        comid = pref.getString("comid","");
        iintid = pref.getString("iintid","");
        custid = pref.getString("custid","");
        real_username = pref.getString("real_username","");
        p_company_id = pref.getString("company_id","");

        hid.setText(pref.getString("hid",""));
        name.setText(pref.getString("iname",""));
        input_email.setText(pref.getString("email",""));
        // A stored sex of 1 selects the first spinner entry and any other value selects the
        // second. doInBackground maps index 0 back to 1 and index 1 to 0, so the value
        // round-trips.
        if(pref.getString("sex","").equals("1"))
            sex.setSelectedIndex(0);
        else
            sex.setSelectedIndex(1);

        //開啟相機
        take_camera.setOnClickListener(view -> {
            // Both camera and storage permission must already be granted. If either is missing, a
            // dialog only explains this; nothing is requested or launched.
            if (CheckPermission.hasCameraPermission(this) && CheckPermission.hasStoragePermission(this)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The target file is created before the camera starts, so onActivityResult can
                // read the picture from photoFile. A null file means no capture is launched.
                photoFile = FnToolFile.saveFileName(this);

                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The file is shared through the app's FileProvider authority. The write
                        // grant lets the camera app store the photo at that URI.
                        photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photoFile);
                        //增加修改許可權
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                    } else {
                        //取得相機回傳資料
                        @SuppressLint("SimpleDateFormat") Date date = new Date();
                        // Below API 24 the photo gets a new file in external storage named after
                        // the current time with the dashes stripped, which gives fourteen digits
                        // followed by .jpg.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
                        image_name = dateFormat.format(date).replaceAll("-", "") + ".jpg";
                        need_delete_path.add(dateFormat.format(date).replaceAll("-", "") + ".jpg");
                        Intent name = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoFile = new File(Environment.getExternalStorageDirectory(), image_name);
                        name.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photoFile));
                        startActivityForResult(name, REQUEST_CAPTURE_IMAGE);
                    }
                }
            }else{
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.permission_require))
                        .setMessage(getString(R.string.permission_take_picture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                        }
                        ).show();
            }
        });

        //開啟相簿
        take_picture.setOnClickListener(view -> {
            // A gallery pick needs only storage permission, and its result arrives with the
            // SELECT_IMAGE code.
            if (CheckPermission.hasStoragePermission(this)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_IMAGE);
            }else{
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.permission_require))
                        .setMessage(getString(R.string.permission_select_picture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                        }
                        ).show();
            }
        });

        //上傳檔案按鈕
        take_file.setOnClickListener(view -> {
            // The document picker accepts any MIME type but only openable items, so the returned
            // URI can be read as a stream.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, FILE);
        });

        //圖片刪除按鈕
        del1.setOnClickListener(view -> {
            // Emptying a slot's path frees it for the next picture. show() also brings back the
            // add buttons that hide() removed when all three slots were full.
            image_path="";
            show(del1,image_1);
        });
        del2.setOnClickListener(view -> {
            image_path1="";
            show(del2,image_2);
        });
        del3.setOnClickListener(view -> {
            image_path2="";
            show(del3,image_3);
        });
        del_file.setOnClickListener(view -> {
            // Removing the attachment restores the picker icon, hides the name and size labels and
            // drops the file, so no attach part is sent.
            del_file.setImageResource(R.drawable.arrow_send_3x);
            text_file_name.setText("");
            text_file_size.setText("");
            text_file_name.setVisibility(View.GONE);
            text_file_size.setVisibility(View.GONE);
            uploadFile = null;
        });

        //點擊圖片放大
        image_1.setOnClickListener(view -> {
            // A filled slot opens a zoomable PhotoView dialog with the bitmap already drawn in
            // image_1. An empty slot does nothing, and any exception while building the dialog is
            // only logged.
            try {
                if (!image_path.equals("")) {
                    AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.imageview_laout, null);
                    PhotoView image = (PhotoView) layout.findViewById(R.id.imageView);
                    Bitmap b = ((BitmapDrawable) image_1.getDrawable()).getBitmap();
                    image.setImageBitmap(b);
                    imageDialog.setView(layout);
                    imageDialog.create().show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // The same zoom dialog for the second slot, shown only when image_path1 is set.
        image_2.setOnClickListener(view -> {
            try {
                if (!image_path1.equals("")) {
                    AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.imageview_laout, null);
                    PhotoView image = (PhotoView) layout.findViewById(R.id.imageView);
                    Bitmap b = ((BitmapDrawable) image_2.getDrawable()).getBitmap();
                    image.setImageBitmap(b);
                    imageDialog.setView(layout);
                    imageDialog.create().show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // The same zoom dialog for the third slot, shown only when image_path2 is set.
        image_3.setOnClickListener(view -> {
            try {
                if (!image_path2.equals("")) {
                    AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.imageview_laout, null);
                    PhotoView image = (PhotoView) layout.findViewById(R.id.imageView);
                    Bitmap b = ((BitmapDrawable) image_3.getDrawable()).getBitmap();
                    image.setImageBitmap(b);
                    imageDialog.setView(layout);
                    imageDialog.create().show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        send.setOnClickListener(view -> {
            // Each empty required field adds one line to the message; email is not checked. For
            // example, with the title and location blank the dialog lists two lines and nothing is
            // sent.
            StringBuilder s = new StringBuilder();
            if(hid.getText().toString().equals(""))s.append(getString(R.string.pls_input)).append(getString(R.string.repair_hid)).append("\n");
            if(name.getText().toString().equals(""))s.append(getString(R.string.請輸入姓名)).append("\n");
            if(input_title.getText().toString().equals(""))s.append(getString(R.string.repair_report_input_title)).append("\n");
            if(input_descript.getText().toString().equals(""))s.append(getString(R.string.repair_report_input_descript)).append("\n");
            if(input_location.getText().toString().equals(""))s.append(getString(R.string.repair_report_input_where)).append("\n");
            // One of the two visibility choices must be checked. RadioButton_public is later sent
            // as f_type 6 and the other choice as 5.
            if(!RadioButton_public.isChecked()&&!RadioButton_private.isChecked())
                s.append(getString(R.string.pls_input)).append(getString(R.string.repair_report_field)).append("\n");

            // The upload starts only when no line was added.
            if(!s.toString().equals("")) {
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(s)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                        }
                        ).show();
            }
            else {
                send_data();
            }
        });

        back.setOnClickListener(view -> finish());
    }

    /**
     * Binds every view field and fills the sex spinner with two entries, whose order fixes the
     * index mapping used in onCreate and doInBackground. It must run before onCreate touches any
     * view.
     */
    private void findviewbyid() {
        back=findViewById(com.wellatec.td.mobile.release.R.id.back);
        hid = findViewById(R.id.hid);
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        List<String> dataset = new LinkedList<>(Arrays.asList(getString(R.string.男),getString(R.string.女)));
        sex.attachDataSource(dataset);

        input_email = findViewById(R.id.input_email);
        input_title = findViewById(R.id.input_title);
        input_descript = findViewById(R.id.input_descript);
        input_location = findViewById(R.id.input_location);
        RadioButton_public = findViewById(R.id.RadioButton_public);
        RadioButton_private = findViewById(R.id.RadioButton_private);
        take_camera = findViewById(R.id.take_camera);
        take_picture = findViewById(R.id.take_picture);
        take_file = findViewById(R.id.take_file);
        image_1 = findViewById(R.id.image_1);
        image_2 = findViewById(R.id.image_2);
        image_3 = findViewById(R.id.image_3);
        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        del3 = findViewById(R.id.del3);
        send = findViewById(R.id.send);
        imageView14 = findViewById(R.id.imageView14);
        imageView20 = findViewById(R.id.imageView20);
        imageView17 = findViewById(R.id.imageView17);
        imageView21 = findViewById(R.id.imageView21);
        TextView39 = findViewById(R.id.textView39);
        TextView40 = findViewById(R.id.textView40);
        del_file = findViewById(R.id.del_file);
        text_file_name = findViewById(R.id.text_file_name);
        text_file_size = findViewById(R.id.text_file_size);
    }

    /**
     * Saves photoFile so a capture that finishes after the screen is rebuilt can still find its
     * file. onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    /**
     * Picks the branch from the request code. Cancelled camera or document results, and unknown
     * codes, fall through every branch and change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished capture goes into the first free slot. Its path comes from photoFile, so this
        // depends on the file set when the camera was launched or restored in onCreate.
        if(requestCode==REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK){
            Uri fileuri = Uri.fromFile(photoFile);
            ContentResolver cr = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            try {
                if(image_path.equals("")) {
                    // Both caches are skipped, so the view decodes the file as it is now rather
                    // than an image cached earlier under the same path.
                    Glide.with(this)
                            .load(photoFile) //圖片來源
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image_1); //放置圖片的容器
                    image_path = fileuri.getPath(); //得到圖片位置
                    // Captured photos are files this screen created, so they are queued for
                    // deletion after a successful send.
                    need_delete_path.add(fileuri.getPath());//待刪除檔案位置
                    del1.setVisibility(View.VISIBLE);
                }else if(image_path1.equals("")){
                    Glide.with(this)
                            .load(photoFile) //圖片來源
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image_2); //放置圖片的容器
                    image_path1 = fileuri.getPath(); //得到圖片位置
                    need_delete_path.add(fileuri.getPath());
                    del2.setVisibility(View.VISIBLE);
                }else if(image_path2.equals("")){
                    Glide.with(this)
                            .load(photoFile) //圖片來源
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image_3); //放置圖片的容器
                    image_path2 = fileuri.getPath(); //得到圖片位置
                    need_delete_path.add(fileuri.getPath());
                    del3.setVisibility(View.VISIBLE);
                }
                // Once every slot holds a path, hide() removes the camera and gallery buttons, so
                // no fourth picture can be requested until a slot is cleared.
                if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")){
                    hide();
                }
            }catch (Exception e){e.printStackTrace();}
        }else if(requestCode==SELECT_IMAGE){
            // A cancelled gallery pick leaves every slot as it was.
            if (resultCode == RESULT_OK) {
                try {
                    // The picked content URI is turned into a filesystem path through the
                    // MediaStore DATA column. The picture is used only if a file exists at that
                    // path.
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    File img = new File(picturePath);
                    if (img.exists()) {
                        if (image_path.equals("")) {
                            // The 600 by 400 resize affects only the preview; the original file at
                            // picturePath is what gets uploaded.
                            Picasso.get()
                                    .load(img)
                                    .resize(600, 400)
                                    .into(image_1);
                            image_path = picturePath;
                            del1.setVisibility(View.VISIBLE);
                        } else if (image_path1.equals("")) {
                            Picasso.get()
                                    .load(img)
                                    .resize(600, 400)
                                    .into(image_2);
                            image_path1 = picturePath;
                            del2.setVisibility(View.VISIBLE);
                        } else if (image_path2.equals("")) {
                            Picasso.get()
                                    .load(img)
                                    .resize(600, 400)
                                    .into(image_3);
                            image_path2 = picturePath;
                            del3.setVisibility(View.VISIBLE);
                        }
                        if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")) {
                            hide();
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }else if(requestCode == FILE && resultCode == RESULT_OK){
            // The picked file stays in this local until it passes the size check, and only then is
            // it copied into the field the upload reads.
            File uploadFile = null;
            try {
                // A single selection gives one URI in getData, which FnUriFile resolves to a path.
                // A multi-item ClipData result is only logged and attaches nothing.
                if (data.getClipData() == null) {
                    uploadFile = new File(FnUriFile.Companion.pathFromInputStreamUri(Myfare_repair_add.this,data.getData()));
                }else Log.d("TAG", "onActivityResultbbb: "+ data.getClipData().getItemAt(0).getUri());

                if(uploadFile!=null) {
                    if (uploadFile.exists()) {
                        // getFileSize returns a number followed by a unit. The unit letters are
                        // stripped to get the number, and the last two characters are kept as the
                        // unit. For 25.3MB, the value 25.3 fails the under-20 test and a dialog
                        // shows the size. For 12.3456MB, it passes and the label shows 12.3MB.
                        String size = FileUtils.getFileSize(uploadFile.getPath());
                        float f = Float.parseFloat(size.replace("TB","").replace("GB","").replace("MB","").replace("KB","").replace("B",""));
                        BigDecimal bigDecimal = new BigDecimal(f);
                        String Unit = size.substring((size.length()-2));//單位
                        boolean size_small = true;//kb為單位以下不予理會了
                        // GB and larger suffixes always fail. KB, and any two-character ending not
                        // listed here, keep size_small true, so those files are accepted whatever
                        // their number.
                        switch (Unit){
                            case "TB"://TB單位一律錯誤
                            case "GB":
                            case "PB":
                            case "EB":
                            case "ZB":
                            case "YB":
                                size_small=false;
                                break;
                            case "MB":
                                size_small = bigDecimal.doubleValue()<20;
                                break;
                        }
                        if(!size_small) {
                            ShowDialog(getString(R.string.systemmessage), getString(R.string.上傳檔案不得超過)+"\n"+size);
                        }else{
                            del_file.setImageResource(R.drawable.close_black);
                            del_file.setVisibility(View.VISIBLE);
                            text_file_name.setVisibility(View.VISIBLE);
                            text_file_size.setVisibility(View.VISIBLE);
                            text_file_name.setText(uploadFile.getName());
                            // Truncating to one decimal means 19.99 shows as 19.9 rather than
                            // 20.0.
                            BigDecimal bigDecimal1=bigDecimal.setScale(1, RoundingMode.DOWN);
                            float s_float = bigDecimal1.floatValue();
                            text_file_size.setText(getString(R.string.file_size)+s_float+Unit);
                            this.uploadFile = uploadFile;
                        }
                    }
                }
            }catch (Exception e){
                // Any failure while resolving or measuring the file shows a message and leaves any
                // earlier attachment in place.
                e.printStackTrace();
                ShowDialog(getString(R.string.systemmessage), getString(R.string.無法取得實際路徑));
            }

        }
    }

    /**
     * Hides the add-picture buttons and their labels. It is called only when all three slots are
     * full.
     */
    private void hide() {
        imageView14.setVisibility(View.GONE);
        imageView20.setVisibility(View.GONE);
        imageView17.setVisibility(View.GONE);
        imageView21.setVisibility(View.GONE);
        TextView39.setVisibility(View.GONE);
        TextView40.setVisibility(View.GONE);
        take_camera.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
    }

    /**
     * Brings back the add-picture controls and clears one slot's delete icon and preview. The
     * caller empties the matching path before calling it.
     */
    private void show(ImageView target_del, ImageView target_img) {
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);
        target_del.setVisibility(View.GONE);
        target_img.setImageDrawable(null);
    }

    //打開hud並執行
    @SuppressLint("WrongConstant")
    private void send_data() {
        // The button stays disabled until onPostExecute, so repeated taps cannot start a second
        // upload while one is running.
        send.setEnabled(false);
        new send_repair_data().execute();
    }

    /**
     * Shows a cancellable spinner, posts the form in doInBackground and turns the JSON reply into
     * a dialog in onPostExecute.
     */
    private class send_repair_data extends AsyncTask<Void, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            hud = KProgressHUD.create(Myfare_repair_add.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder line= new StringBuilder();
            MultipartUtility multipart;
            try {
                // Text fields go first, then the attachment and up to three pictures. p_type comes
                // last and is the only field added with the final flag set to true.
                multipart = new MultipartUtility(url, "UTF-8");
                multipart.addFormField("f_type",String.valueOf(RadioButton_public.isChecked()?6:5),false);
                multipart.addFormField("comid",comid,false);
                // Plus signs in the title and description are replaced with the literal text %2b,
                // so a+b is sent as a%2bb. Every other field is sent unchanged.
                multipart.addFormField("f_title",input_title.getText().toString().replaceAll("\\+","%2b") ,false);
                multipart.addFormField("f_place",input_location.getText().toString(),false);
                multipart.addFormField("f_content",input_descript.getText().toString().replaceAll("\\+","%2b"),false);
                multipart.addFormField("p_from",hid.getText().toString(),false);
                multipart.addFormField("p_name",name.getText().toString(),false);
                // Spinner index 0 is sent as 1 and index 1 as 0, matching the lookup in onCreate.
                multipart.addFormField("p_gender",String.valueOf(sex.getSelectedIndex()==0?1:0),false);
                multipart.addFormField("p_email",input_email.getText().toString(),false);
                multipart.addFormField("p_userid",iintid,false);
                multipart.addFormField("p_cust_id",custid,false);
                multipart.addFormField("p_cust_name",real_username,false);
                multipart.addFormField("p_company_id",p_company_id,false);

                // The pictures share the part name RscPost[pics][], and empty slots are skipped.
                // With slots one and three filled, two picture parts are sent.
                if(uploadFile!=null)
                    multipart.addFilePart("RscPost[attach]",uploadFile);
                if(!image_path.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path));
                if(!image_path1.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path1));
                if(!image_path2.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path2));
                multipart.addFormField("p_type","0",true);
                // The reply lines are joined without separators. An IOException leaves the text
                // empty, and the empty text is still returned.
                List<String> response = multipart.finish();
                for (String inputLine : response)
                    line.append(inputLine);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return line.toString();
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(String result) {
            // The button is re-enabled first, whatever the outcome and even if the screen is gone.
            send.setEnabled(true);
            // A screen the user left during the upload shows no answer.
            if (isDestroyed()) return;
            try {
                if (hud != null)
                    hud.dismiss();
                // An empty result from a failed request makes the JSONObject constructor throw.
                // That lands in the catch below, which shows the network message.
                JSONObject jsonObject=new JSONObject(result);
                // A success key shows its text and closes the screen once confirmed. The captured
                // photos and the attachment are deleted straight away, without waiting for the
                // confirmation.
                if (jsonObject.has("success")) {
                    new AlertDialog.Builder(Myfare_repair_add.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(jsonObject.getString("success"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> finish()
                            ).show();
                    for(String url : need_delete_path){
                        if (!TextUtils.isEmpty(url)) {
                            FnFileUtils f = new FnFileUtils();
                            f.isFileExistDelete(url);
                        }
                    }
                    if(uploadFile!=null)
                        uploadFile.delete();
                }
                else if (jsonObject.has("error")){
                    // An error key shows its text and keeps the form for another try. A reply with
                    // neither key shows nothing, though the spinner is already dismissed.
                    new AlertDialog.Builder(Myfare_repair_add.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(jsonObject.getString("error"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {}
                            ).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new AlertDialog.Builder(Myfare_repair_add.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(getString(R.string.請檢查網路連線))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                        }
                        ).show();
            }
        }
    }

    /**
     * One-button message dialog used by the attachment checks. Any exception while showing it is
     * only logged.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveButton(getString(R.string.confirm), (dialog12, which) -> {
            });
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
