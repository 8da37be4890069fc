/*
 * A script-facing list component backed by a DragRecyclerView and a DragAdapter. onCreate builds
 * the adapter from the context's object pool and attaches it with a vertical linear layout. Script
 * code then sets the item count through refresh and registers create, update and move callbacks,
 * and onDestroy releases the adapter's callbacks. setOnCreate, setOnUpdate and setOnItemMove need
 * onCreate to have run, because they use adapter without a null check.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.ui.widget.draglist.DragAdapter;
import com.didiglobal.express.driver.ui.widget.draglist.DragRecyclerView;

@Component("HMDragList")
public class HMDragList extends HMBase<DragRecyclerView> {
    /**
     * Taken from hummerContext.r() in the constructor and handed to the DragAdapter in onCreate.
     */
    private final ObjectPool instanceManager;
    private DragAdapter adapter;
    @JsProperty("onCreate")
    private JSCallback onCreate;

    @JsProperty("onUpdate")
    private JSCallback onUpdate;

    @JsProperty("onItemMove")
    private JSCallback onItemMove;

    @JsProperty("onItemMoveEnd")
    private JSCallback onItemMoveEnd;

    public HMDragList(HummerContext hummerContext, JSValue hummerEntity, String viewId) {
        super(hummerContext, hummerEntity, viewId);
        this.instanceManager = hummerContext.r();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = new DragAdapter(this.getContext(), instanceManager);
        this.getView().setDragAdapter(adapter);
        // Capping the recycled pool for view type 0 at zero means item views of that type are not
        // kept for reuse once they leave the screen.
        this.getView().getRecycledViewPool().setMaxRecycledViews(0,0);
        this.getView().setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is still null if onCreate never ran, hence the guard.
        if (adapter != null) {
            adapter.releaseCallbacks();
        }
    }


    @Override
    public DragRecyclerView createViewInstance(Context context) {
        return new DragRecyclerView(context);
    }

    @JsMethod("refresh")
    public void refresh(int size) {
        // Calls made before onCreate are ignored, unlike the callback setters.
        if (adapter != null) {
            adapter.setItemCount(size);
        }
    }

    @JsMethod("scrollToPosition")
    public void scrollToPosition(int position) {
        this.getView().scrollToItem(position);
    }

    public void setOnUpdate(JSCallback jsCallback) {
            adapter.setUpdateCallback(jsCallback);
    }

    public void setOnCreate(JSCallback jsCallback) {
      adapter.setCreateCallback(jsCallback);
    }

    public void setOnItemMoveEnd(JSCallback jsCallback) {
       // Unlike the other callbacks, this one is stored on the DragRecyclerView itself and not on
       // the adapter.
       this.getView().setOnItemMoveEnd(jsCallback);
    }

    public void setOnItemMove(JSCallback jsCallback) {
        adapter.setItemMoveCallback(jsCallback);
    }
}
