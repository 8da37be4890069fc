/*
 * Pager adapter that builds one banner page per entry of data. If a JS callback is set, it is
 * called with a position and must return a value whose objID names a view in the object pool. With
 * no callback, or when that lookup fails, the page is an ImageView that loads the entry's string
 * as a URL. setData resets itemViews to one null slot per entry, and d fills a slot with the
 * pool's view the first time that position is built. instantiateItem builds the holder through d,
 * binds it through c and adds its view to the container.
 */
package com.didi.hummerx.comp.viewpager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.hummer.adapter.HummerAdapter;
import com.didi.hummer.adapter.imageloader.IImageLoaderAdapter;
import com.didi.hummer.component.viewpager.ReusePagerAdapter;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummerx.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends ReusePagerAdapter<BannerPagerAdapter.ViewHolder> {

    public static final int MAX_VALUE = 100000;

    public List<Object> data = new ArrayList<>();
    /**
     * Runs parallel to data: slot i holds the JS-built view cached for page i, or null until d
     * first builds it.
     */
    public List<View> itemViews = new ArrayList<>();

    public boolean loopEnabled;
    public ObjectPool objectPool;
    public Context context;

    public OnItemClickListener itemClickListener;
    public JSCallback callback;


    public BannerPagerAdapter(Context context, ObjectPool objectPool) {
        this.context = context;
        this.objectPool = objectPool;
    }

    private int realPosition(int position) {
        return position;
    }


    /**
     * A null entry or one whose toString is empty gets a blank View, so every position still has a
     * page.
     */
    private View createImageView(int position) {
        Object item = data.get(position);
        if (item == null) {
            return new View(context);
        }

        String url = item.toString();
        if (TextUtils.isEmpty(url)) {
            return new View(context);
        }

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        getImageLoader(((HummerContext) context)).e(url, imageView);
        return imageView;
    }

    /**
     * Returns the number of data entries, so an empty list yields zero pages.
     */
    @Override
    public int b() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder viewHolder = this.d(container, position);
        // The holder is tagged on its view and given its position before c runs, because c reads
        // holder.position.
        viewHolder.itemView.setTag(R.id.holder_id, viewHolder);
        viewHolder.position = position;
        this.c(viewHolder, position);
        container.addView(viewHolder.itemView);
        // The page's view itself is returned as the key for this position.
        return viewHolder.itemView;
    }

    @Override
    public void c(ViewHolder holder, int position) {
        // A JS-backed holder is passed back to the callback as (position, value); d calls the same
        // callback with the position alone.
        if (callback != null && holder.value != null) {
            callback.call(holder.position, holder.value);
        } else {
            if (holder.itemView instanceof ImageView) {
                // An ImageView only exists for a non-null entry with a non-empty string, so
                // toString here has a value to reload.
                String url = data.get(holder.position).toString();
                if (!TextUtils.isEmpty(url)) {
                    getImageLoader(((HummerContext) context))
                            .e(url, ((ImageView) holder.itemView));
                }
            }
        }
    }

    @Override
    public ViewHolder d(ViewGroup parent, int position) {
        int realPosition = realPosition(position);
        if (callback == null) {
            return new ViewHolder(createImageView(realPosition), null);
        } else {
            // The callback's result is cast to JSValue; a null result falls back to an image page.
            JSValue jsValue = ((JSValue) callback.call(realPosition));
            if (jsValue == null) {
                return new ViewHolder(createImageView(realPosition), null);
            }
            jsValue.protect();
            HMBase hmBase = (HMBase) objectPool.c(jsValue.getLong("objID"));
            if (hmBase == null || hmBase.getView() == null) {
                return new ViewHolder(createImageView(realPosition), null);
            } else {
                // Only the first build of a position stores the pool's view; later builds reuse
                // the cached view even if the callback returned another object. itemViews must
                // already be sized by setData, or get throws.
                View view = itemViews.get(position);
                if (view == null) {
                    itemViews.remove(position);
                    itemViews.add(position, hmBase.getView());
                }
                return new ViewHolder(itemViews.get(position), jsValue);
            }
        }
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    /**
     * The entries are copied in, so later changes to the caller's list do not reach the adapter;
     * the view cache is reset to match before notifying.
     */
    public void setData(List<Object> data) {
        this.data.clear();
        this.data.addAll(data);
        this.itemViews.clear();
        for (Object o : data) {
            this.itemViews.add(null);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    private static IImageLoaderAdapter getImageLoader(HummerContext hummerContext) {
        return HummerAdapter.d(hummerContext.q());
    }

    /**
     * When bound in c, a holder with a JS value hands (position, value) to the callback; otherwise
     * an ImageView reloads its entry's URL.
     */
    public class ViewHolder extends ReusePagerAdapter.Holder {

        /**
         * Set by instantiateItem and read both by c and by click handling.
         */
        public int position;

        public JSValue value;

        public ViewHolder(View itemView, JSValue value) {
            super(itemView);
            this.value = value;
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }
}
