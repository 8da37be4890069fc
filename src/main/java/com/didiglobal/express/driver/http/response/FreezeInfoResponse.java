/*
 * Response bean describing a driver's freeze state: account and restudy status codes, the restudy
 * url, the freeze page text, restudy counts and a red-line flag. Every field is private and moves
 * only through getters and setters, which store and return values unchanged with no checks.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class FreezeInfoResponse implements Serializable{
    /**
     * Read through both getHasRestudyChance and isHasRestudyChance, which return this same field.
     * Either bean naming style therefore sees one value.
     */
    private boolean hasRestudyChance;
    /**
     * The used and max counts are independent ints, and nothing here keeps used at or below max or
     * ties them to hasRestudyChance.
     */
    private int usedRestudyCount;
    private int maxRestudyCount;
    private String restudyUrl;//扫码再学url
    private String freezePageDesc;//冻结提示信息
    private int accountStatus;//司机账户冻结状态
    private int restudyStatus;//司机扫码再学状态
    /**
     * Held as an int, and setDriverId also takes an int, whereas the freeze request sends driverId
     * as a long.
     */
    private int driverId;
    private int redLineFrozen;//是否因为红线禁用

    public int getAccountStatus() {
        return accountStatus;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getFreezePageDesc() {
        return freezePageDesc;
    }

    public boolean getHasRestudyChance() {
        return hasRestudyChance;
    }

    public int getMaxRestudyCount() {
        return maxRestudyCount;
    }

    public int getRedLineFrozen() {
        return redLineFrozen;
    }

    public int getRestudyStatus() {
        return restudyStatus;
    }

    public String getRestudyUrl() {
        return restudyUrl;
    }

    public int getUsedRestudyCount() {
        return usedRestudyCount;
    }
    public boolean isHasRestudyChance() {
        return hasRestudyChance;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setFreezePageDesc(String freezePageDesc) {
        this.freezePageDesc = freezePageDesc;
    }

    public void setHasRestudyChance(boolean hasRestudyChance) {
        this.hasRestudyChance = hasRestudyChance;
    }

    public void setMaxRestudyCount(int maxRestudyCount) {
        this.maxRestudyCount = maxRestudyCount;
    }

    public void setRedLineFrozen(int redLineFrozen) {
        this.redLineFrozen = redLineFrozen;
    }

    public void setRestudyStatus(int restudyStatus) {
        this.restudyStatus = restudyStatus;
    }

    public void setRestudyUrl(String restudyUrl) {
        this.restudyUrl = restudyUrl;
    }

    public void setUsedRestudyCount(int usedRestudyCount) {
        this.usedRestudyCount = usedRestudyCount;
    }

}
