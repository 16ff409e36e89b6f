/*
 * Shows parcel photos in a list, each row pairing the text in times with the image in pics at the
 * same index, with the image loaded by Glide.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellatec.td.mobile.release.R;

import java.util.ArrayList;

/** One row per parcel photo: the time it was taken and the photo. */
public class RecyclerViewAdapterMailPic extends RecyclerView.Adapter<RecyclerViewAdapterMailPic.PicViewHolder> {
    private final Context context;
    /**
     * Parallel lists: entry i of times labels entry i of pics, so times must be at least as long
     * as pics.
     */
    private final ArrayList<String> times, pics;

    public RecyclerViewAdapterMailPic(Context context, ArrayList<String> times, ArrayList<String> pics) {
        this.context = context;
        this.times = times;
        this.pics = pics;
    }

    static class PicViewHolder extends RecyclerView.ViewHolder {
        final TextView textTime;
        final ImageView imagePic;

        PicViewHolder(View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.textTime);
            imagePic = itemView.findViewById(R.id.imagePic);
        }
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_mail_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
        holder.textTime.setText(times.get(position));
        // Each pics entry goes to Glide as a string, such as a URL or a path; a failed load shows
        // image_no_data.
        Glide.with(context).load(pics.get(position)).error(R.drawable.image_no_data).into(holder.imagePic);
    }

    @Override
    public int getItemCount() {
        // The row count follows pics alone, so a shorter times list throws
        // IndexOutOfBoundsException when that row is bound.
        return pics.size();
    }
}
