/*
 * Adapter for a RecyclerView of route preferences, each built in code as an icon above a name.
 * currentPrefer decides which item gets the selected icon and blue text. A click reports the
 * item's mPreferValue to the listener but does not change currentPrefer. To move the highlight,
 * the caller must call setCurrentPrefer and then refresh the list.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The grid of route preferences: icon and name per preference, the current one highlighted. */
public class PreferItemsAdapter extends RecyclerView.Adapter<PreferItemsAdapter.ViewHolder> {

    public interface ClickPreferListener {
        void onClickPrefer(int preferId);
    }

    private final Context context;
    /**
     * Kept as given, not copied; getItemCount treats null as an empty list.
     */
    private final List<RouteSortModel> items;
    /**
     * Compared with each model's mPreferValue; when it matches none, no item is highlighted.
     */
    private int currentPrefer;
    private ClickPreferListener clickPreferListener;

    public PreferItemsAdapter(Context context, List<RouteSortModel> items, int currentPrefer) {
        this.context = context;
        this.items = items;
        this.currentPrefer = currentPrefer;
    }

    public void setClickPreferListener(ClickPreferListener listener) {
        this.clickPreferListener = listener;
    }

    /**
     * Only stores the value; rows already bound keep their look until they are bound again.
     */
    public void setCurrentPrefer(int prefer) {
        this.currentPrefer = prefer;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(LinearLayout item, ImageView icon, TextView name) {
            super(item);
            this.icon = icon;
            this.name = name;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // 8 dp converted to pixels; at density 2.0 that is 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        item.addView(icon);
        item.addView(name);
        return new ViewHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RouteSortModel model = items.get(position);
        // Each bind sets both the icon and the text color from the selection, so a recycled row
        // never keeps a stale highlight.
        boolean selected = model.mPreferValue == currentPrefer;
        holder.icon.setImageResource(model.getIconResource(selected));
        holder.name.setText(model.mItemName);
        holder.name.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        // The listener is read at click time, so it may be set after binding. The click reports
        // the preference value, not the position.
        holder.itemView.setOnClickListener(v -> {
            if (clickPreferListener != null) {
                clickPreferListener.onClickPrefer(model.mPreferValue);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
