package com.didi.dimina.container.mina;

import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.page.IPageHost;

import java.util.List;

/**
 * 页面管理接口，定义页面堆栈操作方法
 */
public interface IDMNavigator extends Cloneable {

    /**
     * 获取当前栈顶页面实例，可能为NULL
     *
     * @return IPageHost实例或NULL
     */
    IPageHost getCurrentPage();

    /**
     * 获取页面栈
     *
     * @return 页面实例列表
     */
    List<IPageHost> getPageStack();

    /**
     * 返回n个页面
     *
     * @param delta        页面个数
     * @param startTimeSpy 起始时间
     * @param action       执行
     * @return 是否成功
     */
    boolean navigateBack(int delta, int startTimeSpy, NavigateConfig action);

    /**
     * 根据路由获取页面实例
     *
     * @param route 页面路由
     * @return 对应实例或NULL
     */
    IPageHost getPageByRoute(String route);

    /**
     * 清除页面栈
     */
    void clearPages();

    /**
     * 导航到新页面（不销毁当前页面）
     *
     * @param route        页面路由
     * @param startTimeSpy 开始时间
     * @param action       执行
     * @return 是否成功
     */
    boolean navigateTo(int route, int startTimeSpy, NavigateConfig action);

    /**
     * 重定向到新页面（替换当前页面）
     *
     * @param route        页面路由
     * @param startTimeSpy 开始时间
     * @param action       执行
     * @return 是否成功
     */
    boolean redirectTo(int route, int startTimeSpy, NavigateConfig action);

    /**
     * 关闭指定页面
     *
     * @param pageId 页面ID
     * @return 是否成功
     */
    boolean closePage(int pageId);

    /**
     * 克隆页面管理器
     *
     * @return 克隆对象
     */
    IDMNavigator clone() throws CloneNotSupportedException;

    /**
     * 通过栈索引获取页面实例
     *
     * @param index 页面在栈中的位置
     * @return 页面实例或NULL
     */
    IPageHost getPageAt(int index);

    /**
     * 判断页面是否可见
     *
     * @param pageId 页面ID
     * @return 是否可见
     */
    boolean isPageVisible(int pageId);

    /**
     * 关闭所有页面并打开指定页面
     *
     * @param pageId       页面ID
     * @param startTimeSpy 开始时间
     * @param action       执行
     * @return 是否成功
     */
    boolean reLaunch(int pageId, int startTimeSpy, NavigateConfig action);

    /**
     * 判断是否可以返回
     *
     * @return 是否可以返回
     */
    boolean canGoBack();

    /**
     * 返回n个页面
     *
     * @param delta        页面个数
     * @param startTimeSpy 开始时间
     * @param action       执行
     * @return 是否成功
     */
    boolean navigateBackBy(int delta, int startTimeSpy, int action);

    /**
     * 跳转到 tabBar 页面
     *
     * @param tabBarRoute  路由地址
     * @param startTimeSpy 开始时间
     * @param action       执行
     * @return 是否成功
     */
    boolean switchTab(int tabBarRoute, int startTimeSpy, NavigateConfig action);
}
