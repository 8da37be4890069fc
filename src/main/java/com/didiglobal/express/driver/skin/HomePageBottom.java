/*
 * Model for one home tab-bar item's skin fields. The has* checks tell whether a field holds a
 * local file path starting with "/" or a colour starting with "#". Image fields begin with "/"
 * only after a completed download has replaced their URL with the absolute local path.
 */
package com.didiglobal.express.driver.skin;

import com.didiglobal.express.driver.utils.StringUtil;

import java.io.Serializable;

public class HomePageBottom implements Serializable {
    /**
     * Tab identifiers; nothing in this class compares against them.
     */
    public static final String TAB_ORDER = "order";

    public static final String TAB_TASK = "task";

    public static final String TAB_MESSAGE = "message";

    public static final String TAB_PERSONAL = "personal";
    /**
     * 资源位id
     */
    public String requestResourceId;
    /**
     * 资源位ID
     */
    public int resourceId;

    /**
     * 资源位名称
     */
    public String resourceName;

    /**
     * 资源位md5
     */
    public String md5;

    /**
     * 资源位渲染类型：multi  / single
     */
    public String resourceType;

    /**
     * tabbar通过数字角标提示
     */
    public String buttonTips;

    /**
     * 按钮图片、tips皮肤
     */
    public String buttonImg;

    /**
     * 按钮标题
     */
    public String buttonTitle;

    /**
     * 整个tabbar颜色
     */
    public String tabColor;

    /**
     * 整个tabbar图片形象
     */
    public String tabImg;

    /**
     * tabbar的title默认颜色
     */
    public String normalTitleColor;

    /**
     * 透传数据
     */
    public OmgInfo omgInfo;

    /**
     * 是否有角标提示  包含 '/' 代表用的皮肤生成的角标
     */
    public boolean hasButtonTips() {
        // A tips value that is still a remote URL, or is empty, returns false, so no skin badge is
        // used.
        return StringUtil.isNotEmpty(buttonTips) && buttonTips.startsWith("/");
    }



    /**
     * True only when the button image has been replaced by a local path.
     */
    public boolean hasSkinStyle() {
        return StringUtil.isNotEmpty(buttonImg) && buttonImg.startsWith("/");
    }

    /**
     * 普通状态文字颜色
     */
    public boolean hasNormalTitleColor() {
        // Requires a "#" prefix; other colour formats return false.
        return StringUtil.isNotEmpty(normalTitleColor) && normalTitleColor.startsWith("#");
    }

    /**
     * Same local-path rule as the button image, applied to the whole bar's image.
     */
    public boolean hasTabImg() {
        return StringUtil.isNotEmpty(tabImg) && tabImg.startsWith("/");
    }

    /**
     * True only for a tab colour written with a leading "#".
     */
    public boolean hasTabColor() {
        return StringUtil.isNotEmpty(tabColor) && tabColor.startsWith("#");
    }
}
