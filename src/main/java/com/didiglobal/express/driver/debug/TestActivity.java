/*
 * A debug screen that wires a set of buttons to manual test actions. Some buttons open the login,
 * main, web and Hummer pages. Others fire an analytics event, read a remote feature toggle,
 * broadcast a mock order after a delay, play the new-order sounds or start a server time sync. Two
 * buttons inject five generated info messages and count the stored ones. Each count query runs on
 * the RxJava io scheduler and is delivered on the main thread, where it rewrites the label of the
 * info-generation button. The count is refreshed on create, after generation, and whenever an
 * InfoNotifyEvent or InfoIdeaEvent reaches this instance.
 */
package com.didiglobal.express.driver.debug;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didiglobal.express.driver.env.Env;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummerx.comp.lib.ttssound.sound.EDSystemSoundId;
import com.didi.hummerx.comp.lib.ttssound.sound.SoundPoolManager;
import com.didi.ph.foundation.log.PLog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.db.InfoDBManager;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.event.InfoIdeaEvent;
import com.didiglobal.express.driver.event.InfoNotifyEvent;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.quark.utils.TimeUtils;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.LoginActivity;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.PushOrderActivity;
import com.didiglobal.express.driver.ui.base.BaseActivity;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.utils.StatusBarUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Debug activity. All its actions start from the shared click listener and need no state beyond
 * what the singletons it calls already hold.
 */
public class TestActivity extends BaseActivity {
    private static final String TAG = "TestActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, otherwise they return
        // null and setting the listeners throws.
        setContentView(R.layout.activity_test);

        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setLightStatusBar(this);

        // Every button shares one listener, which picks the action from the clicked view's id.
        findViewById(R.id.tv_passport).setOnClickListener(onClickListener);
        findViewById(R.id.tv_apollo).setOnClickListener(onClickListener);
        findViewById(R.id.tv_omega).setOnClickListener(onClickListener);
        findViewById(R.id.tv_main).setOnClickListener(onClickListener);
        findViewById(R.id.tv_map).setOnClickListener(onClickListener);
        findViewById(R.id.tv_push).setOnClickListener(onClickListener);
        findViewById(R.id.tv_webview).setOnClickListener(onClickListener);
        findViewById(R.id.tv_gen_info_data).setOnClickListener(onClickListener);
        findViewById(R.id.tv_gen_order).setOnClickListener(onClickListener);
        findViewById(R.id.tv_process).setOnClickListener(onClickListener);
        findViewById(R.id.tv_qrcode).setOnClickListener(onClickListener);
        findViewById(R.id.tv_withdraw).setOnClickListener(onClickListener);
        findViewById(R.id.tv_upload_blame).setOnClickListener(onClickListener);

        ((TextView)findViewById(R.id.tv_login_state)).setText("isLogin: " + LoginService.getInstance().isLogin());

        // The query runs asynchronously, so the button label is updated only after the database
        // read completes, not during onCreate.
        refreshInfoCount();
    }

    /**
     * Instance field initializers run during construction, before onCreate, so this listener is
     * already non-null when onCreate attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids without a case fall through to default and do nothing.
            switch (v.getId()) {
                case R.id.tv_passport:
                    openLogin();
                    break;

                case R.id.tv_apollo:
                    showApolloToggle();
                    break;

                case R.id.tv_omega:
                    trackOmegaEvent();
                    break;

                case R.id.tv_main:
                    openMain();
                    break;

                case R.id.tv_map:
                    openMapPage();
                    break;

                case R.id.tv_webview:
                    WebViewActivity.startWebPage(TestActivity.this, "https://page-daily.example/m/djsjdjsbridgetest.html");
                    break;

                case R.id.tv_push:
                    openPushTest();
                    break;

                case R.id.tv_gen_info_data:
                    generateInfoData();
                    break;

                case R.id.tv_gen_order:
                    postMockOrder();
                    break;

                // Opens the Hummer container on the "index.js" bundle under the environment's JS
                // base URL, passed under the same "PAGE_MODEL" extra key that openMapPage uses.
                case R.id.tv_process:
                    Intent it = new Intent(TestActivity.this, CustomHummerActivity.class);
                    NavPage pageModel = new NavPage();
                    pageModel.id = "1";
                    pageModel.url = Env.getJsBaseUrl() + "index.js";
                    it.putExtra("PAGE_MODEL", pageModel);
                    startActivity(it);
                    break;

                case R.id.tv_qrcode:
                    playSounds();
                    break;

                case R.id.tv_withdraw:
                    testWithdraw();
                    break;
                case R.id.tv_upload_blame:
                    uploadBlame();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Same container launch as the tv_process case, but the bundle is loaded from a packaged path
     * instead of the environment base URL.
     */
    private void openMapPage() {
        Intent it = new Intent(TestActivity.this, CustomHummerActivity.class);
        NavPage pageModel = new NavPage();
        pageModel.id = "1";
        pageModel.url = "assert://JsBundles/debug/map_0.0.1.js";
        it.putExtra("PAGE_MODEL", pageModel);
        PLog.info(TAG, "invoke js: ");
        startActivity(it);
    }

    /**
     * Posting through the decor view runs the Runnable on the main thread 2000 ms later, giving
     * time to leave this screen before the order arrives.
     */
    private void postMockOrder() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                String jsonString = "{\"assignPushType\":4,\"distance\":53,\"driverOrderDetail\":{\"bizType\":0,\"endLat\":30.29871,\"endLng\":120.10657,\"endPosAddress\":\"示例省示例市示例区示例路1号\",\"endPosName\":\"示例商场\",\"orderId\":\"216232464979330995\",\"orderType\":1,\"passengerId\":299068153705395,\"passengerPhoneNum\":\"0000\",\"startLat\":30.29047,\"startLng\":120.07388,\"startPosAddress\":\"示例区示例街2号\",\"startPosName\":\"示例商务中心\",\"status\":1},\"driverOrderFeeInfo\":{\"totalFee\":20},\"orderId\":\"216232464979330995\"}";
                // Gson maps the fixed JSON onto OrderMsg, and the message is broadcast through
                // EventService exactly as a received order would be.
                OrderMsg orderMsg = new Gson().fromJson(jsonString, OrderMsg.class);

                EventService.post(orderMsg);
            }
        }, 2000);
    }

    /**
     * Requires login because every generated item is stamped with the current user's uid.
     */
    private void generateInfoData() {
        if(!LoginService.getInstance().isLogin()) {
            ToastHelper.showLongInfo(this, "未登录");
            return;
        }
        // Generation and storage run on the io scheduler. Only the completion callback comes back
        // to the main thread, where it touches the UI.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                generateInfoItems(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                onGenerateFinished(aLong);
            }
        });
    }

    /**
     * Builds five entities and feeds each, serialized to JSON, into InfoManager as a received
     * message with cmd 292. viewType cycles through 1, 2, 3: for i = 0..4 it yields 1, 2, 3, 1, 2.
     */
    private static void generateInfoItems(ObservableEmitter<Long> e) throws Exception {
        for(int i = 0; i < 5; ++i ) {

            InfoEntity infoEntity = new InfoEntity();
            infoEntity.sid = UUID.randomUUID().toString();
            infoEntity.uid = PrivacyService.getInstance().getLongUid();
            infoEntity.categories = 1;
            infoEntity.notify = 1;
            infoEntity.priority = 1;
            infoEntity.type = 1;
            infoEntity.viewType = i % 3 + 1;
            infoEntity.toList = 1;
            infoEntity.msg = null;
            infoEntity.isRead = 0;
            infoEntity.isShow = 0;
            // The deadline is 60 * 5 * 1000 = 300000 ms, which is five minutes after creation.
            infoEntity.deadline = System.currentTimeMillis() + (60 * 5 * 1000);
            infoEntity.receiveTime = System.currentTimeMillis();
            infoEntity.businessInfo = null;
            infoEntity.sticky = 0;
            infoEntity.stickyExpiTime =  0L;

            MRecv.RecvMessage recvMessage = new MRecv.RecvMessage();
            recvMessage.cmd = 292;
            recvMessage.body = new Gson().toJson(infoEntity);
            // Each item takes the same path as a real incoming message, so whatever InfoManager
            // does on receipt applies here too.
            InfoManager.getInstance().handleReceivedMessage(recvMessage);
        }

        // Emits a single value of 5 after the loop. If any step above throws, the Observable
        // signals an error instead, and no refresh happens.
        e.onNext(5L);
        e.onComplete();
    }

    /**
     * The emitted count is ignored and the stored count is re-queried, so the label shows the
     * database state rather than the number generated.
     */
    private void onGenerateFinished(Long aLong) throws Exception {
        refreshInfoCount();
    }

    /**
     * The count is read on the io scheduler and then shown on the main thread, so it is safe to
     * call from any UI callback.
     */
    private void refreshInfoCount() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                countInfoForUser(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                showInfoCount(integer);
            }
        });
    }

    /**
     * Emits 0 when logged out, otherwise the number of info rows stored for the current uid.
     * Exactly one value is emitted, followed by completion.
     */
    private static void countInfoForUser(ObservableEmitter<Integer> e) throws Exception {

        if(!LoginService.getInstance().isLogin()) {
            e.onNext(0);
        } else {
            e.onNext(InfoDBManager.getInstance().getInfosByUid(PrivacyService.getInstance().getLongUid()).size());
        }
        e.onComplete();
    }

    /**
     * Rewrites the text of the info-generation button with a fixed prefix followed by the stored
     * count.
     */
    private void showInfoCount(Integer integer) throws Exception {
        Button button = (Button) findViewById(R.id.tv_gen_info_data);
        button.setText("假装收到5个Info, 未显示队列:" + integer);
    }

    /**
     * Delivered on the main thread so that refreshInfoCount and its UI update start from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoNotifyEvent event) {
        refreshInfoCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoIdeaEvent event) {
        refreshInfoCount();
    }

    /**
     * Sends a single named analytics event with no attributes.
     */
    private void trackOmegaEvent() {
        OmegaSDK.trackEvent("ex_driver_test");
    }

    /**
     * Requires login before reading the toggle. When the toggle allows, it shows three experiment
     * parameters, defaulting to "" for the first two and 0 for the third.
     */
    private void showApolloToggle() {
        if (!LoginService.getInstance().isLogin()) {
            ToastHelper.showLongInfo(this, "not login");
            return;
        }
        IToggle toggle = Apollo.getToggle("ex_driver_init_test");
        if (toggle.allow()) {
            ToastHelper.showLongInfo(this, "[ex_driver_init_test] allow, p0 p1 p3:"
                    + toggle.getExperiment().getParam("params_0", "")
                    + " " + toggle.getExperiment().getParam("params_1", "")
                    + " " + toggle.getExperiment().getParam("params_2", Integer.valueOf(0)).intValue());
        } else {
            ToastHelper.showLongInfo(this, "[ex_driver_init_test] not allow");
        }
    }

    private void openPushTest() {

    }

    private void openLogin() {
        Intent it = new Intent(TestActivity.this, LoginActivity.class);
        startActivity(it);
    }

    private void openMain() {
        Intent it = new Intent(TestActivity.this, MainActivity.class);
        startActivity(it);
    }

    /**
     * Stops any current sound first so the effect is not layered over a previous one. The voice
     * prompt then starts 500 ms after the effect.
     */
    private void playSounds() {
        SoundPoolManager.getInstance().stopSound();
        SoundPoolManager.getInstance().play(EDSystemSoundId.NEW_ORDER_EFFECT, null);
        SoundPoolManager.getInstance().playDelayed(EDSystemSoundId.NEW_SHAREORDER_VOICE, 500L);
    }

    /**
     * The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     * CLEAR_TASK also removes the existing activities in that task. The order is passed both as an
     * extra and inside the page params, along with fromType 2.
     */
    private void openPushOrder(OrderMsg orderMsg) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //指定要启动的组件
        it.setClass(getApplication(), PushOrderActivity.class);
        //send order message
        it.putExtra("order", orderMsg);

        // Page parameters go through the "PAGE_MODEL" key, the same key the Hummer page launches
        // above use.
        NavPage pageModel = new NavPage();
        pageModel.id = "1";
        pageModel.params = new HashMap<>();
        pageModel.params.put("order", orderMsg);
        pageModel.params.put("fromType", 2);
        it.putExtra("PAGE_MODEL", pageModel);

        //启动指定组件
        getApplication().startActivity(it);
    }

    /**
     * Follows the same io-then-main pattern as refreshInfoCount, but routes through the withdraw
     * counter and display.
     */
    private void testWithdraw() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                countInfoForWithdraw(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                showWithdrawCount(integer);
            }
        });
    }
    /**
     * Logs the size of InfoManager's in-memory list but emits the database count for the uid, so
     * the two can be compared in logcat. Emits 0 when logged out.
     */
    private static void countInfoForWithdraw(ObservableEmitter<Integer> e) throws Exception {

        if(!LoginService.getInstance().isLogin()) {
            e.onNext(0);
        } else {
            Log.d(TAG, "testWithDraw: " + InfoManager.getInstance().getInfoList().size());
            e.onNext(InfoDBManager.getInstance().getInfosByUid(PrivacyService.getInstance().getLongUid()).size());
        }
        e.onComplete();
    }

    /**
     * Writes to the info-generation button, the same one that showInfoCount updates, using the
     * same prefix.
     */
    private void showWithdrawCount(Integer integer) throws Exception {
        Button button = (Button) findViewById(R.id.tv_gen_info_data);
        button.setText("假装收到5个Info, 未显示队列:" + integer);
    }
    /**
     * Only triggers TimeUtils' server time sync; no result is read or shown here.
     */
    private void uploadBlame() {
        TimeUtils.syncServerTime();

    }

}
