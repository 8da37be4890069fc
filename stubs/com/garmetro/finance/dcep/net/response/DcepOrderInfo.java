/* Stand-in for the digital-currency SDK's network layer (outside code): the order as the cashier shows it
 * (amounts in fen; payAmount -1 when there is no adjusted price). */
package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;
import java.util.List;

public class DcepOrderInfo implements Serializable {
    public TitleInfoBean titleInfo;
    public OrderInfoBean orderInfo;
    public MerchantInfoBean merchantInfo;
    public PollingInfoBean pollingInfo;
    public int payAmount = -1;
    public List<PayMethodInfoBean> payMethodInfoList;

    public static class TitleInfoBean implements Serializable {
        public String icon;
    }

    /** orderStatus: 0 waiting, 1 paid, 2 closed, 3 paying; securityType 0 no password, 2 pay password. */
    public static class OrderInfoBean implements Serializable {
        public int orderStatus;
        public int amount;
        public String subject;
        public int securityType;
    }

    /** merchantStatus 0: the merchant may not take payments. */
    public static class MerchantInfoBean implements Serializable {
        public int merchantStatus;
    }

    public static class PollingInfoBean implements Serializable {
        public String pollingTimes;
        public String pollingInterval;
    }

    /** payMethod "wallet" (pay from walletInfoList) or "app" (the wallet app). */
    public static class PayMethodInfoBean implements Serializable {
        public String payMethod;
        public List<PayWalletInfoInfoBean> walletInfoList;
    }

    /** status 1: enabled; defaultSelected 1: chosen by default. */
    public static class PayWalletInfoInfoBean implements Serializable {
        public String bindedWalletId;
        public String bankCode;
        public String walletName;
        public int status;
        public int defaultSelected;
        public List<DiscountInfo> discountInfo;
    }
}
