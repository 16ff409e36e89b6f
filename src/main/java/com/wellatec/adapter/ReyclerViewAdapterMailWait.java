/*
 * Shows a list of waiting mail and package records in a RecyclerView, with a select-all header at
 * position 0 and each record drawn by one of three row layouts picked from its ptype.
 * getItemViewType chooses the layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it from the getPackageDataBean.Msg at the same index. The data list and
 * the checkAll flag are shared by every row: tapping a record row flips that entry's check flag
 * and clears checkAll, and tapping the header writes checkAll into every entry. Photo and note
 * buttons on the record rows open a bottom sheet or a dialog built from the same entry.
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

import androidx.annotation.NonNull;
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

public class ReyclerViewAdapterMailWait extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<getPackageDataBean.Msg> data;
    /**
     * View-type codes returned by getItemViewType. items_money is 3 so that it differs from the
     * other three. ITEM is never compared in onCreateViewHolder; it reaches the last else branch
     * as the fallback.
     */
    private final int SELECTALL=0;
    private final int GENERAL=1;
    private final int ITEM=2;
    private int items_money=3;
    /**
     * Drives only the header's checkbox image. It starts true and is set false whenever a row is
     * unchecked. It does not change any entry's flag until the header is tapped and setCheckAll
     * runs.
     */
    private boolean checkAll=true;
    /**
     * The list is kept by reference. Entry 0 must be a placeholder, because position 0 is always
     * bound as the header and getItemCount counts it.
     */
    public ReyclerViewAdapterMailWait(Context context, ArrayList<getPackageDataBean.Msg> mdata){
        this.context=context;
        this.data=mdata;
    }

    /**
     * Clears only the header flag and rebinds position 0. The entries' own check flags keep their
     * values.
     */
    public void setCheckAllFalse() {
        checkAll=false;
        notifyItemChanged(0);
    }

    /**
     * Swaps in a new list and rebinds every row. checkAll keeps whatever value it had before.
     */
    public void setItem(ArrayList<getPackageDataBean.Msg> data){
        this.data=data;
        notifyDataSetChanged();
    }
    /**
     * Returns the same list the rows toggle, so the caller sees the current check flags.
     */
    public ArrayList<getPackageDataBean.Msg> getItem(){
        return data;
    }


    /**
     * Maps each view type to a layout and holder. SELECTALL, items_money and GENERAL are tested
     * explicitly, and any other code, including ITEM (2), gets the item layout and ItemViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType==SELECTALL){
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.main_mail_deliver_list_select,parent,false);
            return new SelectViewHolder(view);
        }else if(viewType==items_money){
            view=LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_money,parent,false);
            return new money_data(view);
        }
        else if(viewType==GENERAL){
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.items_mail_wait_list,parent,false);
            return new GeneralViewHolder(view);
        }
        else{
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.items_mail_wait_item_list,parent,false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The adapter position is used both for reading data and inside the click lambdas below,
        // so each listener acts on the entry this row showed when it was bound.
        int index=holder.getAdapterPosition();
        // Any exception thrown while binding is printed and swallowed. The row then keeps whatever
        // was set before the throw, and the listeners after that point are not attached.
        try{
            if(holder instanceof SelectViewHolder){
                SelectViewHolder vh=(SelectViewHolder)holder;
                // The header image follows checkAll, not the entries' flags, so it can read
                // checked while some entries are unchecked.
                if(checkAll) {
                    vh.checkbox.setImageResource(R.drawable.check);
                }else{
                    vh.checkbox.setImageResource(R.drawable.uncheck);
                }
                vh.textCount.setText("共" + calcSelectCount() + "筆");
                // Tapping the header flips checkAll, writes it into every entry through
                // setCheckAll, and then rebinds all rows so each checkbox and the count refresh.
                vh.itemView.setOnClickListener(v -> {
                    checkAll =!checkAll;
                    setCheckAll(checkAll);
                    notifyDataSetChanged();
                });
            }
            else if(holder instanceof money_data) {
                money_data vh=(money_data) holder;
                // The box-number label and value are shown or hidden as a pair, and the value is
                // cleared when hidden so a recycled row shows no stale number. The lot pair below
                // follows the same rule.
                if(!TextUtils.isEmpty(data.get(index).getBox_no())){
                    vh.textView119.setVisibility(View.VISIBLE);
                    vh.textView120.setVisibility(View.VISIBLE);
                    vh.textView120.setText(data.get(index).getBox_no());
                }else{
                    vh.textView119.setVisibility(View.GONE);
                    vh.textView120.setVisibility(View.GONE);
                    vh.textView120.setText("");
                }
                if(!TextUtils.isEmpty(data.get(index).getLot())){
                    vh.textView121.setVisibility(View.VISIBLE);
                    vh.textView122.setVisibility(View.VISIBLE);
                    vh.textView122.setText(data.get(index).getLot());
                }else{
                    vh.textView121.setVisibility(View.GONE);
                    vh.textView122.setVisibility(View.GONE);
                    vh.textView122.setText("");
                }

                // The note button appears only when remark_display is non-empty. Its listener is
                // attached either way.
                if(TextUtils.isEmpty(data.get(index).getRemark_display())){
                    vh.textNote2.setVisibility(View.GONE);
                }else{
                    vh.textNote2.setVisibility(View.VISIBLE);
                }
                vh.textNote2.setOnClickListener(v -> {
                    seeNote(index);
                });

                vh.name.setText(data.get(index).getReceiver());
                vh.extcode.setText(data.get(index).getExtcode());
                vh.intcode.setText(data.get(index).getIntcode_name());
                // Currency and remark2 are joined with no separator; for example, currency "$" and
                // remark2 "50" give "$50".
                vh.descript_value_1.setText(new StringBuilder(data.get(index).getCurrency()).append(data.get(index).getRemark2()));
                vh.descript_value_2.setText(data.get(index).getReceiver());
                // When pstate is "0" the row shows rec_datetime; for any other pstate it shows
                // release_datetime.
                vh.date.setText(TextUtils.equals(data.get(index).getPstate(), "0") ? data.get(index).getRec_datetime() : data.get(index).getRelease_datetime());
                // The privacy text is hidden when is_privacy prints as "0" or intcode is "1".
                // Otherwise it shows receiver_privacy.
                if(TextUtils.equals(data.get(index).is_privacy().toString(),"0") || TextUtils.equals(data.get(index).getIntcode(),"1")){
                    vh.note.setVisibility(View.GONE);
                    vh.note.setText("");
                }else{
                    vh.note.setVisibility(View.VISIBLE);
                    vh.note.setText(data.get(index).getReceiver_privacy());
                }
                // An overdue value of "0" or "" hides the icon and the text with INVISIBLE, which
                // keeps their space in the layout. Otherwise the text reads "已N天"; for example, an
                // overdue value of 3 gives "已3天".
                if(TextUtils.equals(data.get(index).getOverdue().toString(),"0") || TextUtils.equals(data.get(index).getOverdue().toString(),"")){
                    vh.limit_icon.setVisibility(View.INVISIBLE);
                    vh.overdue.setVisibility(View.INVISIBLE);
                    vh.overdue.setText("");
                }else{
                    vh.limit_icon.setVisibility(View.VISIBLE);
                    vh.overdue.setVisibility(View.VISIBLE);
                    vh.overdue.setText(new StringBuilder("已").append(data.get(index).getOverdue().toString()).append("天"));
                }
                // The second row is labelled 寄件人, as a recycled row may still read 領件人. For intcode "0"
                // and "2" its value is the source, intcode "1" relabels it 領件人 with the receiver, and
                // any other intcode keeps the receiver set above.
                vh.descript_2.setText("寄件人");
                switch (data.get(index).getIntcode()){
                    case "0":
                    case "2":
                        vh.descript_value_2.setText(data.get(index).getSource());
                        break;
                    case "1":
                        // The appended suffix is two spaces plus one character, so the span from
                        // length-3 to length shrinks exactly that suffix to 80%. For example, a
                        // source of "AB" gives "AB  寄", whose length is 5, and the span covers
                        // indexes 2 to 5.
                        Spannable source = new SpannableString(data.get(index).getSource()+"  寄");
                        source.setSpan(new RelativeSizeSpan(0.8f), source.length()-3, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // For intcode "1" the title shows the source instead of the receiver set
                        // earlier, and the receiver moves to the second row.
                        vh.name.setText(source);
                        vh.descript_2.setText("領件人");
                        vh.descript_value_2.setText(data.get(index).getReceiver());
                        break;
                }
                if(data.get(index).getCheck()){
                    vh.checkbox.setImageResource(R.drawable.check);
                }else{
                    vh.checkbox.setImageResource(R.drawable.uncheck);
                }
                // Tapping flips this entry's flag. Unchecking also clears checkAll, and then the
                // header is rebound (for its image and count) along with this row. Checking every
                // row one by one never sets checkAll back to true.
                vh.itemView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        data.get(index).setCheck(!data.get(index).getCheck());
                        if(!data.get(index).getCheck())checkAll=false;
                        notifyItemChanged(0);
                        notifyItemChanged(index);
                    }
                });
                // The photo button starts invisible. It is shown only if the detail's runtime
                // class is ArrayList and at least one element holds a non-empty "photos" JSON
                // array. The loop stops at the first such element.
                vh.textPic.setVisibility(View.INVISIBLE);
                Gson gson = new Gson();
                // The type test goes by the runtime class's simple name. A null detail would throw
                // here, and the outer catch would end binding, leaving the photo listener and row
                // click listener below unattached.
                if(TextUtils.equals(data.get(index).getContactless_delivery_detail().getClass().getSimpleName(),"ArrayList")){
                    // The detail is turned into JSON text with Gson and re-read as a JSONArray, so
                    // each element can be probed with has and get whatever its Java type is.
                    JSONArray arrLot = new JSONArray(gson.toJson(data.get(index).getContactless_delivery_detail()));
                    for (int i = 0; i < arrLot.length(); i++) {
                        JSONObject obj = arrLot.getJSONObject(i);
                        if (obj.has("photos")) {
                            if(obj.get("photos") instanceof JSONArray){
                                JSONArray pictures = obj.getJSONArray("photos");
                                if(pictures.length()>0){
                                    vh.textPic.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    // In the money row a non-list detail removes the button with GONE. The other
                    // two row types use INVISIBLE instead.
                    vh.textPic.setVisibility(View.GONE);
                }


                vh.textPic.setOnClickListener(v -> {
                    seePic(index);
                });
            }
            else if(holder instanceof ItemViewHolder){
                ItemViewHolder vh=(ItemViewHolder) holder;
                // The item row shows the item name, storage type and sender in addition to the
                // common package fields.
                vh.ptype3.setText(data.get(index).getPtype_name());
                vh.name3.setText(data.get(index).getReceiver());
                vh.intcode3.setText(data.get(index).getIntcode_name());
                vh.extcode3.setText(data.get(index).getExtcode());
                // Uses release_datetime when it is non-empty, and falls back to rec_datetime
                // otherwise.
                vh.date3.setText(TextUtils.isEmpty(data.get(index).getRelease_datetime()) ? data.get(index).getRec_datetime(): data.get(index).getRelease_datetime());
                vh.textItemName.setText(data.get(index).getItem_name());
                vh.textSaveType.setText(data.get(index).getItem_storage_type());
                vh.textSender.setText(data.get(index).getSource());
                // Any non-zero is_privacy shows the limit_people string resource. Zero clears the
                // text so a recycled row is not left with the old label.
                if(data.get(index).is_privacy()!=0){
                    vh.note3.setText(context.getString(R.string.limit_people));
                }else{
                    vh.note3.setText("");
                }
                if(data.get(index).getCheck()){
                    vh.checkbox3.setImageResource(R.drawable.check);
                }else{
                    vh.checkbox3.setImageResource(R.drawable.uncheck);
                }
                // Item rows always use the same icon, whatever their ptype.
                vh.icon_type3.setImageResource(R.drawable.package_item);
                // Uses the same photo detection as the money row, except that a non-list detail
                // leaves the button INVISIBLE.
                vh.textPic.setVisibility(View.INVISIBLE);
                Gson gson = new Gson();
                if(TextUtils.equals(data.get(index).getContactless_delivery_detail().getClass().getSimpleName(),"ArrayList")){
                    JSONArray arrLot = new JSONArray(gson.toJson(data.get(index).getContactless_delivery_detail()));
                    for (int i = 0; i < arrLot.length(); i++) {
                        JSONObject obj = arrLot.getJSONObject(i);
                        if (obj.has("photos")) {
                            if(obj.get("photos") instanceof JSONArray){
                                JSONArray pictures = obj.getJSONArray("photos");
                                if(pictures.length()>0){
                                    vh.textPic.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    vh.textPic.setVisibility(View.INVISIBLE);
                }

                vh.textPic.setOnClickListener(v -> seePic(index));
                // The note button follows the same empty-remark rule as in the money row and opens
                // the same dialog.
                if(TextUtils.isEmpty(data.get(index).getRemark_display())){
                    vh.textOther.setVisibility(View.GONE);
                }else{
                    vh.textOther.setVisibility(View.VISIBLE);
                }
                vh.textOther.setOnClickListener(v -> {
                    seeNote(index);
                });
                // Same toggle as the money row: flip the flag, clear checkAll when unchecking, and
                // rebind the header and this row.
                vh.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        data.get(index).setCheck(!data.get(index).getCheck());
                        if(!data.get(index).getCheck())checkAll=false;
                        notifyItemChanged(0);
                        notifyItemChanged(index);
                    }
                });
            }
            else if(holder instanceof GeneralViewHolder) {
                GeneralViewHolder vh=(GeneralViewHolder) holder;
                // The general row shows the common package fields, a ptype-specific icon and an
                // optional storage type.
                vh.ptype3.setText(data.get(index).getPtype_name());
                vh.name3.setText(data.get(index).getReceiver());
                vh.intcode3.setText(data.get(index).getIntcode_name());
                vh.extcode3.setText(data.get(index).getExtcode());
                vh.date3.setText(TextUtils.isEmpty(data.get(index).getRelease_datetime()) ? data.get(index).getRec_datetime(): data.get(index).getRelease_datetime());
                if(data.get(index).is_privacy()!=0){
                    vh.note3.setText(context.getString(R.string.limit_people));
                }else{
                    vh.note3.setText("");
                }
                if(data.get(index).getCheck()){
                    vh.checkbox2.setImageResource(R.drawable.check);
                }else{
                    vh.checkbox2.setImageResource(R.drawable.uncheck);
                }
                // The six cases are exactly the ptypes that getItemViewType sends to this layout,
                // so each general row gets one of these icons.
                switch (data.get(position).getPtype()) {
                    case "1":
                        vh.icon_type3.setImageResource(R.drawable.letter_2x);
                        break;
                    case "2":
                        vh.icon_type3.setImageResource(R.drawable.print_2x);
                        break;
                    case "3":
                        vh.icon_type3.setImageResource(R.drawable.package_s_2x);
                        break;
                    case "4":
                        vh.icon_type3.setImageResource(R.drawable.package_b_2x);
                        break;
                    case "5":
                        vh.icon_type3.setImageResource(R.drawable.post_2x);
                        break;
                    case "6":
                        vh.icon_type3.setImageResource(R.drawable.clothing);
                        break;
                }

                // The storage type is shown only when it is non-empty. Its text is cleared when
                // hidden.
                if(!TextUtils.isEmpty(data.get(index).getItem_storage_type())){
                    vh.textSaveType3.setVisibility(View.VISIBLE);
                    vh.textSaveType3.setText(data.get(index).getItem_storage_type());
                }else{
                    vh.textSaveType3.setVisibility(View.GONE);
                    vh.textSaveType3.setText("");
                }


                // Uses the same photo detection as the other rows, with INVISIBLE as the non-list
                // fallback.
                vh.textPic.setVisibility(View.INVISIBLE);
                Gson gson = new Gson();
                if(TextUtils.equals(data.get(index).getContactless_delivery_detail().getClass().getSimpleName(),"ArrayList")){
                    JSONArray arrLot = new JSONArray(gson.toJson(data.get(index).getContactless_delivery_detail()));
                    for (int i = 0; i < arrLot.length(); i++) {
                        JSONObject obj = arrLot.getJSONObject(i);
                        if (obj.has("photos")) {
                            if(obj.get("photos") instanceof JSONArray){
                                JSONArray pictures = obj.getJSONArray("photos");
                                if(pictures.length()>0){
                                    vh.textPic.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    vh.textPic.setVisibility(View.INVISIBLE);
                }

                vh.textPic.setOnClickListener(v -> {
                    seePic(index);
                });
                if(TextUtils.isEmpty(data.get(index).getRemark_display())){
                    vh.textOther.setVisibility(View.GONE);
                }else{
                    vh.textOther.setVisibility(View.VISIBLE);
                }
                vh.textOther.setOnClickListener(v -> {
                    seeNote(index);
                });
                // Same toggle as the other record rows: flip the flag, clear checkAll when
                // unchecking, and rebind the header and this row.
                vh.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        data.get(index).setCheck(!data.get(index).getCheck());
                        if(!data.get(index).getCheck())checkAll=false;
                        notifyItemChanged(0);
                        notifyItemChanged(index);
                    }
                });
            }

        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Position 0 is always the header, whatever entry 0 holds. Otherwise ptype "1" to "6" gives
     * GENERAL, "101" gives items_money, and any other value falls through to ITEM; for example,
     * ptype "7" yields 2.
     */
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return SELECTALL;
        }
        switch (data.get(position).getPtype()){
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
                return GENERAL;
            case "101":
                return items_money;
        }
        return ITEM;

    }

    /**
     * The count includes the placeholder entry at index 0, which is drawn as the header.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the header's checkbox image and its count text, looked up once when the view is
     * created.
     */
    private class SelectViewHolder extends RecyclerView.ViewHolder{
        ImageView checkbox;
        TextView textCount;
        SelectViewHolder(View itemView){
            super(itemView);
            checkbox=itemView.findViewById(androidx.appcompat.R.id.checkbox);
            textCount=itemView.findViewById(R.id.textCount);
        }
    }
    /**
     * Holds the views of the general-package layout, looked up once so that binding avoids
     * repeated findViewById calls.
     */
    private class GeneralViewHolder extends RecyclerView.ViewHolder{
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
        GeneralViewHolder(View itemView){
            super(itemView);
            checkbox2=itemView.findViewById(R.id.checkbox2);
            textFeature=itemView.findViewById(R.id.textFeature);
            icon_type3=itemView.findViewById(R.id.icon_type3);
            name3=itemView.findViewById(R.id.name3);
            intcode3=itemView.findViewById(R.id.intcode3);
            extcode3=itemView.findViewById(R.id.extcode3);
            ptype3=itemView.findViewById(R.id.ptype3);
            date3=itemView.findViewById(R.id.date3);
            note3=itemView.findViewById(R.id.note3);
            textOverDuel=itemView.findViewById(R.id.textOverDuel);
            textPic=itemView.findViewById(R.id.textPic);
            textOther=itemView.findViewById(R.id.textOther);
            textSaveType3=itemView.findViewById(R.id.textSaveType3);
        }
    }
    /**
     * Holds the views of the item layout, which adds item name, storage type and sender to the
     * general fields.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{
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
        TextView textOther;
        TextView textItemName;
        TextView textSaveType;
        TextView textSender;
        ItemViewHolder(View itemView){
            super(itemView);
            checkbox3=itemView.findViewById(R.id.checkbox3);
            icon_type3=itemView.findViewById(R.id.icon_type3);
            name3=itemView.findViewById(R.id.name3);
            intcode3=itemView.findViewById(R.id.intcode3);
            extcode3=itemView.findViewById(R.id.extcode3);
            ptype3=itemView.findViewById(R.id.ptype3);
            date3=itemView.findViewById(R.id.date3);
            note3=itemView.findViewById(R.id.note3);
            textSaveType3=itemView.findViewById(R.id.textSaveType3);
            textOverDuel=itemView.findViewById(R.id.textOverDuel);
            textPic=itemView.findViewById(R.id.textPic);
            textOther=itemView.findViewById(R.id.textOther);
            textItemName=itemView.findViewById(R.id.textItemName);
            textSaveType=itemView.findViewById(R.id.textSaveType);
            textSender=itemView.findViewById(R.id.textSender);
        }
    }

    /**
     * Holds the views of the layout used for ptype "101", including the box-number and lot
     * label/value pairs, the overdue text and the note button.
     */
    private class money_data extends RecyclerView.ViewHolder{
        ImageView checkbox;
        ImageView limit_icon;
        TextView name;
        TextView intcode;
        TextView extcode;
        TextView note;
        TextView descript_1;
        TextView descript_2;
        TextView descript_value_1;
        TextView descript_value_2;
        TextView date;
        TextView overdue;
        TextView textPic;
        TextView textView119;
        TextView textView120;
        TextView textView121;
        TextView textView122;
        TextView textNote2;
        money_data(View itemView){
            super(itemView);
            checkbox=itemView.findViewById(androidx.appcompat.R.id.checkbox);
            limit_icon=itemView.findViewById(R.id.limit_icon);
            name=itemView.findViewById(R.id.name);
            intcode=itemView.findViewById(R.id.intcode);
            extcode=itemView.findViewById(R.id.extcode);
            note=itemView.findViewById(R.id.note);
            descript_1=itemView.findViewById(R.id.descript_1);
            descript_2=itemView.findViewById(R.id.descript_2);
            descript_value_1=itemView.findViewById(R.id.descript_value_1);
            descript_value_2=itemView.findViewById(R.id.descript_value_2);
            date=itemView.findViewById(R.id.date);
            overdue=itemView.findViewById(R.id.overdue);
            textPic=itemView.findViewById(R.id.textPic);
            textView119=itemView.findViewById(R.id.textView119);
            textView120=itemView.findViewById(R.id.textView120);
            textView121=itemView.findViewById(R.id.textView121);
            textView122=itemView.findViewById(R.id.textView122);
            textNote2=itemView.findViewById(R.id.textNote2);
        }
    }

    /**
     * Opens a dialog titled "領件備註" with the entry's remark_display. The positive button has no
     * listener, so it only closes the dialog.
     */
    private void seeNote(int index) {
        new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                .setTitle("領件備註")
                .setMessage(new StringBuilder().append(data.get(index).getRemark_display()))
                .setPositiveButton(context.getString(R.string.確定), null)
                .show();
    }

    /**
     * Collects every photo of the entry into a MailPicBean and shows it in a bottom sheet. Each
     * photo adds its element's "time", so the time and pic lists stay the same length and stay
     * aligned; for example, an element timed t1 with two photos and one timed t2 with one photo
     * give time [t1, t1, t2] and pic [p1, p2, p3].
     */
    private void seePic(int index){
        try {
            Gson gson = new Gson();
            JSONArray dataArr=new JSONArray(gson.toJson(data.get(index).getContactless_delivery_detail()));
            MailPicBean bean=new MailPicBean();
            bean.extcode=data.get(index).getExtcode();
            bean.pTypeName=data.get(index).getPtype();
            ArrayList<String> timeList=new ArrayList<>();
            ArrayList<String> picList=new ArrayList<>();
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject obj = dataArr.getJSONObject(i);
                if (obj.has("photos")) {
                    if(obj.get("photos") instanceof JSONArray){
                        JSONArray pictures =obj.getJSONArray("photos");
                        for (int j = 0; j < pictures.length(); j++) {
                            // optString returns "" when an element has no "time", so alignment
                            // holds even then.
                            timeList.add(dataArr.getJSONObject(i).optString("time"));
                            picList.add(pictures.getString(j));
                        }
                    }
                }
            }
            bean.time=timeList;
            bean.pic=picList;
            BottomSheetMailPic bottomSheetMailPic=new BottomSheetMailPic().newInstance();
            Bundle bundle=new Bundle();
            // The bean travels to the bottom sheet as a Serializable argument under the key
            // "data".
            bundle.putSerializable("data", bean);
            bottomSheetMailPic.setArguments(bundle);
            // The context is cast to FragmentActivity to get its fragment manager, so this adapter
            // must be built with such an activity for the photo button to work.
            bottomSheetMailPic.show(((FragmentActivity)context).getSupportFragmentManager(),"ActionBottomDialog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the flag into every entry, including the placeholder at index 0, and sends no
     * notification. The header click follows it with notifyDataSetChanged.
     */
    public void setCheckAll(Boolean check) {
        for (getPackageDataBean.Msg item : data) {
            item.setCheck(check);
        }
    }

    // The first entry is the select-all header row and is not counted.
    private int calcSelectCount(){
        // Starts at -1 when entry 0 is checked, so the loop's count of that placeholder cancels
        // out. For example, a header placeholder plus three records, all checked, gives -1 + 4 =
        // 3.
        int size = 0;
        if(data.size()>0){
            if(data.get(0).getCheck())size--;
        }
        for (getPackageDataBean.Msg item : data) {
            if (item.getCheck()) size++;
        }
        return size;
    }
}
