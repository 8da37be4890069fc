/*
 * Shows a list of bitmaps as thumbnail rows in a RecyclerView, each with a delete icon.
 * onCreateViewHolder inflates the item layout, and ViewHolder caches its two image views.
 * onBindViewHolder loads each bitmap through Glide and wires click handlers that look up the
 * position at click time before calling the optional photo or delete listener. The adapter never
 * removes items itself: the delete listener gets only an index, so the caller must change the list
 * and then call setPhotos or a notify method.
 */
package com.didiglobal.express.driver.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表adapter
 */
public class PhotoItemsAdapter extends RecyclerView.Adapter<PhotoItemsAdapter.ViewHolder> {

    public static final String TAG = "BNPreferItemsAdapter";
    /**
     * Holds the caller's list by reference. Later changes to it show on the next bind, but the
     * adapter is not notified of them.
     */
    public List<Bitmap> photos;
    public Context       context;
    public OnDeleteClickListener deleteClickListener;
    public OnPhotoClickListener photoClickListener;

    public PhotoItemsAdapter(Context context, ArrayList<Bitmap> photos){
        this.context = context;
        this.photos = photos;
    }

    /**
     * Swaps the reference and rebinds every row through notifyDataSetChanged, so item-level
     * animations are lost.
     */
    public void setPhotos(ArrayList<Bitmap> photos){
        this.photos = photos;
        notifyDataSetChanged();
    }

    public interface OnDeleteClickListener {
        void onItemDelete(int index);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(Bitmap bitmap);
    }

    public void setDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView")final int position) {
        // Matches getItemCount, which reports zero rows in this case, so normally no bind reaches
        // here.
        if(ListUtil.isEmpty(photos)){
            return;
        }

        Bitmap bitmap = photos.get(position);
        Glide.with(context)
                .load(bitmap)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .into(holder.photoView);

        // Holders are recycled, so both listeners are reattached on every bind to capture the
        // current holder.
        holder.photoView.setOnClickListener(v -> {
            // 在点击时基于ViewHolder获取adapterPosition, 防止获取到无效index
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION occurs when the row was removed or the data changed and layout has not
            // caught up yet.
            if(adapterPosition == RecyclerView.NO_POSITION || ListUtil.isEmpty(photos)){
                return;
            }
            if (photoClickListener != null) {
                photoClickListener.onPhotoClick(photos.get(adapterPosition));
            }
        });

        holder.deleteView.setOnClickListener(v -> {
            // 在点击时基于ViewHolder获取adapterPosition, 防止错删
            int adapterPosition = holder.getAdapterPosition();
            // Unlike the photo path, this does not check the list; it passes only the index to the
            // owner.
            if(adapterPosition == RecyclerView.NO_POSITION){
                return;
            }
            if (deleteClickListener != null) {
                deleteClickListener.onItemDelete(adapterPosition);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_item_photo, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        if(ListUtil.isEmpty(photos)){
            return 0;
        }
        return photos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public ImageView deleteView;

        public ViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_item_photo);
            deleteView = view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Drops the listeners and the context. Binding and inflating both use the context, so call
     * this only once the adapter will not bind or create rows again.
     */
    public void release() {
        deleteClickListener = null;
        photoClickListener = null;
        this.context = null;
    }
}
