/*
 * Shows one reward-draw result sheet. onCreate reads title and view_type from the launching
 * intent, then requests a JSON document through Callhttpback and fills fixed text views from the
 * reply. When view_type is "0" it shows head1, foot1 and data1 and keeps the report and history
 * buttons visible; any other value shows head2, foot2 and data2 and hides both buttons. The
 * history button opens this same activity again with view_type "1". initVolleyCallback must run
 * before Callhttpback is built, because the callback is passed into its constructor; a progress
 * dialog opens per request and both callbacks close it.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myfare_butler_reward_bill extends Activity {

    /**
     * Null until initVolleyCallback assigns it, which onCreate does before building
     * mVolleyService.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    /**
     * Holds the latest dialog only; each getData call replaces the reference.
     */
    private ProgressDialog mProgressDialog;
    public TextView title;
    public TextView report;
    public TextView history;
    public TextView main_butler_reward_bill_textView5;
    public TextView main_butler_reward_bill_textView6;
    public TextView main_butler_reward_bill_textView8;
    public TextView main_butler_reward_bill_textView9;
    public TextView main_butler_reward_bill_textView11;
    public TextView main_butler_reward_bill_textView12;
    public TextView main_butler_reward_bill_textView15;
    public TextView main_butler_reward_bill_textView18;
    public TextView main_butler_reward_bill_textView21;
    public TextView main_butler_reward_bill_textView24;
    public TextView main_butler_reward_bill_textView27;
    public TextView main_butler_reward_bill_textView29;
    public TextView main_butler_reward_bill_textView30;
    public TextView text_value;
    public String station;
    public String date = "";
    public String now_time = "";
    public String week = "";
    public String choice_time;
    /**
     * "0" means the current sheet, any other value the history sheet; it is read in onCreate and
     * again in notifySuccess, so it is set before getData starts the request.
     */
    public String view_type;
    private ImageView back;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_butler_reward_bill);
        // Kept for SplitAndFill, which builds its cloned TextViews with it.
        context = this;
        findviewbyid();
        // Order matters: the callback must exist before the next line hands it to Callhttpback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        SharedPreferences mSharedPreferences = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout2);
        if (!TextUtils.isEmpty(Objects.requireNonNull(mSharedPreferences.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(mSharedPreferences.getString("background_color", "")));
        }
        final Intent intent = getIntent();
        final String sTitle = intent.getStringExtra("title");
        title.setText(sTitle);
        // Callers must put a view_type string extra: Myfare_butler_reward passes "0" and the
        // history button passes "1".
        view_type = (String) (intent.getExtras().get("view_type"));
        // Opens the progress dialog and starts the request; the reply is handled in
        // mResultCallback's notifySuccess or notifyError.
        getData("https://service.example/mobile_and/get_invoice.php");
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_butler_reward_bill.this, Myfare_butler_reward_bill.class);
                intent.putExtra("title", sTitle);
                intent.putExtra("view_type", "1");
                // Opens a new copy of this screen in history mode with the same title.
                startActivityForResult(intent, 0);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (view_type.equals("0")) {
            //current
            report.setVisibility(View.VISIBLE);
            history.setVisibility(View.VISIBLE);
        } else {
            //history
            report.setVisibility(View.GONE);
            history.setVisibility(View.GONE);
        }
        // These two views are hidden in both modes.
        findViewById(R.id.LinearLayout_textView31).setVisibility(View.GONE);
        findViewById(R.id.main_butler_reward_bill_textView31).setVisibility(View.GONE);

    }

    public void getData(String url) {
        progressDialog(this);
        // "GETCALL" is the request type label that comes back to the callback as requestType.
        mVolleyService.getDataVolley("GETCALL", url);
    }

    private void cancelProgressDialog() {
        // Null before the first getData call, so this guard keeps an early call from failing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Dismissed before parsing, so a JSON error below still closes the dialog.
                    cancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Each getString throws JSONException if its key is missing; the catch below
                    // then stops parsing, and views not yet set keep their layout text.
                    String func = jsonObject.getString("func");
                    String head1 = jsonObject.getString("head1");
                    String foot1 = jsonObject.getString("foot1");
                    String head2 = jsonObject.getString("head2");
                    String foot2 = jsonObject.getString("foot2");
                    JSONArray jsonArray;
                    if (view_type.equals("0")) {
                        ((TextView) findViewById(R.id.main_butler_reward_bill_textView1)).setText(head1);
                        ((TextView) findViewById(R.id.main_butler_reward_bill_textView2)).setText(foot1);
                        // Reading with getString and parsing again accepts data1 whether it is
                        // sent as a JSON array or as a string holding array text.
                        jsonArray = new JSONArray(jsonObject.getString("data1"));
                    } else {
                        ((TextView) findViewById(R.id.main_butler_reward_bill_textView1)).setText(head2);
                        ((TextView) findViewById(R.id.main_butler_reward_bill_textView2)).setText(foot2);
                        jsonArray = new JSONArray(jsonObject.getString("data2"));
                    }
                    // Only func "invoice" fills the prize rows; any other value sets only the
                    // header and footer.
                    if (func.equals("invoice")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // The value is unused, but a row without a title key still throws and
                            // ends the loop.
                            jsonObject2.getString("title");
                            String s1 = jsonObject2.getString("value");
                            String s2 = jsonObject2.getString("price");
                            // Row index picks fixed slots: row 0 sets one number and its price,
                            // rows 1, 2 and 8 split their numbers into cloned views, rows 3 to 7
                            // set only a price, and rows past 8 are ignored.
                            switch (i) {
                                case 0:
                                    main_butler_reward_bill_textView6.setText(s2);
                                    main_butler_reward_bill_textView5.setText(s1.trim());
                                    break;
                                case 1:
                                    main_butler_reward_bill_textView9.setText(s2);
                                    // For example "12345678、87654321" becomes two cloned views
                                    // under textView8's parent, and textView8 itself is hidden.
                                    SplitAndFill(s1, main_butler_reward_bill_textView8);
                                    break;
                                case 2:
                                    main_butler_reward_bill_textView12.setText(s2);
                                    SplitAndFill(s1, main_butler_reward_bill_textView11);
                                    break;
                                case 3:
                                    main_butler_reward_bill_textView15.setText(s2);
                                    break;
                                case 4:
                                    main_butler_reward_bill_textView18.setText(s2);
                                    break;
                                case 5:
                                    main_butler_reward_bill_textView21.setText(s2);
                                    break;
                                case 6:
                                    main_butler_reward_bill_textView24.setText(s2);
                                    break;
                                case 7:
                                    main_butler_reward_bill_textView27.setText(s2);
                                    break;
                                case 8:
                                    main_butler_reward_bill_textView30.setText(s2);
                                    SplitAndFill(s1, main_butler_reward_bill_textView29);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                } catch (Exception e) {
                    // Errors are printed and swallowed, so any views filled before the failure
                    // stay as set.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                // Any request error closes the dialog and shows the network failure message.
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));//無法正常連線網路
            }
        };
    }

    /**
     * The parent of tv must be a LinearLayout, or the cast throws ClassCastException. The text is
     * trimmed and split on "、", and each piece goes into a clone of tv appended after the parent's
     * existing children. A value without the separator still gives one clone. Calling it again on
     * the same tv appends another set.
     */
    private void SplitAndFill(String id, TextView tv) {
        LinearLayout ll = (LinearLayout) tv.getParent();
        for (String s : id.trim().split("、")) {
            TextView newtv = CloneTextView(context, tv);
            newtv.setText(s);
            ll.addView(newtv);
        }
        tv.setVisibility(View.GONE);
    }

    /**
     * Copies text, layout params, colors, size, typeface and gravity, so each clone looks like the
     * template row.
     */
    private TextView CloneTextView(Context context, TextView tv) {
        TextView newtv = new TextView(context);
        newtv.setText(tv.getText());
        newtv.setLayoutParams(tv.getLayoutParams());
        newtv.setTextColor(tv.getTextColors());
        // getTextSize returns pixels, so setting it back in COMPLEX_UNIT_PX keeps the clone the
        // same size; the default sp unit would scale it a second time.
        newtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
        newtv.setTypeface(tv.getTypeface());
        newtv.setGravity(tv.getGravity());
        return newtv;
    }

    //_______________________________Progress________________________________
    private void progressDialog(Context context) {
        // Cancelable, so the user can dismiss it with back.
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    //_______________________________Dialog________________________________
    public void ShowDialog(String title, String Message) {
        // Exceptions from building or showing the dialog, such as when the window is no longer
        // valid, are printed and ignored.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title.toString());
            builder.setMessage(Message.toString());
            // The listener is empty, so this button only closes the dialog.
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findviewbyid() {
        // The history button is the view with the id main_butler_reward_superlotto_imbtn1 in this
        // layout.
        history = (TextView) findViewById(R.id.main_butler_reward_superlotto_imbtn1);
        title = (TextView) findViewById(R.id.title);
        // Taken from the other package's R class, as on the category screen.
        back = (ImageView) findViewById(com.wellatec.td.mobile.release.R.id.back);
        report = (TextView) findViewById(R.id.report);
        main_butler_reward_bill_textView5 = (TextView) findViewById(R.id.main_butler_reward_bill_textView5);
        main_butler_reward_bill_textView8 = (TextView) findViewById(R.id.main_butler_reward_bill_textView8);
        main_butler_reward_bill_textView11 = (TextView) findViewById(R.id.main_butler_reward_bill_textView11);
        main_butler_reward_bill_textView29 = (TextView) findViewById(R.id.main_butler_reward_bill_textView29);
        main_butler_reward_bill_textView6 = (TextView) findViewById(R.id.main_butler_reward_bill_textView6);
        main_butler_reward_bill_textView9 = (TextView) findViewById(R.id.main_butler_reward_bill_textView9);
        main_butler_reward_bill_textView12 = (TextView) findViewById(R.id.main_butler_reward_bill_textView12);
        main_butler_reward_bill_textView15 = (TextView) findViewById(R.id.main_butler_reward_bill_textView15);
        main_butler_reward_bill_textView18 = (TextView) findViewById(R.id.main_butler_reward_bill_textView18);
        main_butler_reward_bill_textView21 = (TextView) findViewById(R.id.main_butler_reward_bill_textView21);
        main_butler_reward_bill_textView24 = (TextView) findViewById(R.id.main_butler_reward_bill_textView24);
        main_butler_reward_bill_textView27 = (TextView) findViewById(R.id.main_butler_reward_bill_textView27);
        main_butler_reward_bill_textView30 = (TextView) findViewById(R.id.main_butler_reward_bill_textView30);
    }
}
