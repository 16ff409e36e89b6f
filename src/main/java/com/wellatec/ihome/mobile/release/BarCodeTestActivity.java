/*
 * Scans a QR code with the journeyapps CaptureActivity and, when the text contains "vid", sends
 * the second colon-separated field to the server's get_sscqr.php to look up the store, then shows
 * its name, the scanned id and its general text. The button and onActivityResult pass state
 * through the SharedPreferences file "2": the button stores kmode "3" before scanning, and a
 * result is handled only while kmode reads "3". initVolleyCallback must run before Callhttpback is
 * built, because the callback object is handed to its constructor. getData opens a progress
 * dialog, and the callback closes it when the reply arrives.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.journeyapps.barcodescanner.CaptureActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;

import tool.BaseActivity;

public class BarCodeTestActivity extends BaseActivity {
	/**
	 * Holds the pieces of the last scanned text after splitting on ":".
	 */
	public String splitStringArray[];
	private ProgressDialog mProgressDialog;
	private ImageView qrImgImageView;
	private TextView resultTextView;
	public Integer count1 = 0;
	public String g_state = "0";
	public String dtype = "";
	public Integer scount1 = 0;
	private TextView resultTextView2, resultTextView3, resultTextView4, resultTextView5, resultTextView6, rhid2, riintid2, rcomid2;
	/**
	 * put_vid is the id sent in the lookup and is also shown next to the returned store name.
	 */
	public String count, vid, kmode, Rscan, put_vid, rhid, rcomid, riintid, raid, rvid, rvname, rpid, rpname, ratype,
			rdis, rdisprice, rpodcast, rpodcast_place;
	private EditText qrStrEditText;

	private Callhttpback mVolleyService;
	/**
	 * Built in initVolleyCallback and given to mVolleyService, so every reply to getData arrives
	 * here.
	 */
	private Htmlcallback mResultCallback = null;

	// ===========================================================
	// Callback
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodetestactivity);
		// Must come before the next line, or Callhttpback would receive a null callback.
		initVolleyCallback();
		mVolleyService = new Callhttpback(mResultCallback, BarCodeTestActivity.this);
		resultTextView = (TextView) findViewById(R.id.tv_scan_result);
		resultTextView2 = (TextView) findViewById(R.id.tv_scan_result2);
		resultTextView3 = (TextView) findViewById(R.id.tv_scan_result3);
		resultTextView4 = (TextView) findViewById(R.id.tv_scan_result4);
		resultTextView5 = (TextView) findViewById(R.id.tv_scan_result5);

		rhid2 = (TextView) findViewById(R.id.hid);
		riintid2 = (TextView) findViewById(R.id.iintid);
		rcomid2 = (TextView) findViewById(R.id.comid);

		qrStrEditText = (EditText) findViewById(R.id.et_qr_string);
		qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
		Button scanBarcodeButton = (Button) findViewById(R.id.btn_scan_barcode2);
		Button qrCodeButton = (Button) findViewById(R.id.btn_add_qrcode);

		// Manual code entry, the image and the add button stay hidden, so the scan button is the
		// only way in.
		qrStrEditText.setVisibility(View.GONE);
		qrImgImageView.setVisibility(View.GONE);
		qrCodeButton.setVisibility(View.GONE);
		resultTextView.setVisibility(View.INVISIBLE);
		resultTextView2.setVisibility(View.INVISIBLE);
		rhid2.setVisibility(View.INVISIBLE);
		riintid2.setVisibility(View.INVISIBLE);
		rcomid2.setVisibility(View.INVISIBLE);

		// Clear the previous results, switch to scan mode 3 and scan
		scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultTextView.setText("");
				resultTextView2.setText("");
				resultTextView3.setText("");
				resultTextView4.setText("");
				resultTextView5.setText("");
				rhid2.setText("");
				riintid2.setText("");
				rcomid2.setText("");
				raid = "";
				rvid = "";
				rvname = "";
				rpid = "";
				rpname = "";
				ratype = "";
				rdis = "";
				rdisprice = "";
				rpodcast = "";
				rpodcast_place = "";
				// Mode 0 is MODE_PRIVATE; commit writes synchronously, so kmode is "3" before the
				// scanner opens.
				SharedPreferences preService2 = getSharedPreferences("2", 0);
				SharedPreferences.Editor editor = preService2.edit();
				editor.putString("count", "0");
				editor.putString("kmode", "3");
				editor.commit();
				// Request code 0 is never checked in onActivityResult; kmode alone decides whether
				// the result is used.
				startActivityForResult(new Intent(BarCodeTestActivity.this, CaptureActivity.class).putExtra("SCAN_MODE", "QR_CODE_MODE"), 0);
			}
		});
	}

	/**
	 * Shows an alert whose confirm button only closes it; a null title or message would throw on
	 * toString.
	 */
	public void ShowMessage(String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title.toString());
		builder.setMessage(message.toString());
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	/**
	 * The progress dialog stays open until notifySuccess or notifyError dismisses it.
	 */
	public void getData(String url) {
		progressDialog(BarCodeTestActivity.this);
		mVolleyService.getDataVolley("GETCALL", url);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only kmode affects control flow; count and vid are read but not used here.
		SharedPreferences preService2= getSharedPreferences("2",0);
		count = preService2.getString("count", "");
		kmode = preService2.getString("kmode", "");
		vid = preService2.getString("vid", "");

		if(kmode.equals("3")) {
			// A cancelled or failed scan does nothing and leaves the stored values as they are.
			if( resultCode == RESULT_OK ) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString( "SCAN_RESULT" );
				Log.e("Tag", "scanResult=" + scanResult);
				preService2 = getSharedPreferences("2", 0);
				SharedPreferences.Editor editor = preService2.edit();
				editor.putString("count", "0");
				editor.putString("kmode", "3");
				editor.commit();
				String regularExpression = "vid";//自訂規則
				// The match may fall anywhere in the text, not only at the start.
				if(scanResult.contains(regularExpression)) {
					// The second colon-separated field is the vendor id
					splitStringArray = scanResult.split(":");
					scount1 = 0;
					// A code without a second field asks for no earlier scan's id.
					put_vid = "";
					// For "vid:123:x" the split gives ["vid","123","x"]; the first piece is
					// skipped, put_vid becomes "123" and the third piece is ignored.
					for (String val : splitStringArray) {
						if (scount1 == 0) {
							Log.e("Tag", "scount1==0=" + val);
							scount1 += 1;
						} else if (scount1 == 1) {
							Log.e("Tag", "scount1==1=" + val);
							put_vid = val;
							scount1 += 1;
						}
					}
					String url = BuildConfig.IP+"/mobile_and/get_sscqr.php?vid="+put_vid;
					getData(url);
				} else {
					// Rejected codes get a dialog whose OK clears the views and sets kmode to "0",
					// so results are ignored until the button is pressed again.
					new AlertDialog.Builder(this)
						.setTitle(getString(R.string.system_message))
						.setMessage(getString(R.string.此QR憑證失敗此店家可能並非為特約商店))
						.setPositiveButton("OK", new DialogInterface.OnClickListener()                              //添加普通按鈕
						{
							public void onClick(DialogInterface dialog, int which) {
								resultTextView.setText("");
								resultTextView2.setText("");
								resultTextView3.setText("");
								resultTextView4.setText("");
								resultTextView5.setText("");
								rhid2.setText("");
								riintid2.setText("");
								rcomid2.setText("");
								SharedPreferences preService2 = getSharedPreferences("2", 0);
								SharedPreferences.Editor editor = preService2.edit();
								editor.putString("count", "0");
								editor.putString("kmode", "0");
								editor.commit();
							}
						})
						.show();
				}
			}
		}
	}

	private void initVolleyCallback(){
		mResultCallback = new Htmlcallback() {
			@Override
			public void notifySuccess(String requestType, String response) {
				try {
					JSONObject encome = new JSONObject(response);
					// A missing "func" or other key throws JSONException, which the catch below
					// handles by closing the dialog.
					String fuc = encome.getString("func");
					String vname = null, general = null;
					// Only firm_QR responses update the view; they and an unreadable reply close the progress dialog.
					if(fuc.equals("firm_QR")){
						dtype = encome.getString("firm");
						if(dtype.equals("OK")){
							vname = encome.getString("vname");
							general = encome.getString("general");
							resultTextView3.setText(vname);
							// The displayed id is the one taken from the scan, not one returned by
							// the server.
							resultTextView4.setText(put_vid);
							resultTextView5.setText(general);
						} else {
							resultTextView3.setText(getString(R.string.查無此特約商));
							resultTextView4.setText(getString(R.string.查無資料));
							resultTextView5.setText(getString(R.string.如有問題請洽詢億集科技));
						}
						cancelProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					cancelProgressDialog();
				}
			}
			@Override
			public void notifyError(String requestType, VolleyError error) {
				// Network or server errors close the dialog and ask the user to check the
				// connection.
				cancelProgressDialog();
				new AlertDialog.Builder(BarCodeTestActivity.this)
					.setTitle(getString(R.string.system_message))
					.setMessage(getString(R.string.請檢查網路連線))
					.setPositiveButton("OK", null)
					.show();
			}
		};

	}

	/**
	 * Creates a new dialog on each call; the horizontal bar has a maximum of 100 but is never
	 * advanced, and the user can cancel it with Back.
	 */
	private void progressDialog(Context context) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(getString(R.string.處理中));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void cancelProgressDialog(){
		// Guards against a reply arriving when no dialog was ever opened.
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
	}
}
