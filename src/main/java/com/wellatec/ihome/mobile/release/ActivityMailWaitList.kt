/*
 * Shows the packages waiting for pickup, lets the user filter them by text, and passes the checked
 * ones to ActivityMailWaitSign for signing. onCreate wires the views, clears the stored
 * waiting-mail count and shows a progress HUD. Each onResume posts a "get-package-data" request,
 * and the callback built in initVolleyCallback fills the shared data list and adapter. Row 0 of
 * every list the code builds is a placeholder from addEmptyData. An optional "scan" extra narrows
 * a load to a single package number.
 */
package com.wellatec.ihome.mobile.release

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.wellatec.adapter.ReyclerViewAdapterMailWait
import com.wellatec.callback.Htmlcallback
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD

import java.util.ArrayList

import javabeans.getPackageDataBean

import org.json.JSONException
import org.json.JSONObject

import tool.AlertDailogTool
import tool.BaseFragmentActivity

class ActivityMailWaitList: BaseFragmentActivity() {

    var contactlessDeliveryPhotoRequired = 0
    var ContactlessDeliveryEnabled = 0

    var settings: SharedPreferences? = null
    var mResultCallback: Htmlcallback? = null
    var mVolleyService: Callhttpback? = null
    var hud: KProgressHUD? = null
    var adapter: ReyclerViewAdapterMailWait? = null
    var data = ArrayList<getPackageDataBean.Msg>()
    var scan = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_wait_list)

        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE)


        //呼叫callback
        initVolleyCallback()
        val context = this@ActivityMailWaitList
        // initVolleyCallback must run first, because mResultCallback is handed to Callhttpback
        // here; if it ran later, Callhttpback would get a null callback.
        mVolleyService = Callhttpback(mResultCallback, context)

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // Read again on every successful load, so a scanned code filters every reload of this
            // screen, not only the first.
            scan = bundle.getString("scan", "")
        }
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // The second argument is 1, and the divider is a black drawable whose height is set to 2
        // below.
        var dividerItemDecoration = DividerItemDecoration(
            this,
            1,
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
        )

        dividerItemDecoration.setHeight(2)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(dividerItemDecoration)
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

//更新未讀總數並清除待領郵包數
        settings?.let {
            // The count is subtracted before count_wait_mail is zeroed, so reopening the screen
            // subtracts 0 the next time.
            val edit = it.edit()
            // Removes the waiting-mail count, which this screen clears, from the stored total. For
            // example, xno3 "10" minus count_wait_mail "4" gives "6". Each value is parsed as an
            // Int, so a non-numeric stored string throws here.
            val count = Integer.parseInt(it.getString("xno3", "0"))-it.getString("count_wait_mail", "0")!!.toInt()
            edit.putString("xno3",count.toString())
            edit.putString("count_wait_mail", "0")
            edit.apply()

        }
        findViewById<TextView>(R.id.textSign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Built on every click but only started when at least one package with a package
                // number is checked.
                var intent = Intent(this@ActivityMailWaitList,ActivityMailWaitSign::class.java)
                var extcode = StringBuilder()
                var data2 = ArrayList<getPackageDataBean.Msg>()
                adapter?.let {
                    // The placeholder row is created with check = true but an empty extcode, so
                    // this filter always drops it. Checked rows "A1" and "B2" give the extcode
                    // string "A1,B2", joined with no trailing comma.
                    data2 = ArrayList(it.getItem().filter { it.check==true&&(it.extcode ?: "").isNotEmpty() })
                    data2.forEachIndexed { index, data ->
                        extcode.append(data.extcode)
                        if (index<data2.size-1){
                            extcode.append(",")
                        }
                    }
                }
                // Empty exactly when no checked row has a package number, so nothing is sent to
                // the sign screen.
                if (extcode.toString().isEmpty()){
                    AlertDailogTool().AlertDailogTool(this@ActivityMailWaitList, getString(R.string.system_message), getString(R.string.請選擇要簽領的郵包))
                } else {
                    // Sends the selected rows as JSON and the joined codes as a separate extra;
                    // the photo flag comes from this screen's own intent.
                    intent.putExtra("data", Gson().toJson(data2))
                    intent.putExtra("extcode", extcode.toString())
                    intent.putExtra("contactlessDeliveryPhotoRequired", contactlessDeliveryPhotoRequired)
                    startActivity(intent)
                }
            }
        })
        findViewById<EditText>(R.id.search2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Matching uses contains(), which is case-sensitive, over the whole list of the last
            // load. Empty text puts that list back.
            override fun afterTextChanged(s: Editable) {
                val text = findViewById<EditText>(R.id.search2).text.toString()
                if (text.length > 0) {
                    adapter?.let { adapter ->
                        val data2 = ArrayList(data.filter {
                            (it.extcode ?: "").contains(text) ||
                                    (it.source ?: "").contains(text) ||
                                    (it.receiver ?: "").contains(text) ||
                                    (it.item_name ?: "").contains(text)
                        })
                        val d = addEmptyData()
                        // Row 0 is always the placeholder, so the filtered list keeps the same
                        // layout as the loaded data; with no match it is the only row.
                        data2.add(0, d)
                        adapter.setItem(data2)
                        // The count includes the placeholder row, so 1 or fewer means no package
                        // matched.
                        if (adapter.getItemCount() <= 1) {
                            findViewById<ImageView>(R.id.no_image2).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.no_image2).visibility = View.GONE
                        }
                    }
                } else {
                    adapter?.let { adapter ->
                        adapter.setItem(data)
                        if (adapter.getItemCount() == 0) {
                            findViewById<ImageView>(R.id.no_image2).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.no_image2).visibility = View.GONE
                        }
                    }
                }
            }
        })

        val intent2: Intent? = intent
        if (intent2!=null){
            intent2.extras?.let {
                // The extra is read under a capitalised key and forwarded at the sign click under
                // a lower-case one. ContactlessDeliveryEnabled is stored here but read nowhere
                // else in this class.
                contactlessDeliveryPhotoRequired = it.getInt("ContactlessDeliveryPhotoRequired",0)
                ContactlessDeliveryEnabled = it.getInt("ContactlessDeliveryEnabled",0)
            }
        }

        // Shown once in onCreate; later resumes send the request again without showing the HUD
        // again.
        hud = KProgressHUD.create(context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(.5f)
            .setLabel("LOADING")
            .setSize(125, 125)
            .show()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from the sign screen, so the list reloads after
        // signing.
        try {
            settings?.let {
                val requestBody = JSONObject()
                requestBody.put("version", "1")
                requestBody.put("comid", it.getString("comid", ""))
                requestBody.put("iintid", it.getString("iintid", ""))
                // The "data" value is a JSON text put in as a string, not as a nested object. Its
                // ptype list holds the same codes that notifySuccess maps to names.
                requestBody.put("data", "{\"item_state\":\"1\",\"hid\":\"${it.getString("hid","")}\"," +
                        "\"iit2\":\"${it.getString("iintid","")}\",\"ptype\":\"1,2,3,4,5,6,100,101\" ," +
                        "\"custid\": \"${it.getString("custid","")}\" }")
                requestBody.put("unpack", "1")
                requestBody.put("contactless_only", "1")
                // The "get-package-data" tag is what notifySuccess compares against to tell this
                // response apart.
                mVolleyService?.postDataVolley("get-package-data", "https://mobile-api.example/icmc/index.php/api/mail-reg/get-package-data", requestBody)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initVolleyCallback() {
        mResultCallback = object : Htmlcallback() {
            override fun notifySuccess(requestType: String, result: String) {
                try {
                    // The HUD is dismissed before parsing, so a parse failure caught below still
                    // removes it.
                    cancelDialog()
                    if (requestType == "get-package-data") {
                        val calldata = Gson().fromJson(result, getPackageDataBean::class.java)
                        if (calldata.status=="success"){
                            calldata.msg.forEach {
                                // Codes outside the requested list get a fixed fallback label
                                // instead of a string resource.
                                when (it.ptype) {
                                    "1" -> it.ptype_name =  getString(R.string.信函)
                                    "2" -> it.ptype_name = getString(R.string.印刷品)
                                    "3" -> it.ptype_name = getString(R.string.小包)
                                    "4" -> it.ptype_name = getString(R.string.包裹)
                                    "5" -> it.ptype_name = getString(R.string.掛號)
                                    "6" -> it.ptype_name = getString(R.string.衣物)
                                    "100" -> it.ptype_name = getString(R.string.物品)
                                    "101" -> it.ptype_name = getString(R.string.現金)
                                    else -> it.ptype_name = "未知"
                                }
                                // Labels the direction of each item from its intcode; any other
                                // value falls back to the same label as an unknown ptype.
                                when(it.intcode){
                                    "0" -> it.intcode_name = "外->住戶"
                                    "1" -> it.intcode_name = "住戶->外"
                                    "2" -> it.intcode_name = "住戶->住戶"
                                    else -> it.intcode_name = "未知"
                                }
                            }
                            if (calldata.msg.isNotEmpty()){
                                findViewById<ImageView>(R.id.no_image2).visibility = View.GONE
                                val d = addEmptyData()
                                // The placeholder is inserted into the response list itself, and
                                // data points to that same list.
                                calldata.msg.add(0,d)
                                data = calldata.msg
                                if (scan.length>0){
                                        // 掃描內容以 ":" 分隔，第 5 段為郵包編號
                                        val a = scan.split(":")
                                        // Fewer than five segments leaves data as the full list.
                                        // For example, "a:b:c:d:X9" keeps only the rows whose
                                        // extcode is "X9".
                                        if (a.size>4){
                                            data = ArrayList<getPackageDataBean.Msg>()
                                            data.add(0,addEmptyData())
                                            data.addAll(ArrayList(calldata.msg.filter { it.extcode==a[4] }).toMutableList())
                                        }


                                    // Only the placeholder left means the scanned number matched
                                    // nothing.
                                    if (data.size <= 1){
                                            AlertDailogTool().AlertDailogTool(
                                                this@ActivityMailWaitList,
                                                getString(R.string.system_message),"查無此郵包編號!")
                                        }
                                    }
                                // The first load creates the adapter and calls setCheckAll(true).
                                // Later loads reuse the adapter, calling setCheckAllFalse before
                                // handing it the new list.
                                adapter?.let {
                                    it.setCheckAllFalse()
                                    it.setItem(data)

                                } ?: apply {
                                    adapter = ReyclerViewAdapterMailWait(this@ActivityMailWaitList, data)
                                    adapter?.setCheckAll(true)
                                }
                                // Set again on every load; with an empty first response this line
                                // is never reached, adapter stays null and the search box does
                                // nothing.
                                findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

                            } else {
                                // An empty response adds no placeholder, so data stays empty and
                                // the search box's else branch shows the empty image.
                                data = calldata.msg
                                adapter?.let {
                                    it.setItem(data)
                                }
                                findViewById<ImageView>(R.id.no_image2).visibility = View.VISIBLE
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A failed request only removes the HUD; data and the list stay as they were.
            override fun notifyError(requestType: String, error: VolleyError) {
                cancelDialog()
            }
        }
    }
    /**
     * Every string field is empty and both Int fields are 0. Because extcode, source, receiver and
     * item_name are empty, a non-empty search never matches this row; the code always re-adds it
     * at index 0.
     */
    private fun addEmptyData(): getPackageDataBean.Msg {
        var d = getPackageDataBean.Msg(
            "","","","","","","","","",
            "","","","","","","","","",
            0,
            "","","","","","","","","",
            0,
            "","","","","","","","","","","","",
            "","","","","","","","","","","",
            check = true
        )
        return d
    }
    /**
     * Called from both success and error. The isShowing check means a response after a later
     * resume, when the HUD is already gone, skips the dismiss.
     */
    private fun cancelDialog() {
        hud?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }
}
