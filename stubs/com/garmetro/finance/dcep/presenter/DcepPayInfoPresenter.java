/* Stand-in for the digital-currency SDK's cashier presenter (outside code): runs the order, prepay, pay and
 * pay-result requests through DcepHttpManager and hands each answer to the view with the request's status
 * (0 order info, 1 prepay, 2 pay / prepay through the wallet app, 3 pay result); polls the pay result up to
 * DcepConstants.maxPollingTimes, DcepConstants.pollingInterval apart; sends the cashier's events. */
package com.garmetro.finance.dcep.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmetro.finance.dcep.DcepConstants;
import com.garmetro.finance.dcep.DcepTask;
import com.garmetro.finance.dcep.fragment.INavigationListener;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.util.DcepOmega;
import com.garmetro.finance.dcep.view.IDcepPayInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DcepPayInfoPresenter {
    public static final int STATUS_ORDER = 0;
    public static final int STATUS_PREPAY = 1;
    public static final int STATUS_PAY = 2;
    public static final int STATUS_RESULT = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IDcepPayInfoView view;
    private int pollCount;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            queryPayResult();
        }
    };

    public DcepPayInfoPresenter(IDcepPayInfoView view) {
        this.view = view;
    }

    /** Loads the order without showing a loading state (the loading page has its own). */
    public void getPayInfo() {
        DcepHttpManager.getInstance().queryPayInfo(new Listener<DcepOrderInfo>(STATUS_ORDER) {
            @Override
            void onAnswer(IDcepPayInfoView v, DcepUnifyResponse<DcepOrderInfo> response) {
                v.showOrderInfo(response.data, STATUS_ORDER);
            }
        });
    }

    public void requestOrderInfo() {
        if (view == null) {
            return;
        }
        view.showLoading(STATUS_ORDER);
        getPayInfo();
    }

    /** Prepays through the wallet app, which is opened by the answer's link and returns to callbackUrl. */
    public void prePay(String walletId, String bankCode, String callbackUrl, String payMethod) {
        DcepHttpManager.getInstance().prepayByApp(callbackUrl, payMethod, new Listener<DcepPayResponse>(STATUS_PAY) {
            @Override
            void onAnswer(IDcepPayInfoView v, DcepUnifyResponse<DcepPayResponse> response) {
                v.showOrderInfo(response, STATUS_PAY);
            }
        });
    }

    public void requestPrepay(String walletId, String bankCode) {
        if (view == null) {
            return;
        }
        view.showLoading(STATUS_PREPAY);
        DcepHttpManager.getInstance().prepay(walletId, bankCode, new Listener<DcepPrepayResponse>(STATUS_PREPAY) {
            @Override
            void onAnswer(IDcepPayInfoView v, DcepUnifyResponse<DcepPrepayResponse> response) {
                v.showOrderInfo(response.data, STATUS_PREPAY);
            }
        });
    }

    public void requestPay(String walletId, String bankCode, String payMethodType, String payPwdToken, List<DiscountInfo> discountInfo) {
        if (view == null) {
            return;
        }
        view.showLoading(STATUS_RESULT);
        DcepHttpManager.getInstance().pay(walletId, bankCode, payMethodType, payPwdToken, null, discountInfo,
                new Listener<DcepPayResponse>(STATUS_PAY) {
                    @Override
                    void onAnswer(IDcepPayInfoView v, DcepUnifyResponse<DcepPayResponse> response) {
                        resetPolling();
                        v.showOrderInfo(response, STATUS_PAY);
                    }
                });
    }

    /** Asks for the pay result; a pending one is asked again until the polls run out. */
    public void queryPayResult() {
        handler.removeCallbacks(poll);
        if (view == null) {
            return;
        }
        DcepHttpManager.getInstance().queryPayStatus(new Listener<DcepPayResponse>(STATUS_RESULT) {
            @Override
            void onAnswer(IDcepPayInfoView v, DcepUnifyResponse<DcepPayResponse> response) {
                int tradeStatus = response.data == null ? DcepConstants.WAITING_FOR_PAY : response.data.tradeStatus;
                if (tradeStatus == DcepConstants.PAY_SUCCESS || tradeStatus == DcepConstants.PAY_CLOSE) {
                    v.showOrderInfo(response, STATUS_RESULT);
                } else if (tradeStatus == DcepConstants.PAY_FAILED) {
                    if (TextUtils.isEmpty(response.errorMsg) && response.data != null) {
                        response.errorMsg = response.data.bizMsg;
                    }
                    v.showPayResult(response, STATUS_RESULT);
                } else if (++pollCount >= DcepConstants.maxPollingTimes) {
                    v.showPayTimeout();
                } else {
                    if (pollCount == 1) {
                        v.showResultWaiting();
                    }
                    handler.postDelayed(poll, DcepConstants.pollingInterval);
                }
            }
        });
    }

    public void resetPolling() {
        handler.removeCallbacks(poll);
        pollCount = 0;
    }

    /** The user picked a wallet: it becomes the one paid from, with its discounts asked again. */
    public void updateWallet(final DcepOrderInfo.PayWalletInfoInfoBean wallet) {
        if (view == null || wallet == null) {
            return;
        }
        view.setCurMethodWalletInfo(wallet);
        DcepHttpManager.getInstance().queryWalletDiscount(wallet.bindedWalletId, null, null,
                new IDcepResponseListener<DcepOrderInfo.PayWalletInfoInfoBean>() {
                    @Override
                    public void onSuccess(DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean> response) {
                        if (view != null && response.data != null) {
                            wallet.discountInfo = response.data.discountInfo;
                            view.setCurMethodWalletInfo(wallet);
                        }
                    }

                    @Override
                    public void onFailure(DcepUnifyResponse<DcepOrderInfo.PayWalletInfoInfoBean> response) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /** The user took a discount of wallet walletId and pays with it. */
    public void updateDiscount(String walletId, DiscountInfo discount) {
        DcepOrderInfo.PayWalletInfoInfoBean wallet = findWallet(walletId);
        if (view == null || wallet == null) {
            return;
        }
        wallet.discountInfo = discount == null ? new ArrayList<DiscountInfo>() : new ArrayList<>(Collections.singletonList(discount));
        view.setCurMethodWalletInfo(wallet);
        requestPay(wallet.bindedWalletId, wallet.bankCode, DcepConstants.PAY_METHOD_WALLET, null, wallet.discountInfo);
    }

    /** The SMS check paid the order: its result is asked for. */
    public void onVerifySuccess() {
        resetPolling();
        queryPayResult();
    }

    public void trackEvent(INavigationListener listener, String eventId, String orderNo, Object... args) {
        trackEventWithParams(listener, eventId, orderNo, null, args);
    }

    public void trackEventWithParams(INavigationListener listener, String eventId, String orderNo, Map<String, Object> params, Object... args) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        map.put("channel_id", listener == null ? DcepHttpManager.getInstance().getChannelId() : listener.getChannelId());
        map.put("order_no", orderNo);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                map.put("arg" + i, args[i]);
            }
        }
        DcepOmega.trackEvent(eventId, map);
    }

    public void destroy() {
        handler.removeCallbacks(poll);
        view = null;
    }

    private DcepOrderInfo.PayWalletInfoInfoBean findWallet(String walletId) {
        DcepOrderInfo order = DcepTask.getInstance().getPayInfo();
        if (order == null || order.payMethodInfoList == null) {
            return null;
        }
        for (DcepOrderInfo.PayMethodInfoBean method : order.payMethodInfoList) {
            if (method.walletInfoList == null) {
                continue;
            }
            for (DcepOrderInfo.PayWalletInfoInfoBean wallet : method.walletInfoList) {
                if (TextUtils.equals(wallet.bindedWalletId, walletId)) {
                    return wallet;
                }
            }
        }
        return null;
    }

    /** Hands a request's end to the view while it is there: an error answer to showPayResult, none to showError. */
    private abstract class Listener<T> implements IDcepResponseListener<T> {
        private final int status;

        Listener(int status) {
            this.status = status;
        }

        abstract void onAnswer(IDcepPayInfoView v, DcepUnifyResponse<T> response);

        @Override
        public void onSuccess(DcepUnifyResponse<T> response) {
            if (view != null) {
                onAnswer(view, response);
            }
        }

        @Override
        public void onFailure(DcepUnifyResponse<T> response) {
            if (view != null) {
                view.showPayResult(response, status);
            }
        }

        @Override
        public void onError(String error) {
            if (view != null) {
                view.showError(status);
            }
        }
    }
}
