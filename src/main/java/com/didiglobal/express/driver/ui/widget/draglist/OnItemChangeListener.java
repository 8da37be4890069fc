package com.didiglobal.express.driver.ui.widget.draglist;

/**
 * 数据源变化监听
 */
public interface OnItemChangeListener {

    /**
     * 数据位置变动
     *
     * @param fromPosition 初始位置
     * @param toPosition 目标位置
     */
    void onItemMove(int fromPosition, int toPosition);

}
