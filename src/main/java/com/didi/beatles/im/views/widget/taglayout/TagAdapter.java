package com.didi.beatles.im.views.widget.taglayout;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies tag views to a tag container; onSelectView reports selection changes, and
 * getChildMiniWidth should match the minimum width of the layout from onCreateView.
 */
public abstract class TagAdapter {

    /**
     * 获取item数量
     *
     * @return item数量
     */
    public abstract int getItemCount();

    /**
     * 创建标签布局
     *
     * @return 创建的标签布局
     */
    @NotNull
    public abstract View onCreateView(@NotNull ViewGroup parent);

    /**
     * 绑定数据
     *
     * @param view     标签子布局
     * @param position item位置
     */
    public abstract void onBindView(@NotNull View view, int position);

    /**
     * 标签是否被选择，子类创建标签的容器中，标签是否被选择在这里回调
     *
     * @param view       标签子布局
     * @param isSelected 标签是否被选择
     */
    public abstract void onSelectView(@NotNull View view, boolean isSelected);

    /**
     * 获取标签子布局最小宽度，应该和标签创建时的布局最小大小相吻合
     */
    public abstract int getChildMiniWidth(@NotNull View view);
}
