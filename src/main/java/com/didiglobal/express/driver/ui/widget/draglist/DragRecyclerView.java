/*
 * Each construction attaches an ItemTouchHelper driven by the inner DragCallback. During a drag,
 * every onMove step reports the swap to the adapter set by setDragAdapter and records the first
 * from position and the latest to position. When the drag ends, clearView passes that pair to the
 * JS callback and resets both. Swiping is turned off, and the drag axis follows the layout
 * manager's orientation.
 */
package com.didiglobal.express.driver.ui.widget.draglist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.hummer.core.engine.JSCallback;

/**
 * A list whose rows are reordered by long-press dragging: each step of a drag goes to the
 * adapter's onItemMove, and the end of a drag to the onItemMoveEnd callback with the start and
 * end positions.
 */
public class DragRecyclerView extends RecyclerView {

    private OnItemChangeListener itemChangeListener;
    private JSCallback itemMoveEndCallback;
    /**
     * NO_POSITION in both fields means no drag is under way.
     */
    private int dragFrom = NO_POSITION;
    private int dragTo = NO_POSITION;

    public DragRecyclerView(@NonNull Context context) {
        // Delegates, so the drag helper is attached in one place only.
        this(context, null);
    }

    public DragRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setDragAdapter(DragAdapter adapter) {
        // The same object serves as both the list adapter and the move listener.
        itemChangeListener = adapter;
        setAdapter(adapter);
    }

    public void setOnItemMoveEnd(JSCallback callback) {
        itemMoveEndCallback = callback;
    }

    public void scrollToItem(int position) {
        scrollToPosition(position);
    }

    private final class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            LayoutManager lm = recyclerView.getLayoutManager();
            // A layout manager that is not a LinearLayoutManager drags vertically; a
            // LinearLayoutManager drags along its own orientation.
            boolean vertical = !(lm instanceof LinearLayoutManager)
                    || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
            int dragFlags = vertical
                    ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // The swipe flags are 0, so a swipe never starts and onSwiped stays empty.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder,
                              @NonNull ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // A holder that has lost its adapter position refuses the step, and the helper does
            // not move it.
            if (from == NO_POSITION || to == NO_POSITION) {
                return false;
            }
            // Dragging row 2 down past rows 3 and 4 calls onMove(2,3) and then (3,4); dragFrom
            // stays 2 and dragTo ends at 4, so the callback gets (2, 4).
            if (dragFrom == NO_POSITION) {
                dragFrom = from;
            }
            dragTo = to;
            if (itemChangeListener != null) {
                itemChangeListener.onItemMove(from, to);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A long press that never moved leaves dragFrom at NO_POSITION, so no end callback
            // fires.
            if (dragFrom != NO_POSITION && itemMoveEndCallback != null) {
                itemMoveEndCallback.call(dragFrom, dragTo);
            }
            // The reset lets the next drag record its own starting position.
            dragFrom = NO_POSITION;
            dragTo = NO_POSITION;
        }
    }
}
