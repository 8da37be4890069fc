/*
 * Polls the server for an order on a ten-second timer while the driver is in work state 1, handing
 * an order that carries an ID to the registered listener. start() reads the poll_order toggle and,
 * when it is on, registers for events and for network and call-state callbacks. These callbacks,
 * and tryPoll, open a polling window. The window ends after about sixty seconds without a reset,
 * or when an order arrives, the network drops, the driver status leaves 1, or onDestroy runs. The
 * polling flag, elapsedSeconds and the Disposable are shared across all these paths.
 */
package com.didiglobal.express.driver.service;

import com.blankj.utilcode.util.LogUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.event.ChangeDriverStatusEvent;
import com.didiglobal.express.driver.event.RequestFailedEvent;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.http.kop.KopRequest;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.networkstate.NetworkStateManager;
import com.didiglobal.express.driver.phone.CallStateListener;
import com.didiglobal.express.driver.phone.PhoneManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定时轮询拉单
 */
public class PollOrderService {
    private static final String TAG = "PollOrderService";
    private static final long pollIntervalSeconds = 10;
    private static final long maxPollSeconds = 60;
    private boolean polling;
    /**
     * Seconds counted toward maxPollSeconds in the current window.
     */
    private int elapsedSeconds;
    OnNewOrderListener newOrderListener;
    private Disposable disposable;
    private boolean enabled;
    /**
     * Set once so that repeated start() calls do not add duplicate network and call listeners.
     * onDestroy leaves it set, so a later start() only re-registers for events.
     */
    private boolean listenersAdded;

    public static PollOrderService getInstance() {
        return Holder.instance;
    }

    private PollOrderService() {

    }

    public void start(OnNewOrderListener listener) {
        newOrderListener = listener;
        IToggle toggle = Apollo.mb("poll_order");
        // If toggle is null or its QI() result is false, polling stays off and start returns
        // before registering anything, though the listener passed in is still stored.
        enabled = toggle != null && toggle.QI();
        if (!enabled) {
            return;
        }

        EventService.registerIfAbsent(this);
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        NetworkStateManager.getInstance().addListener(connected -> onNetworkChanged(connected));
        PhoneManager.getInstance().addListener(new CallStateListener() {
            @Override
            public void onCallIncoming(String phoneNumber) {

            }

            @Override
            public void onCallConnected(String phoneNumber) {
            }

            @Override
            public void onCallDisconnected() {
                tryPoll();
            }
        });
    }

    private void onNetworkChanged(boolean connected) {
        if (connected) {
            tryPoll();
        } else {
            stopPolling();
        }
    }

    /**
     * 尝试发起轮询请求
     */
    public void tryPoll() {
        if (!enabled) {
            return;
        }
        if (DriverManager.getInstance().getWorkState() != 1) {
            // not in working mode
            return;
        }
        // A running poll is not restarted; only its elapsed time is cleared, which gives it
        // another full sixty seconds.
        if (polling) {
            // just delay
            elapsedSeconds = 0;
        } else {
            startPolling();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeDriverStatusEvent status) {
        if (status.status != 1) {
            stopPolling();
        }
    }

    private void startPolling() {
        polling = true;
        // The interval emits 0 at once and then 1, 2, and so on every ten seconds until it is
        // disposed.
        Observable.interval(0, pollIntervalSeconds, TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        LogUtils.dTag(TAG, "onNext:" + aLong);
                        // Ticks 0 and 1 add nothing, and each tick k from 2 on brings
                        // elapsedSeconds to (k-1)*10. Without a reset, requests go out at 0, 10, …
                        // 60 seconds, seven in all, and tick 7 at 70 seconds stops polling.
                        if (aLong > 1) {
                            elapsedSeconds += pollIntervalSeconds;
                        }

                        if (elapsedSeconds >= maxPollSeconds) {
                            stopPolling();
                        } else {
                            requestOrder();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that stopPolling can cancel this subscription.
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        elapsedSeconds = 0;
                        polling = false;
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.dTag(TAG, "onComplete");
                        elapsedSeconds = 0;
                        polling = false;
                    }
                });
    }

    /**
     * Disposing does not call onComplete, so the counter and the flag are reset here directly.
     */
    private void stopPolling() {
        elapsedSeconds = 0;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        polling = false;
    }

    private void requestOrder() {
        LogUtils.dTag(TAG, "requestOrder");
        RequestClient.sendRequest(new PollOrderRequest(PrivacyService.getInstance().getLongUid()), new EDHttpListener<OrderMsg>() {
            @Override
            public void onSuccess(OrderMsg orderMsg) {
                LogUtils.dTag(TAG, orderMsg);
                // Only a response carrying an orderId counts as an order; a response without one
                // lets the timer keep polling.
                if (newOrderListener != null && orderMsg != null && orderMsg.orderId != null) {
                    newOrderListener.onNewOrder(orderMsg);
                    stopPolling();
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                // Failures do not stop the timer. They are broadcast together with the request
                // class so that event subscribers can react.
                EventService.post(new RequestFailedEvent(errorBean, PollOrderRequest.class));
            }
        }, new TypeToken<ResponseBean<OrderMsg>>() {
        }.getType());
    }

    public void onDestroy() {
        EventService.unregister(this);
        // Clearing enabled makes tryPoll ignore the network and call callbacks, which stay
        // registered.
        enabled = false;
        stopPolling();
    }

    public interface OnNewOrderListener {
        void onNewOrder(OrderMsg order);
    }

    /**
     * The annotation names the remote API this request targets. requestOrder fills did from
     * PrivacyService's long UID.
     */
    @KopRequest(api = "freight.o.d.pollingForceOrderBeforeAccept")
    public static class PollOrderRequest implements Serializable {
        public long did;

        public PollOrderRequest(long did) {
            this.did = did;
        }
    }

    /**
     * The instance is created when getInstance first touches Holder, and class initialization
     * makes that happen only once.
     */
    private static class Holder {
        private static PollOrderService instance = new PollOrderService();
    }
}
