/*
 * Holds the skin response's resourcePositions map and gives typed views of two of its positions.
 * Each view converts the raw value back to JSON and parses it into a bean class.
 */
package com.didiglobal.express.driver.skin;

import com.didi.dimina.container.util.JSONUtil;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 换肤接口返回的数据
 */
public class MultiDisplayV2Response implements Serializable {

    /**
     * 接口返回的全部皮肤数据
     */
    public Map<String, Object> resourcePositions;


    /**
     * 底部tabbar可见部分每一项的皮肤
     */
    public List<HomePageBottom> getHomeTabBarSkin() {
        if (resourcePositions == null) {
            return null;
        }

        Object bottomPosition = resourcePositions.get("homePage_bottom");

        // The position may arrive as one object or as an array. A single object is wrapped so
        // callers always get a list.
        if (bottomPosition instanceof Map) {
            List<HomePageBottom> list = new ArrayList<>();
            list.add(JSONUtil.fromJson(JSONUtil.toJson(bottomPosition), HomePageBottom.class));
            return list;
        }

        return JSONUtil.fromJsonArray(JSONUtil.toJson(bottomPosition), HomePageBottom.class);
    }

    public SplashSkinData getSplashSkin() {
        if (resourcePositions == null) {
            return null;
        }

        Object peacockPosition = resourcePositions.get("homePagePeacock");
        // For a list, the first element is returned, or null if the list is empty. When list
        // parsing throws, the error is logged and the same value is parsed as a single object
        // instead.
        if (peacockPosition instanceof List) {
            try {
                List<SplashSkinData> skins = JSONUtil.fromJsonArray(JSONUtil.toJson(peacockPosition), SplashSkinData.class);
                if (skins == null || skins.isEmpty()) {
                    return null;
                }
                return skins.get(0);
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable("MultiDisplayV2Response", "set error", e);
            }
        }
        return JSONUtil.fromJson(JSONUtil.toJson(peacockPosition), SplashSkinData.class);
    }

}
