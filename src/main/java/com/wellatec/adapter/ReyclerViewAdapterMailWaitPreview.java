/*
 * Binds a list of getPackageDataBean.Msg records to a RecyclerView using three row layouts.
 * getItemViewType picks the layout from each record's ptype, and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder then fills its fields and hides or shows the photo and remark
 * links. Tapping a row flips the record's check flag and rebinds row 0 and the tapped row. The
 * remark link opens an AlertDialog from seeNote. The photo link calls seePic, which gathers photo
 * entries into a MailPicBean and shows it in a BottomSheetMailPic.
 */
package com.wellatec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.BottomSheetMailPic;
import com.wellatec.td.mobile.release.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import javabeans.MailPicBean;
import javabeans.getPackageDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReyclerViewAdapterMailWaitPreview extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The caller's list itself, not a copy, so any change the caller makes to it, or to the check
   * flags stored in it, is seen on the next bind.
   */
  private ArrayList<getPackageDataBean.Msg> data;
  private Context context;

  /**
   * View-type codes returned by getItemViewType and compared in onCreateViewHolder; the three
   * values must stay distinct or rows would inflate the wrong layout.
   */
  private final int GENERAL = 1;
  private final int ITEM = 2;
  private int items_money = 3;
  /**
   * Cleared when a money row is unchecked; nothing in this adapter sets it back to true.
   */
  private boolean checkAll = false;

  public ReyclerViewAdapterMailWaitPreview(Context context, ArrayList<getPackageDataBean.Msg> data) {
    this.context = context;
    this.data = data;
  }


  /**
   * Swaps in a new list reference and rebinds every row, because the adapter cannot tell which
   * positions changed.
   */
  public void setItem(ArrayList<getPackageDataBean.Msg> data) {
    this.data = data;
    notifyDataSetChanged();
  }

  /**
   * Returns the live list held by the adapter, so callers can read the check flags that row taps
   * have toggled.
   */
  public ArrayList<getPackageDataBean.Msg> getItem() {
    return data;
  }

  /**
   * GENERAL and money rows get their own layouts; ITEM and any other code fall through to the item
   * layout.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == GENERAL) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_mail_wait_list, parent, false);
      return new GeneralViewHolder(view);
    } else if (viewType == items_money) {
      view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_money, parent, false);
      return new money_data(view);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_mail_wait_item_list, parent, false);
      return new ItemViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Captured once so that the click lambdas below act on the row this holder was bound for.
    final int posi = holder.getAdapterPosition();
    // Any failure while binding is caught below, including a null field hitting toString or
    // unboxing, or a JSON parse error. It leaves the row only partly filled instead of crashing
    // the list.
    try {
      if (holder instanceof ItemViewHolder) {
        ((ItemViewHolder) holder).ptype3.setText(data.get(posi).getPtype_name());
        ((ItemViewHolder) holder).name3.setText(data.get(posi).getReceiver());
        ((ItemViewHolder) holder).intcode3.setText(data.get(posi).getIntcode_name());
        ((ItemViewHolder) holder).extcode3.setText(data.get(posi).getExtcode());
        ((ItemViewHolder) holder).date3.setText(TextUtils.isEmpty(data.get(posi).getRelease_datetime()) ? data.get(posi).getRec_datetime() : data.get(posi).getRelease_datetime());
        ((ItemViewHolder) holder).textItemName.setText(data.get(posi).getItem_name());
        ((ItemViewHolder) holder).textSaveType.setText(data.get(posi).getItem_storage_type());
        ((ItemViewHolder) holder).textSender.setText(data.get(posi).getSource());

        // Any nonzero privacy value shows the restricted-recipient label; the else branch clears
        // text left over from a recycled holder.
        if (data.get(posi).is_privacy() != 0)
          ((ItemViewHolder) holder).note3.setText(context.getString(R.string.limit_people));
        else ((ItemViewHolder) holder).note3.setText("");

        ((ItemViewHolder) holder).checkbox3.setVisibility(View.GONE);//checkBox 不顯示

        ((ItemViewHolder) holder).icon_type3.setImageResource(R.drawable.package_item);


        /*### 處理照片 ###*/
        if (TextUtils.equals(data.get(posi).getContactless_delivery_detail().getClass().getSimpleName(), "ArrayList")) {
          ((ItemViewHolder) holder).textPic.setVisibility(View.INVISIBLE);
          // The detail field is round-tripped through Gson into an org.json array so each entry
          // can be probed for a "photos" array. An entry that is not a JSON object makes
          // getJSONObject throw, and the outer catch handles it.
          Gson gson = new Gson();
          String json = gson.toJson(data.get(posi).getContactless_delivery_detail());

          JSONArray jsonArray = new JSONArray(json);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json1 = jsonArray.getJSONObject(i);
            // The link shows at the first entry whose photos array is non-empty. For
            // [{"photos":[]},{"photos":["a"]}] the first entry is skipped and the second makes it
            // visible.
            if ((json1.has("photos")) && (json1.get("photos") instanceof JSONArray)) {
              JSONArray json2 = json1.getJSONArray("photos");
              if (json2.length() > 0) {
                ((ItemViewHolder) holder).textPic.setVisibility(View.VISIBLE);
                break;
              }
            }
          }
        } else {
          ((ItemViewHolder) holder).textPic.setVisibility(View.INVISIBLE);
        }

        ((ItemViewHolder) holder).textPic.setOnClickListener((View.OnClickListener) v -> seePic(posi));


        // The note link is shown only when remark_display has text; the dialog displays that same field.
        if (TextUtils.isEmpty(data.get(posi).getRemark_display())) {
          ((ItemViewHolder) holder).textOther.setVisibility(View.GONE);
        } else {
          ((ItemViewHolder) holder).textOther.setVisibility(View.VISIBLE);
        }
        ((ItemViewHolder) holder).textOther.setOnClickListener(v -> seeNote(posi));/*查看備註*/

        ((ItemViewHolder) holder).itemView.setOnClickListener((View.OnClickListener) v -> {
          // The check state lives on the record rather than the holder, so it survives view
          // recycling. Row 0 is rebound along with the tapped row.
          data.get(posi).setCheck(!data.get(posi).getCheck());
          notifyItemChanged(0);
          notifyItemChanged(posi);
        });
      }

      /*金流郵件 專屬*/
      else if (holder instanceof money_data) {
        ((money_data) holder).checkbox.setVisibility(View.GONE);

        // Title and value are shown or hidden together, and the text is cleared so a recycled
        // holder never shows another record's box number.
        if (!TextUtils.isEmpty(data.get(posi).getBox_no())) {
          ((money_data) holder).textView119.setVisibility(View.VISIBLE);
          ((money_data) holder).textView120.setVisibility(View.VISIBLE);
          ((money_data) holder).textView120.setText(data.get(posi).getBox_no());
        } else {
          ((money_data) holder).textView119.setVisibility(View.GONE);
          ((money_data) holder).textView120.setVisibility(View.GONE);
          ((money_data) holder).textView120.setText("");
        }

        // Same pairing as the box number, applied to the lot title and value.
        if (!TextUtils.isEmpty(data.get(posi).getLot())) {
          ((money_data) holder).textView121.setVisibility(View.VISIBLE);
          ((money_data) holder).textView122.setVisibility(View.VISIBLE);
          ((money_data) holder).textView122.setText(data.get(posi).getLot());
        } else {
          ((money_data) holder).textView121.setVisibility(View.GONE);
          ((money_data) holder).textView122.setVisibility(View.GONE);
          ((money_data) holder).textView122.setText("");
        }

        /*### 備註 ###*/
        if (TextUtils.isEmpty(data.get(posi).getRemark_display())) {
          ((money_data) holder).textNote2.setVisibility(View.GONE);
        } else {
          /*是否顯示備註item*/
          ((money_data) holder).textNote2.setVisibility(View.VISIBLE);
        }
        ((money_data) holder).textNote2.setOnClickListener(v -> seeNote(posi));/*查看備註*/

        ((money_data) holder).name.setText(data.get(posi).getReceiver());
        ((money_data) holder).extcode.setText(data.get(posi).getExtcode());  //郵件號碼
        ((money_data) holder).intcode.setText(data.get(posi).getIntcode_name());
        ((money_data) holder).descript_value_1.setText(new StringBuilder().append(data.get(posi).getCurrency()).append(data.get(posi).getRemark2()));  //金額 幣別+金額
        ((money_data) holder).descript_value_2.setText(data.get(posi).getReceiver());//領件人
        // A pstate of "0" shows the arrival time; any other pstate, including null, shows the
        // release time.
        String date = TextUtils.equals(data.get(posi).getPstate(), "0") ? data.get(posi).getRec_datetime() : data.get(posi).getRelease_datetime();//待領件 顯示到件日期
        ((money_data) holder).date.setText(date);


        // The privacy line shows only when is_privacy is not "0" and intcode is not "1". For
        // example, privacy 1 with intcode "0" shows receiver_privacy, and privacy 1 with intcode
        // "1" hides it.
        if (!TextUtils.equals(data.get(posi).is_privacy().toString(), "0") && !(TextUtils.equals(data.get(posi).getIntcode(), "1"))) {
          ((money_data) holder).note.setVisibility(View.VISIBLE);
          ((money_data) holder).note.setText(data.get(posi).getReceiver_privacy());
        } else {
          ((money_data) holder).note.setVisibility(View.GONE);
          ((money_data) holder).note.setText("");
        }

        // Both "0" and an empty string count as not overdue. A value of 5 shows the icon and the
        // text 已5天, while INVISIBLE keeps the layout space reserved.
        if (!TextUtils.equals(data.get(posi).getOverdue().toString(), "0") && !TextUtils.equals(data.get(posi).getOverdue().toString(), "")) {
          ((money_data) holder).limit_icon.setVisibility(View.VISIBLE);
          ((money_data) holder).overdue.setVisibility(View.VISIBLE);
          ((money_data) holder).overdue.setText(new StringBuilder().append("已").append(data.get(posi).getOverdue().toString()).append("天"));
        } else {
          ((money_data) holder).limit_icon.setVisibility(View.INVISIBLE);
          ((money_data) holder).overdue.setVisibility(View.INVISIBLE);
          ((money_data) holder).overdue.setText("");
        }

        ((money_data) holder).descript_2.setText("寄件人");
        // descript_2 is reset to 寄件人 just above, because a recycled holder may still carry 領件人
        // from an intcode "1" row. A null intcode throws here and stops the rest of this bind.
        switch (data.get(posi).getIntcode()) {
          case "0": {
            ((money_data) holder).descript_value_2.setText(data.get(posi).getSource());
            break;
          }
          case "1": {
            // The span covers the last three characters, the two spaces and 寄. For source "ABC"
            // the text is "ABC  寄", length 6, so chars 3 to 6 are drawn at 0.8 size.
            Spannable word = new SpannableString(data.get(posi).getSource() + "  寄");
            word.setSpan(new RelativeSizeSpan(0.8f), word.length() - 3, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((money_data) holder).name.setText(word);
            ((money_data) holder).descript_2.setText("領件人");
            ((money_data) holder).descript_value_2.setText(data.get(posi).getReceiver());//領件人
            break;
          }
          case "2": {
            ((money_data) holder).descript_value_2.setText(data.get(posi).getSource());
            break;
          }
          // Other intcode values keep the receiver set earlier in descript_value_2.
          default: {

            break;
          }
        }


        ((money_data) holder).itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            data.get(posi).setCheck(!data.get(posi).getCheck());
            // Only an uncheck clears checkAll; checking a row leaves it as it was.
            if (data.get(posi).getCheck() == false) //如果checkbox清除
              checkAll = false;

            notifyItemChanged(0);
            notifyItemChanged(posi);
          }
        });


        /*### 處理照片 ###*/
        if (TextUtils.equals(data.get(posi).getContactless_delivery_detail().getClass().getSimpleName(), "ArrayList")) {
          ((money_data) holder).textPic.setVisibility(View.INVISIBLE);
          Gson gson = new Gson();
          String json = gson.toJson(data.get(posi).getContactless_delivery_detail());

          // Money rows use GONE instead of INVISIBLE when the detail is not an ArrayList, so the
          // photo link takes no space there.
          JSONArray jsonArray = new JSONArray(json);

          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json1 = jsonArray.getJSONObject(i);
            if ((json1.has("photos")) && (json1.get("photos") instanceof JSONArray)) {
              JSONArray json2 = json1.getJSONArray("photos");
              if (json2.length() != 0) {
                ((money_data) holder).textPic.setVisibility(View.VISIBLE);
                break;
              }
            }
          }
        } else {
          ((money_data) holder).textPic.setVisibility(View.GONE);
        }
        ((money_data) holder).textPic.setOnClickListener((View.OnClickListener) v -> seePic(posi));
      }

      /*一般郵件 or 包裹 專屬*/
      else if (holder instanceof GeneralViewHolder) {
        ((GeneralViewHolder) holder).ptype3.setText(data.get(posi).getPtype_name());
        ((GeneralViewHolder) holder).name3.setText(data.get(posi).getReceiver());
        ((GeneralViewHolder) holder).intcode3.setText(data.get(posi).getIntcode_name());
        ((GeneralViewHolder) holder).extcode3.setText(data.get(posi).getExtcode());//郵件號碼
        // An empty or null release time falls back to the arrival time.
        String date = TextUtils.isEmpty(data.get(posi).getRelease_datetime()) ? data.get(posi).getRec_datetime() : data.get(posi).getRelease_datetime();
        ((GeneralViewHolder) holder).date3.setText(date);
        if (data.get(posi).is_privacy() != 0)
          ((GeneralViewHolder) holder).note3.setText(context.getString(R.string.limit_people));
        else ((GeneralViewHolder) holder).note3.setText("");

        ((GeneralViewHolder) holder).checkbox2.setVisibility(View.GONE);//checkBox 不顯示

        // No default is needed, since getItemViewType sends only ptype "1" to "6" to this holder.
        // Each bind therefore replaces any icon left by a recycled row.
        switch (data.get(position).getPtype()) {
          case "1": {
            ((GeneralViewHolder) holder).icon_type3.setImageResource(R.drawable.letter_2x);//信
            break;
          }

          case "2": {
            ((GeneralViewHolder) holder).icon_type3.setImageResource(R.drawable.print_2x);//印刷品
            break;
          }

          case "3": {
            ((GeneralViewHolder) holder).icon_type3.setImageResource(R.drawable.package_s_2x);//小包裹
            break;
          }

          case "4": {
            ((GeneralViewHolder) holder).icon_type3.setImageResource(R.drawable.package_b_2x);//大包裹
            break;
          }

          case "5": {
            ((GeneralViewHolder) holder).icon_type3.setImageResource(R.drawable.post_2x);//明信片
            break;
          }

          case "6": {
            ((GeneralViewHolder) holder).icon_type3.setImageResource(R.drawable.clothing);//快捷
            break;
          }
        }

        // The storage-type line collapses when empty, and its text is cleared for recycling.
        if (!TextUtils.isEmpty(data.get(posi).getItem_storage_type())) {
          ((GeneralViewHolder) holder).textSaveType3.setVisibility(View.VISIBLE);
          ((GeneralViewHolder) holder).textSaveType3.setText(data.get(posi).getItem_storage_type());
        } else {
          ((GeneralViewHolder) holder).textSaveType3.setVisibility(View.GONE);
          ((GeneralViewHolder) holder).textSaveType3.setText("");
        }

        /*### 處理照片 ###*/
        if (TextUtils.equals(data.get(posi).getContactless_delivery_detail().getClass().getSimpleName(), "ArrayList")) {
          ((GeneralViewHolder) holder).textPic.setVisibility(View.INVISIBLE);
          // Same photo probe as the item branch. Only a non-empty photos array shows the link.
          Gson gson = new Gson();
          String json = gson.toJson(data.get(posi).getContactless_delivery_detail());

          JSONArray jsonArray = new JSONArray(json);

          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json1 = jsonArray.getJSONObject(i);
            if ((json1.has("photos")) && (json1.get("photos") instanceof JSONArray)) {
              JSONArray json2 = json1.getJSONArray("photos");
              if (json2.length() > 0) {
                ((GeneralViewHolder) holder).textPic.setVisibility(View.VISIBLE);
                break;
              }
            }
          }
        } else {
          ((GeneralViewHolder) holder).textPic.setVisibility(View.INVISIBLE);
        }
        ((GeneralViewHolder) holder).textPic.setOnClickListener((View.OnClickListener) v -> seePic(posi));


        if (TextUtils.isEmpty(data.get(posi).getRemark_display())) {
          ((GeneralViewHolder) holder).textOther.setVisibility(View.GONE);
        } else {
          ((GeneralViewHolder) holder).textOther.setVisibility(View.VISIBLE);
        }
        ((GeneralViewHolder) holder).textOther.setOnClickListener((View.OnClickListener) v -> seeNote(posi));/*查看備註*/

        ((GeneralViewHolder) holder).itemView.setOnClickListener((View.OnClickListener) v -> {
          // Toggles the record's flag and rebinds row 0 and this row, as in the other branches.
          data.get(posi).setCheck(!data.get(posi).getCheck());
          notifyItemChanged(0);
          notifyItemChanged(posi);
        });
      }

    } catch (Exception e) {
      // Only logs; the holder keeps whatever was bound before the failure.
      e.printStackTrace();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Maps ptype to a view type: "101" is the money layout (3), "1" to "6" are GENERAL (1), and
    // anything else is ITEM (2), which onCreateViewHolder's else branch inflates as ItemViewHolder. A
    // null ptype throws NullPointerException.
    switch (data.get(position).getPtype()) {
      case "101":
        return items_money;
      // In Java a default placed before the other labels still matches only values no case names.
      // So "1" to "6" still return GENERAL.
      default: //一般郵件
        return ITEM;
      case "1":  //信
      case "2":  //印刷品
      case "3":  //小包裏
      case "4":  //大包裏
      case "5":  //明信片
      case "6":  //快捷
        return GENERAL;
    }
  }

  @Override
  public int getItemCount() {
    // A null list passed to the constructor or setItem throws here.
    return data.size();
  }


  /**
   * Holds the views of the general mail row; any id missing from the layout leaves its field null,
   * and the first use of it fails inside the bind's catch.
   */
  private class GeneralViewHolder extends RecyclerView.ViewHolder {
    ImageView checkbox2;
    TextView textFeature;
    ImageView icon_type3;
    TextView name3;
    TextView intcode3;
    TextView extcode3;
    TextView ptype3;
    TextView date3;
    TextView note3;
    TextView textOverDuel;
    TextView textPic;
    TextView textOther;
    TextView textSaveType3;


    GeneralViewHolder(View itemView) {
      super(itemView);
      checkbox2 = (ImageView) itemView.findViewById(R.id.checkbox2);
      textFeature = (TextView) itemView.findViewById(R.id.textFeature);
      icon_type3 = (ImageView) itemView.findViewById(R.id.icon_type3);
      name3 = (TextView) itemView.findViewById(R.id.name3);
      intcode3 = (TextView) itemView.findViewById(R.id.intcode3);
      extcode3 = (TextView) itemView.findViewById(R.id.extcode3);
      ptype3 = (TextView) itemView.findViewById(R.id.ptype3);
      date3 = (TextView) itemView.findViewById(R.id.date3);
      note3 = (TextView) itemView.findViewById(R.id.note3);
      textOverDuel = (TextView) itemView.findViewById(R.id.textOverDuel);
      textPic = (TextView) itemView.findViewById(R.id.textPic);
      textOther = (TextView) itemView.findViewById(R.id.textOther);
      textSaveType3 = (TextView) itemView.findViewById(R.id.textSaveType3);
    }
  }

  /**
   * Holds the views of the item row, which adds item name, storage condition and sender to the
   * general fields.
   */
  private class ItemViewHolder extends RecyclerView.ViewHolder {
    ImageView checkbox3;
    ImageView icon_type3;
    TextView name3;
    TextView intcode3;
    TextView extcode3;
    TextView ptype3;
    TextView date3;
    TextView note3;
    TextView textSaveType3;
    TextView textOverDuel;
    TextView textPic;
    TextView textOther;//備註
    TextView textItemName;//物品名
    TextView textSaveType;//保存條件
    TextView textSender;//寄件人

    ItemViewHolder(View itemView) {
      super(itemView);
      checkbox3 = (ImageView) itemView.findViewById(R.id.checkbox3);
      icon_type3 = (ImageView) itemView.findViewById(R.id.icon_type3);
      name3 = (TextView) itemView.findViewById(R.id.name3);
      intcode3 = (TextView) itemView.findViewById(R.id.intcode3);
      extcode3 = (TextView) itemView.findViewById(R.id.extcode3);
      ptype3 = (TextView) itemView.findViewById(R.id.ptype3);
      date3 = (TextView) itemView.findViewById(R.id.date3);
      note3 = (TextView) itemView.findViewById(R.id.note3);
      textSaveType3 = (TextView) itemView.findViewById(R.id.textSaveType3);
      textOverDuel = (TextView) itemView.findViewById(R.id.textOverDuel);
      textPic = (TextView) itemView.findViewById(R.id.textPic);
      textOther = (TextView) itemView.findViewById(R.id.textOther);
      textItemName = (TextView) itemView.findViewById(R.id.textItemName);
      textSaveType = (TextView) itemView.findViewById(R.id.textSaveType);
      textSender = (TextView) itemView.findViewById(R.id.textSender);
    }
  }

  /**
   * Holds the views of the money row, with separate title and value views for box number and lot
   * so each pair can be hidden together.
   */
  private class money_data extends RecyclerView.ViewHolder {
    ImageView checkbox;
    ImageView limit_icon;//指限郵件Icon
    TextView name;              //寄件人
    TextView intcode;           //郵件種類
    TextView extcode;           //郵件號碼
    TextView note;              //私密郵件
    TextView descript_1;        //金額 Title
    TextView descript_2;        //領件人 Title
    TextView descript_value_1;  //金額 value
    TextView descript_value_2;  //領件人 value
    TextView date;              //日期
    TextView overdue;           //逾期天數
    TextView textPic;
    TextView textView119;//箱號 title
    TextView textView120;//箱號 value
    TextView textView121;//提單 title
    TextView textView122;//提單 value
    TextView textNote2;//備註

    money_data(View itemView) {
      super(itemView);
      // This id comes from the appcompat library's R class, not the app's, so the layout must use
      // that id for the lookup to find the view.
      checkbox = (ImageView) itemView.findViewById(androidx.appcompat.R.id.checkbox);//checkBox
      limit_icon = (ImageView) itemView.findViewById(R.id.limit_icon);//指限郵件Icon
      name = (TextView) itemView.findViewById(R.id.name);//寄件人
      intcode = (TextView) itemView.findViewById(R.id.intcode);//郵件種類
      extcode = (TextView) itemView.findViewById(R.id.extcode);//郵件號碼
      note = (TextView) itemView.findViewById(R.id.note);//私密郵件
      descript_1 = (TextView) itemView.findViewById(R.id.descript_1);//金額 title
      descript_2 = (TextView) itemView.findViewById(R.id.descript_2);//領件人 title
      descript_value_1 = (TextView) itemView.findViewById(R.id.descript_value_1);//金額 value
      descript_value_2 = (TextView) itemView.findViewById(R.id.descript_value_2);//領件人 value
      date = (TextView) itemView.findViewById(R.id.date);//日期
      overdue = (TextView) itemView.findViewById(R.id.overdue);//逾期天數
      textPic = (TextView) itemView.findViewById(R.id.textPic);//圖片
      textView119 = (TextView) itemView.findViewById(R.id.textView119);//箱號title
      textView120 = (TextView) itemView.findViewById(R.id.textView120);//箱號value
      textView121 = (TextView) itemView.findViewById(R.id.textView121);//提單title
      textView122 = (TextView) itemView.findViewById(R.id.textView122);//提單value
      textNote2 = (TextView) itemView.findViewById(R.id.textNote2);//備註
    }
  }


  /**
   * Shows remark_display in a modal dialog; the positive button has no listener, so pressing it
   * just dismisses the dialog.
   */
  private void seeNote(int posi) {
    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            .setTitle("領件備註")
            .setMessage(new StringBuilder().append(data.get(posi).getRemark_display()))
            .setPositiveButton(context.getString(R.string.確定), null)
            .show();
  }

  /*查看照片*/
  private void seePic(int posi) {
    try {
      // Reparses the same detail field the bind probed. A non-list value or a non-object entry
      // throws a JSONException, which is caught below so no sheet opens.
      JSONArray jArray = new JSONArray(new Gson().toJson(data.get(posi).getContactless_delivery_detail()));

      /*json data*/
      MailPicBean picBean = new MailPicBean();
      picBean.extcode = data.get(posi).getExtcode();
      picBean.pTypeName = data.get(posi).getPtype();

      // time and pic are parallel lists with one entry per photo. An entry
      // {"time":"t1","photos":["p1","p2"]} adds t1 twice and p1, p2 once each, and a missing time
      // becomes an empty string.
      ArrayList<String> time = new ArrayList<>();//時間
      ArrayList<String> pic = new ArrayList<>();//圖片

      for (int i = 0; i < jArray.length(); i++) {
        JSONObject json1 = jArray.getJSONObject(i);

        if ((json1.has("photos")) && (json1.get("photos") instanceof JSONArray)) {
          JSONArray jArray2 = json1.getJSONArray("photos");
          for (int j = 0; j < jArray2.length(); j++) {
            time.add(jArray.getJSONObject(i).optString("time"));
            pic.add(jArray2.getString(j));
          }
        }
      }
      picBean.time = time;
      picBean.pic = pic;

      // The bean is passed under the key "data" through the fragment arguments. putSerializable
      // requires MailPicBean to be Serializable.
      BottomSheetMailPic bottomSheetDialog = new BottomSheetMailPic().newInstance();
      Bundle bundle = new Bundle();
      bundle.putSerializable("data", picBean);
      bottomSheetDialog.setArguments(bundle);
      // Assumes the adapter's context is a FragmentActivity. Any other context throws
      // ClassCastException, which this catch does not handle.
      bottomSheetDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ActionBottomDialog");

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
}
