/*
 * Lists contacts from a list of contact entities with name, phone, picture and a selected flag.
 * When select mode is off, tapping a row opens the contact info screen with the name and phone.
 * When it is on, each row shows a check icon and tapping toggles its flag; in single mode every
 * other selected contact is cleared first. Selection lives in the entities themselves, so getItem
 * returns the caller's choices.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.ActivityContactInfo;
import com.wellatec.ihome.mobile.release.ActivityContactList.contactEntityCustom;
import com.wellatec.td.mobile.release.R;

import java.util.List;

public class AdapterContactList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG="AdapterContactList";
    private Context context;
    private List<contactEntityCustom> data;
    /**
     * select shows the check icons and turns taps into toggles, and multiple allows more than one
     * selection. Neither may be null, since the bind code unboxes both.
     */
    private Boolean select=false,multiple=false;

    public AdapterContactList(Context context, List<contactEntityCustom> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Rebinds every row so the check icons appear or disappear at once.
     */
    public void setSelect(Boolean select,Boolean multiple){
        this.select=select;
        this.multiple=multiple;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setItem( List<contactEntityCustom> temp ){
        this.data=temp;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, whose entities carry the current selected flags.
     */
    public List<contactEntityCustom> getItem(){
        return  this.data;
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPersonIcon, checkBox3;
        TextView textContactName,textContactPhone;

        ItemViewHolder(View itemView) {
            super(itemView);
            imgPersonIcon = itemView.findViewById(R.id.imgPersonIcon);
            textContactName = itemView.findViewById(R.id.textContactName);
            textContactPhone = itemView.findViewById(R.id.textContactPhone);
            checkBox3 = itemView.findViewById(R.id.checkBox3);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_contact, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position) {

        try {

            if (holder instanceof ItemViewHolder) {

                int index=holder.getAdapterPosition();

                ((ItemViewHolder)holder).textContactName.setText( this.data.get(index).getName());
                ((ItemViewHolder)holder).textContactPhone.setText( this.data.get(index).getPhone());

                if(select){
                    ((ItemViewHolder)holder).checkBox3.setVisibility(View.VISIBLE);
                }else {
                    ((ItemViewHolder)holder).checkBox3.setVisibility(View.GONE);
                }
                // Shows the filled check when the contact is selected and the empty one otherwise.
                // It is set even when the icon is hidden, so it is correct as soon as select mode
                // turns on.
                Glide.with(context).load( (this.data.get(index).getSelect())?R.drawable.ic_baseline_check_circle_24:R.drawable.unselect_contact).into(  ((ItemViewHolder)holder).checkBox3 );

                holder.itemView.setOnClickListener(v -> {
                    if(select){ // 是否為選取聯絡人

                        // In single mode, tapping the contact that is already selected clears it,
                        // so no contact may be selected at all.
                        if(!multiple) { // 是否為多選
                            /**
                             * 單選
                             * @index 正在點選點
                             * 有選取的設置false
                             * */
                            for (int i = 0; i < data.size(); i++) {
                                if (i != index) {
                                    if (data.get(i).getSelect()) {
                                        data.get(i).setSelect(false);
                                        notifyItemRangeChanged(i, 1);
                                    }
                                }
                            }
                        }
                        // Toggles only the tapped row and redraws just that row, not the whole
                        // list.
                        data.get(index).setSelect(!data.get(index).getSelect());
                        notifyItemRangeChanged(index,1);

                    }else { // 查看聯絡人資訊頁面
                        // Passes only the name and phone as extras.
                        Intent intent=new Intent(context, ActivityContactInfo.class);
                        intent.putExtra("name",data.get(index).getName());
                        intent.putExtra("phone",data.get(index).getPhone());

                        context.startActivity(intent);
                    }

                });


                // Reduces a stored value such as "[data:image/png;base64,X]" to "X" by removing
                // brackets and PNG or JPEG data-URI prefixes. The click listener is set before
                // this step, so a null picture, which throws here, still leaves the row tappable.
                String temp=  data.get(index).getPic().replaceAll("\\[","")
                        .replaceAll("]","")
                        .replaceAll("data:image\\/png;base64,","")
                        .replaceAll("data:image\\/jpeg;base64,","");
                // Only the first comma-separated part is decoded. Invalid Base64 throws
                // IllegalArgumentException, which the outer catch logs, leaving the image unset.
                String[] pic=temp.split(",");
                Glide.with(context)
                        .load( (pic.length>0)? (Object) Base64.decode(pic[0], Base64.DEFAULT):(Object) R.drawable.user_empty )
                        .apply(new RequestOptions()
                                .circleCrop()
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.user_empty)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .into(((ItemViewHolder)holder).imgPersonIcon);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Uses the default from RecyclerView.Adapter, which gives no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

}
