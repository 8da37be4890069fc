// Stand-in for the Hummer SDK (com.didi.hummer): a PagerAdapter that builds its pages through holders.
package com.didi.hummer.component.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class ReusePagerAdapter<VH extends ReusePagerAdapter.Holder> extends PagerAdapter {

    public static class Holder {
        public final View itemView;

        public Holder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** The number of pages. */
    public abstract int b();

    /** Binds a holder to a position. */
    public abstract void c(VH holder, int position);

    /** Creates the holder of a position. */
    public abstract VH d(ViewGroup parent, int position);

    @Override
    public int getCount() {
        return b();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VH holder = d(container, position);
        c(holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
