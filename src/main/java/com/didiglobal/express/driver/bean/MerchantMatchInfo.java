/*
 * Holds a market id, a match result and the matched MerchantInfo. All three are private fields
 * with accessors. @Keep keeps the class from code shrinking. The result is read through getMatch
 * rather than an is-prefixed getter, and it stays false until set.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MerchantMatchInfo  implements Serializable {

    private String marketId;
    private boolean match;
    /**
     * Null until set. Callers must check it before reading any merchant details.
     */
    private MerchantInfo merchantInfo;

    public String getMarketId() {
        return marketId;
    }

    public boolean getMatch() {
        return match;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }


    @Keep
    public class MerchantInfo  implements Serializable {

        private String address;
        /**
         * lat and lng stay 0.0 when no value has been set, so a point at 0,0 can mean the
         * coordinates are missing.
         */
        private double lat;
        private double lng;
        private String merchantName;
        private String storeNumber;
        private List<String> storeHeaderPics;

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public List<String> getStoreHeaderPics() {
            return storeHeaderPics;
        }

        public String getStoreNumber() {
            return storeNumber;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        /**
         * Stores the list passed in without copying it, so later changes the caller makes to that
         * list show up here.
         */
        public void setStoreHeaderPics(List<String> storeHeaderPics) {
            this.storeHeaderPics = storeHeaderPics;
        }

        public void setStoreNumber(String storeNumber) {
            this.storeNumber = storeNumber;
        }
    }
}
