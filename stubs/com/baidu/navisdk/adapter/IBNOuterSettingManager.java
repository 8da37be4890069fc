/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;

import com.baidu.navisdk.adapter.struct.BNTruckInfo;

public interface IBNOuterSettingManager {
    interface IBNCommonSetting {
        void setCarNum(String carNum);

        void setDIYImageToMap(Bitmap bitmap, int type);

        void setMultiRouteEnable(boolean enable);

        void setTruckInfo(BNTruckInfo truckInfo);

        void setTruckLimitSwitch(boolean on);

        void setTruckWeightLimitSwitch(boolean on);
    }

    interface IBNLightNaviSetting {
        void setLightQuiet(boolean quiet);

        void setRouteMargin(int left, int top, int right, int bottom);
    }

    interface IBNProfessionalNaviSetting {
        void setIsAutoQuitWhenArrived(boolean autoQuit);
    }
}
