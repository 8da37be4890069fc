/* Stand-in for the digital-currency SDK's SMS check presenter (outside code): a 60 s resend count-down,
 * resending the code (a new prepay) and paying with the code the user typed. */
package com.garmetro.finance.dcep.presenter;

import android.os.Handler;
import android.os.Looper;

import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.view.IDcepVerifyCodeView;

public class DcepVerifyCodePresenter {
    public static final int REQUEST_RESEND = 8;
    public static final int REQUEST_VERIFY = 9;
    private static final int COUNT_DOWN_SECONDS = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IDcepVerifyCodeView view;
    private int secondLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            secondLeft--;
            view.onCountDown(secondLeft);
            if (secondLeft > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public DcepVerifyCodePresenter(IDcepVerifyCodeView view) {
        this.view = view;
    }

    public void startCountDown() {
        handler.removeCallbacks(tick);
        secondLeft = COUNT_DOWN_SECONDS;
        handler.postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        handler.removeCallbacks(tick);
    }

    public void resendCode(String walletToken, String bankCode) {
        if (view == null) {
            return;
        }
        view.showLoading();
        DcepHttpManager.getInstance().prepay(walletToken, bankCode, listener(REQUEST_RESEND));
    }

    public void verifyCode(String walletToken, String bankCode, String code, String payMethodType) {
        if (view == null) {
            return;
        }
        view.showLoading();
        DcepHttpManager.getInstance().pay(walletToken, bankCode, payMethodType, null, code, null, listener(REQUEST_VERIFY));
    }

    public void destroy() {
        stopCountDown();
        view = null;
    }

    private <T> IDcepResponseListener<T> listener(final int requestCode) {
        return new IDcepResponseListener<T>() {
            @Override
            public void onSuccess(DcepUnifyResponse<T> response) {
                if (view != null) {
                    view.onRequestSuccess(response, requestCode);
                }
            }

            @Override
            public void onFailure(DcepUnifyResponse<T> response) {
                if (view != null) {
                    view.onRequestFail(response, requestCode);
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.onNetworkError();
                }
            }
        };
    }
}
