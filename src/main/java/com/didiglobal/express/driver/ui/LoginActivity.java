/*
 * Shows the login and registration screen and reacts to each stage of the login flow. The entry
 * buttons store BaseApplication.type_login (0 or 1) and then call LoginService.logout(). Results
 * come back as EventBus events handled on the main thread: a process event requests driver status
 * only when type_login is 0, and a success event moves to MainActivity. Register, audit,
 * open-account and frozen-account events each open a script page whose url is Env.getHummerRoot()
 * plus a page file name. The "loginProcess" dialog tag ties the loading dialog created in onStart
 * to its dismissal in the failure, recruit-logout and success handlers.
 */
package com.didiglobal.express.driver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.common.UrlConfig;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.event.ApiGoAccountDisableEvent;
import com.didiglobal.express.driver.event.ApiLoginErrorEvent;
import com.didiglobal.express.driver.event.ApiLoginProcessEvent;
import com.didiglobal.express.driver.event.ApiLoginRegisterEvent;
import com.didiglobal.express.driver.event.ApiLoginSuccessEvent;
import com.didiglobal.express.driver.event.ApiLoginVerifyEvent;
import com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent;
import com.didiglobal.express.driver.event.RecruitLogoutEvent;
import com.didiglobal.express.driver.event.RequestFailedEvent;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseActivity;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.PrivacyHelper;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆注册页
 */
public class LoginActivity extends BaseActivity {
    /**
     * Tag passed to LogService for this screen's log lines, as in updateApollo.
     */
    public static final String LOGIN_LOG_TAG = "ExpressDriver_LoginActivity";
    /**
     * Assigned in initViews, so it is null until onCreate has run initViews; onCreate attaches its
     * listener right after that call.
     */
    public CheckBox agreeCheckBox;
    /**
     * Title and message of the most recent login-error dialog, overwritten by each
     * ApiLoginErrorEvent.
     */
    public String dialogTitle;
    public String dialogMessage;

    /**
     * 启动方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A non-Activity context, such as the application, has no task to start into, so Android
        // requires FLAG_ACTIVITY_NEW_TASK; from an Activity the new screen joins the caller's
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The login and join buttons run the same steps, and the query button differs only by storing
     * type_login 1; that stored value later decides whether ApiLoginProcessEvent requests driver
     * status.
     */
    private void initViews() {
        findViewById(R.id.btn_login).setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                BaseApplication.type_login = 0;
                LoginService.getInstance().logout();
            }
        });
        findViewById(R.id.btn_join).setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                BaseApplication.type_login = 0;
                LoginService.getInstance().logout();
            }
        });

        findViewById(R.id.btn_query).setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                // With type_login 1, the process-event handler skips the driver status request.
                BaseApplication.type_login = 1;
                LoginService.getInstance().logout();
            }
        });

        findViewById(R.id.btn_visitor).setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                // Visitor mode skips login; finishing removes this screen, so back navigation does
                // not return to it.
                VisitorActivity.Companion.launch(LoginActivity.this);
                LoginActivity.this.finish();
            }
        });
        agreeCheckBox = findViewById(R.id.cb_choice_agree);
    }

    /**
     * Type 0 opens the account page with only a module id. Type 1 opens the result page with
     * amount, driverId, realStatus and showLogout nested as a map under "status" and module
     * "recruit". Only these two types set a page.
     */
    public final void openAccountPage(int type, double amount, long driverId, int realStatus, int balanceState) {
        NavPage navPage = new NavPage();
        String pageId = null;
        switch (type) {
            case 0: {
                navPage.params = new HashMap<>();
                navPage.params.put("moduleID", "support");
                pageId = "OpenAccountPage.js";
                break;
            }
            case 1: {
                navPage.params = new HashMap<>();
                Map<String, Object> status = new HashMap<>();
                status.put("amount", amount);
                status.put("driverId", driverId);
                status.put("realStatus", realStatus);
                status.put("showLogout", true);
                navPage.params.put("status", status);
                navPage.params.put("moduleID", "recruit");
                pageId = "OpenAccountResultPage.js";
                break;
            }
        }
        navPage.id = pageId;
        // For example, type 0 gives the url Env.getHummerRoot() + "OpenAccountPage.js", and the id
        // is the bare file name.
        navPage.url = Env.getHummerRoot() + pageId;
        RouteUtils.INSTANCE.openPage(this, navPage);
    }

    /**
     * 隐私政策弹框
     */
    public final void checkPrivacyAgreement() {
        AccountManager accountManager = AccountManager.INSTANCE;
        // Shows the dialog at most once, because the shown flag is stored before the dialog opens;
        // later onCreate calls return here.
        if (accountManager.isPrivacyDialogShown()) {
            return;
        }
        accountManager.setPrivacyDialogShown();
        PrivacyHelper.INSTANCE.showAgreementDialog(null, this, 1);
    }

    /**
     * 登陆成功更新apollo
     */
    public final void updateApollo() {
        // Called from the success handler before switching to MainActivity.
        LogService.getInstance().infoWithTag(LOGIN_LOG_TAG, " updateApollo");
        Apollo.c();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightingCompat.i(this, true, getResources().getColor(R.color.white));

        // The layout must be inflated before initViews, because findViewById finds nothing
        // earlier; initViews must run before the checkbox listener below, or agreeCheckBox would
        // still be null.
        setContentView(R.layout.activity_login);
        initViews();
        // 隐私政策弹框
        checkPrivacyAgreement();
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });
        findViewById(R.id.btn_legal_agreement).setOnClickListener(view -> {
            WebViewActivity.startWebPage(LoginActivity.this, UrlConfig.H5.LOGIN_LEGAL_AGREEMENT);
        });
        findViewById(R.id.btn_notice).setOnClickListener(view -> {
            WebViewActivity.startWebPage(LoginActivity.this, UrlConfig.H5.H5_INSURANCE);
        });
        TextView tvIntroduce = findViewById(R.id.tv_introduce_title);
        tvIntroduce.setText("货运产品介绍");
        tvIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWebPageWithTitle(LoginActivity.this, "https://page.example/m/596DriverRules.html?userCityId=0",
                        "货运产品介绍");
            }
        });
        TextView tvQualifiy = findViewById(R.id.tv_qualifiy_title);
        tvQualifiy.setText("个人信息处理规则及资质、协议 ｜ ");
        tvQualifiy.setOnClickListener(view -> {
            WebViewActivity.startWebPageWithTitle(LoginActivity.this,
                    "https://link.example/ex57BS", "个人信息处理规则及资质、协议");
        });
        // The title and listener above are set in every case; this only hides the whole
        // qualification block when CommonUtils reports it as not visible.
        if (!CommonUtils.isQualificationIntroduceVisible()) {
            findViewById(R.id.layout_qualifiy_introduce).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestFailedEvent event) {
        // A failed request ends the login wait: the loading dialog is closed if it exists, and the
        // event message is shown.
        UIUtils.dismissDialogIfExist(this, "loginProcess");
        ToastUtils.show(LoginActivity.this, event.msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the activity is already finishing, for example after a success handler
        // called finish, so the upgrade init is not started for a closing screen.
        if (!isFinishing()) {
            UpgradeSDKUtil.INSTANCE.asyncInit(LoginActivity.this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the loading dialog again if a login is still running when the screen becomes
        // visible, for example on return to this screen mid-login; the event handlers find and
        // dismiss it by the "loginProcess" tag.
        if (DriverManager.getInstance().isLoginInProcess()) {
            UIUtils.createLoadingDialog(getFragmentManager(), "loginProcess", true);
        }
    }

    /**
     * 招聘流程阻塞相关处理：操作失败，退出
     *
     * @param event 登录异常
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecruitLogoutEvent event) {
        UIUtils.dismissDialogIfExist(this, "loginProcess");
        // The toast appears only when the event carries a non-empty message.
        if (!TextUtils.isEmpty(event.msg)) {
            ToastUtils.show(LoginActivity.this, event.msg);
        }
        LoginService.getInstance().onLoginSuccess(null);
        LoginService.getInstance().logout();
    }

    /**
     * 登录成功事件
     *
     * @param event 登录结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiLoginSuccessEvent event) {
        UIUtils.dismissDialogIfExist(this, "loginProcess");
        updateApollo();
        // finish follows startClearTask so this screen does not remain on the back stack.
        MainActivity.startClearTask(this);
        finish();
    }

    /**
     * 登录过程
     *
     * @param event sso登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiLoginProcessEvent event) {
        // Only the login and join paths (type_login 0) continue to the driver status request,
        // using the uid held by the login store; the query path (1) stops here.
        if (BaseApplication.type_login == 0) {
            DriverManager.getInstance().loginGetDriverStatus(false, OneLoginFacade.getStore().getLongUid());
        }
    }

    /**
     * 招聘流程：注册
     *
     * @param event 进入注册页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiLoginRegisterEvent event) {
        // Opens the driver registration script page under the recruit module, with no other
        // parameters.
        NavPage navPage = new NavPage();
        String pageName = "DriverRegister.js";
        navPage.id = pageName;
        navPage.url = Env.getHummerRoot() + pageName;
        navPage.params = new HashMap<>();
        navPage.params.put("moduleID", "recruit");
        RouteUtils.INSTANCE.openPage(this, navPage);
    }

    /**
     * 跳转企业审核页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiLoginVerifyEvent event) {
        NavPage navPage = new NavPage();
        navPage.params = new HashMap<>();
        // The audit page receives the event's cityId and companyId alongside the module id.
        navPage.params.put("cityId", event.cityId);
        navPage.params.put("companyId", event.companyId);
        navPage.params.put("moduleID", "recruit");
        String pageName = "RecruitAuditPage.js";
        navPage.id = pageName;
        navPage.url = Env.getHummerRoot() + pageName;
        RouteUtils.INSTANCE.openPage(this, navPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiOpenAccountSuccessEvent evt) {
        // Passes the event fields through unchanged; openAccountPage chooses the page from
        // evt.type.
        openAccountPage(evt.type, evt.amount, evt.driverId, evt.realStatus, evt.balanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiGoAccountDisableEvent evt) {
        NavPage navPage = new NavPage();
        navPage.params = new HashMap<>();
        navPage.params.put("moduleID", "index");
        String pageName = "AccountFrozenPage.js";
        navPage.id = pageName;
        navPage.url = Env.getHummerRoot() + pageName;
        RouteUtils.INSTANCE.openPage(this, navPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiLoginErrorEvent evt) {
        // errorType 0 selects the disabled-account title and message; any other value selects the
        // unbound-account texts.
        dialogTitle = evt.errorType == 0 ? getResources().getString(R.string.toast_acccount_disable_title)
                : getResources().getString(R.string.toast_acccount_unbind_title);
        dialogMessage = evt.errorType == 0 ? getResources().getString(R.string.toast_acccount_disable)
                : getResources().getString(R.string.toast_acccount_unbind);

        // Shows the texts chosen above, with the acknowledge string as the confirm label.
        DialogUtils.showSimpleDialog(this, dialogTitle, dialogMessage,
                getResources().getString(R.string.toast_acccount_i_know), null, false,
                true, new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
