package com.draberio.common.router.core;

import com.draberio.common.router.model.DRNPageInfo;
import com.draberio.common.router.model.DRNPopInfo;
import com.draberio.common.router.model.DRNPopToPageInfo;
import com.draberio.common.router.model.DRNRouterRequest;
import com.facebook.react.bridge.Promise;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DRN 路由委托接口
 *
 * 该接口定义了路由跳转的核心功能
 */
public interface DRNRouterDelegate {

    /**
     * 跳转到指定页面
     */
    void navigateTo(@NotNull DRNRouterRequest request, @Nullable Promise promise);

    /**
     * 替换页面
     */
    void redirectTo(@NotNull DRNRouterRequest request, @Nullable Promise promise);

    /**
     * 关闭页面
     */
    void pop(@NotNull DRNPopInfo info, @Nullable Promise promise);

    /**
     * 返回到指定页面
     */
    boolean popToPage(@NotNull DRNPopToPageInfo request);

    /**
     * 获取栈顶页面信息
     */
    @Nullable
    DRNPageInfo getTopDRNPageInfo();

    /**
     * 获取页面信息
     */
    @NotNull
    List<DRNPageInfo> getCurrentPages(@NotNull String bundleName) throws InterruptedException;

}
