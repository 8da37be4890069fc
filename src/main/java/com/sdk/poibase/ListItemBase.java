package com.sdk.poibase;

/**
 * 列表中的数据单元接口
 */
public interface ListItemBase {
    /**
     * Layout id for the regular item. getLayoutIdForV6 gives the 6.0 variant.
     */
    int getLayoutId();

    /**
     * 获取对应6.0Item布局的id
     *
     * @return int
     */
    int getLayoutIdForV6();
}
