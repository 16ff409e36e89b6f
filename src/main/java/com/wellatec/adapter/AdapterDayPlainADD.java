/*
 * Shows a row of attachments, each a map with "name", "file" and, for images, "path". The
 * constructor and setItem both move the first entry with file "1" to the front. That entry then
 * shows a file icon, while entries with file "0" load the image at their path. The delete button
 * removes its entry, and removing position 0 sets the public delete_file flag for the caller to
 * read.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.wellatec.td.mobile.release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterDayPlainADD extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<HashMap<String,String>> items;
    /**
     * Set to true when the row at position 0 is deleted; nothing in this class sets it back to
     * false.
     */
    public Boolean delete_file=false;

    public AdapterDayPlainADD(Context context, ArrayList<HashMap<String,String>> items) {
        this.context=context;
        // move the first file entry to the front
        for(int i=0;i<items.size();i++){
            if(TextUtils.equals(items.get(i).get("file"),"1")){
                // Inserting shifts the original one place right, so it is removed at i+1: [A, B,
                // F] becomes [F, A, B, F], then [F, A, B]. Only the first match moves.
                items.add(0,items.get(i));
                i++;
                items.remove(i);
                break;
            }
        }
        // The argument list itself is reordered and kept, so the caller sees the new order.
        this.items = items;
    }

    public ArrayList<HashMap<String,String>> getData() {
        return items;
    }

    /**
     * Applies the same move-to-front step as the constructor, then keeps temp itself.
     */
    public void setItem(ArrayList<HashMap<String,String>> temp ){
        for(int i=0;i<temp.size();i++){
            if(TextUtils.equals(temp.get(i).get("file"),"1")){
                temp.add(0,temp.get(i));
                i++;
                temp.remove(i);
                break;
            }
        }
        this.items=temp;
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img_background,imgDelete;
        TextView textbackground;

        ItemViewHolder(View itemView) {
            super(itemView);
            img_background = itemView.findViewById(R.id.img_background);
            imgDelete = itemView.findViewById(R.id.img_delete);
            textbackground = itemView.findViewById(R.id.textbackground);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加入 layout 的itme
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_image_items, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            if (holder instanceof ItemViewHolder) {

                int index=holder.getAdapterPosition();
                ((ItemViewHolder)holder).textbackground.setText(items.get(index).get("name"));
                ((ItemViewHolder)holder).textbackground.getBackground().setAlpha(128);

                // Image entries skip both the disk and the memory cache, so the file at path is
                // read again on every bind. Any other value of file, including a missing one,
                // shows the file icon.
                if(TextUtils.equals(items.get(index).get("file"),"0")){
                    Glide.with(context)
                            .load( items.get(index).get("path") )
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                            )
                            .into(((ItemViewHolder)holder).img_background);
                }
                else {
                    Glide.with(context)
                            .load( R.drawable.file_icon )
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            )
                            .into(((ItemViewHolder)holder).img_background);
                }



                ((ItemViewHolder)holder).imgDelete.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Removes by the index captured at bind time. Rebinding every row
                        // afterwards gives each holder a fresh index for its next tap.
                        items.remove(index);
                        notifyDataSetChanged();
                        // After the reordering, position 0 holds the first file entry when there
                        // is one; with no file entries it is an image, and the flag is still set.
                        if(index==0){
                            delete_file=true;
                        }
                    }
                });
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
        return items.size();
    }


}
