/*
 * Splash-screen model with a countdown, image URL, jump URL and tracking data.
 * MultiDisplayV2Response builds it from the homePagePeacock entry, and ChangeSkinManager builds it
 * from Hummer Storage. Plain private fields with matching getters and setters, and no validation.
 */
package com.didiglobal.express.driver.skin;

import java.io.Serializable;

/**
 * 开屏图建模
 */
public class SplashSkinData implements Serializable {

    /**
     * 倒计时
     */
    private int countDown;

    /**
     * 图片链接
     */
    private String imgUrl;

    /**
     * 跳转链接
     */
    private String jumpUrl;

    /**
     * 埋点数据
     */
    private OmgInfo omgInfo;

    /**
     * Returns 0 when the source data had no countdown, since int fields default to 0.
     */
    public int getCountDown() {
        return countDown;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public OmgInfo getOmgInfo() {
        return omgInfo;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setOmgInfo(OmgInfo omgInfo) {
        this.omgInfo = omgInfo;
    }
}
