/*
 * Lazily created singleton that records when the app went to the background, in seconds. It
 * reports whether more than backLocationTimeout seconds have passed since then. A positive time
 * also sets the background flag, and zero or less clears it.
 */
package com.didiglobal.express.driver.manager;

import com.didiglobal.express.driver.service.log.LogService;

public class BackLocationManager {

    public static final String TAG = "ExpressDriver_BackLocationManager";

    public static BackLocationManager instance = null;

    public static synchronized BackLocationManager getInstance() {
        if (instance == null) {
            instance = new BackLocationManager();
        }
        return instance;
    }

    /**
     * Measured in seconds, because isBackTimeout compares it against currentTimeMillis divided by
     * 1000. 10 * 60 is 600 seconds.
     */
    public static long backLocationTimeout = 10 * 60;

    public boolean backGround = false;

    public long backTime;

    public boolean locationOn = false;

    public void setBackTime(long curTime) {
        backTime = curTime;
        if (curTime > 0)
            setBackGround(true);
        else
            setBackGround(false);
    }

    public void setBackGround(boolean isBackGround) {
        backGround = isBackGround;
    }

    /**
     * A backTime of 0 never times out. For example, backTime 1000 and now 1601 gives 601 > 600, so
     * it returns true. At 1600 the gap is exactly 600, so it returns false.
     */
    public boolean isBackTimeout() {
        if (getBackTime() == 0) {
            return false;
        }
        long curTime = System.currentTimeMillis() / 1000;
        LogService.getInstance().infoWithTag(TAG, "curTime:" + curTime);
        return curTime - getBackTime() > backLocationTimeout;
    }

    public long getBackTime() {
        return backTime;
    }


    public void setLocationOn(boolean on) {
        locationOn = on;
    }

    public boolean isBackGround() {
        return backGround;
    }


}
