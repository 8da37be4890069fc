// Stand-in for the Hummer SDK (com.didi.hummer): the script's "List", a recycler of script-made cells.
package com.didi.hummer.component.list;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

public class List extends HMBase<RecyclerView> {
    public List(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected RecyclerView createViewInstance(Context context) {
        RecyclerView view = new RecyclerView(context);
        // Always vertical and linear here; Hummer's List can also lay out grids and waterfalls.
        view.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }
}
