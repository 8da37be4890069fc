/*
 * A horizontal RecyclerView that creates its own UniversalPayThirdAdapter and passes item,
 * loading-state and click-listener calls straight to it. Callers never reach the adapter directly,
 * so all data changes go through these three methods.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.onecar.view.listener.OnPayMethodClickListener;

import java.util.List;

/**
 * 横向三方支付列表
 */
public class UniversalPayThirdView extends RecyclerView {
    private LinearLayoutManager mLayoutManager;
    private UniversalPayThirdAdapter adapter;

    public UniversalPayThirdView(Context context) {
        this(context, null);
    }

    public UniversalPayThirdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalPayThirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Runs from the three-argument constructor, which the other two constructors call, so the
     * adapter and layout manager exist before any public method can be called.
     */
    private void initView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        adapter = new UniversalPayThirdAdapter();

        setLayoutManager(mLayoutManager);
        setAdapter(adapter);
        addItemDecoration(new ThirdPayItemDecoration());
    }

    public void setLoadingItem(int position) {
        adapter.setLoadingItem(position);
    }

    public void setItems(List<UniversalPayItemModel> items) {
        adapter.setItems(items);
    }

    public void setOnPayMethodClickListener(OnPayMethodClickListener listener) {
        adapter.setOnPayMethodClickListener(listener);
    }
}
