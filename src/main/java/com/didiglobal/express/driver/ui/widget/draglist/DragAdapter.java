/*
 * Connects a RecyclerView to script callbacks. The list size is set from outside through
 * setItemCount. Each holder's view comes from the object that the create callback returns, and
 * binding passes the position and that object to the update callback. Drag moves are both shown in
 * the list and forwarded to the move callback. The recyclerView field is set on attach and cleared
 * on detach, and the three callbacks are freed through releaseCallbacks.
 */
package com.didiglobal.express.driver.ui.widget.draglist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.hummer.component.list.ListUtil;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.HMBase;

/**
 * 适配器
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.ViewHolder> implements OnItemChangeListener {
    public RecyclerView recyclerView;
    public final Context context;
    public final ObjectPool instancePool;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public HMBase base;

        public ViewHolder(HMBase hmBase) {
            // With no component, a bare View built from the adapter's context stands in, so
            // RecyclerView still gets a non-null item view; such holders return null from
            // getJsValue and are never bound.
            super(hmBase == null ? new View(context) : hmBase.getView());
            // This reads the adapter's recyclerView field, so it relies on
            // onAttachedToRecyclerView having run before any holder is created.
            applyLayoutParams(itemView);
            base = hmBase;
        }

        @Nullable
        public JSValue getJsValue() {
            return base == null ? null : base.getJSValue();
        }
    }

    public DragAdapter(Context context, ObjectPool instanceManager) {
        this.context = context;
        this.instancePool = instanceManager;
    }

    public JSCallback createCallback;

    public JSCallback updateCallback;
    public JSCallback itemMoveCallback;

    public int itemCount;

    /**
     * Each callback is released only if set; the fields keep their references afterwards.
     */
    public void releaseCallbacks() {
        if (createCallback != null) {
            createCallback.release();
        }
        if (updateCallback != null) {
            updateCallback.release();
        }
        if (itemMoveCallback != null) {
            itemMoveCallback.release();
        }
    }

    public void setCreateCallback(JSCallback createCallback) {
        this.createCallback = createCallback;
    }

    public void setItemMoveCallback(JSCallback itemMoveCallback) {
        this.itemMoveCallback = itemMoveCallback;
    }

    public void setUpdateCallback(JSCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no create callback there is nothing to build, so an empty holder is returned.
        if (createCallback == null) {
            return new ViewHolder(null);
        }

        Object result = createCallback.call(viewType);
        // A result that is not a JSValue also gives an empty holder instead of failing the cast
        // below.
        if (!(result instanceof JSValue)) {
            return new ViewHolder(null);
        }

        JSValue item = (JSValue) result;
        item.protect();

        // The objID read from the returned object is looked up in instancePool, and the result is
        // cast to HMBase.
        long objID = item.getLong("objID");
        HMBase hmBase = (HMBase) instancePool.c(objID);
        return new ViewHolder(hmBase);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Empty holders and a missing update callback both skip binding.
        if (updateCallback == null || holder.getJsValue() == null) {
            return;
        }

        updateCallback.call(position, holder.getJsValue());
    }

    @Override
    public int getItemCount() {
        // The count comes only from setItemCount, not from any backing data list.
        return itemCount;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // Only a count is known, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The list moves the view first, then the script is told; for example, dragging from 2 to
        // 5 calls itemMoveCallback(2, 5).
        notifyItemMoved(fromPosition, toPosition);
        if (itemMoveCallback != null) {
            itemMoveCallback.call(fromPosition, toPosition);
        }
    }

    public final void applyLayoutParams(View view) {
        // Vertical lists give items full width and content height; any other orientation gives
        // content width and full height.
        boolean isVertical = ListUtil.c(recyclerView.getLayoutManager());
        ViewGroup.LayoutParams itemParams = isVertical
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(itemParams);
    }
}
