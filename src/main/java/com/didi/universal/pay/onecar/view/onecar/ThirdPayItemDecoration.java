/*
 * Spaces the tiles of a horizontal RecyclerView by insetting each tile on its left and right.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.universal.pay.onecar.R;

/**
 * Gap between the outside channel tiles of the horizontal list.
 */
public class ThirdPayItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reads dp_5 on each call and truncates it to whole pixels, so 7.5px becomes 7.
        int gap = (int) view.getResources().getDimension(R.dimen.dp_5);
        // Both sides get the gap, so neighbouring tiles sit two gaps apart; top and bottom stay
        // zero.
        outRect.set(gap, 0, gap, 0);
    }
}
