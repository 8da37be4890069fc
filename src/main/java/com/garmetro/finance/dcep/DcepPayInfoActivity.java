/*
 * Hosts the cashier sheet: a bottom-anchored window whose container starts with the pay info
 * fragment under payInfoTag. The fragments and the verify-code dialog report events through
 * INavigationListener. This activity routes wallet, discount and verification results to the pay
 * info fragment's presenter, and turns the rest into fragment and dialog changes: the discount
 * page, the verify dialog and back-stack pops. Without the dcep_pay_params extra it finishes
 * before DcepHttpManager is initialised or any fragment is added.
 */
package com.garmetro.finance.dcep;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.garmetro.finance.dcep.fragment.DcepBaseFragment;
import com.garmetro.finance.dcep.fragment.DcepPayDiscountFragment;
import com.garmetro.finance.dcep.fragment.DcepPayInfoFragment;
import com.garmetro.finance.dcep.fragment.INavigationListener;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.util.DidipayRiskUtil;
import com.garmetro.finance.dcep.view.dialog.DcepVerifyCodeDialog;

import java.util.List;

public class DcepPayInfoActivity extends AppCompatActivity implements INavigationListener {

    public List<DcepOrderInfo.PayWalletInfoInfoBean> mPayMethodList;
    public DcepOrderInfo.PayMethodInfoBean mWalletItem;
    public String mPayMethodType;
    /**
     * Copied from the pay params in onCreate and handed out through getChannelId.
     */
    public String channelId;

    public FragmentManager fragmentManager;
    public static final String payInfoTag = "pay_info";
    public static final String payMethodTag = "pay_method";
    public static final String discountTag = "discount";
    public static final String verifyCodeTag = "verify_code";

    public final boolean isParamsMissing(DcepPayParams params) {
        return params == null;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void onPayWalletLoaded(DcepOrderInfo.PayWalletInfoInfoBean walletInfoBean) {
        // The root fragment is looked up by tag on each event and used only while added and not
        // detached, so events arriving after it leaves are ignored.
        DcepPayInfoFragment payInfoFragment = (DcepPayInfoFragment) fragmentManager.findFragmentByTag(payInfoTag);
        if (payInfoFragment != null && payInfoFragment.isAdded() && !payInfoFragment.isDetached()) {
            if (payInfoFragment != null && payInfoFragment.getPresenter() != null) {
                payInfoFragment.getPresenter().updateWallet(walletInfoBean);
            }
        }
    }

    @Override
    public void onPayWalletUpdated(DcepOrderInfo.PayWalletInfoInfoBean walletInfoBean) {
        // The discount page is stacked over the pay info fragment and put on the back stack, so
        // back or onClose returns to pay info. The four animations are enter, exit, pop-enter and
        // pop-exit.
        DcepBaseFragment fragment = DcepPayDiscountFragment.newInstance(walletInfoBean);
        fragment.setNavigationListener(this);
        // commitAllowingStateLoss lets the transaction commit even after state is saved; such a
        // change may be lost if the activity is recreated.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.dcep_slide_right_in, R.anim.dcep_slide_left_out, R.anim.dcep_slide_left_in, R.anim.dcep_slide_right_out)
                .add(R.id.container, fragment, discountTag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDiscountPay(String payMethodType, DiscountInfo discountInfo) {
        DcepPayInfoFragment payInfoFragment = (DcepPayInfoFragment) fragmentManager.findFragmentByTag(payInfoTag);
        if (payInfoFragment != null && payInfoFragment.isAdded() && !payInfoFragment.isDetached()) {
            if (payInfoFragment != null && payInfoFragment.getPresenter() != null) {
                payInfoFragment.getPresenter().updateDiscount(payMethodType,discountInfo);
            }
        }
    }

    @Override
    public void onVerifySuccess() {
        DcepPayInfoFragment payInfoFragment = (DcepPayInfoFragment) fragmentManager.findFragmentByTag(payInfoTag);
        if (payInfoFragment != null && payInfoFragment.isAdded() && !payInfoFragment.isDetached()) {
            payInfoFragment.getPresenter().onVerifySuccess();
        }
    }

    @Override
    public void onClose() {
        // Pops one back-stack entry, such as the discount page; with an empty stack nothing
        // changes.
        fragmentManager.popBackStack();
    }

    @Override
    public void onSecurityRequired(DcepPrepayResponse.SecurityInfo securityInfo, String payMethodType, String walletToken) {
        // A new dialog is built for each request and given this activity as its listener, so its
        // results come back through this class's listener methods. The activity's mPayMethodType
        // is passed alongside the caller's type.
        DcepVerifyCodeDialog dcepVerifyCodeDialog = new DcepVerifyCodeDialog(this);
        dcepVerifyCodeDialog.setNavigationListener(this);
        dcepVerifyCodeDialog.setData(payMethodType,walletToken,securityInfo,mPayMethodType);
        dcepVerifyCodeDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the bottom-out transition played when back closes the sheet.
        overridePendingTransition(R.anim.dcep_anim_bottom_in, 0);
        StatusBarLightingCompat.h(this, true);

        // Only API level 26 leaves orientation unspecified; every other level locks to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dcep_activity_pay_info);
        DidipayRiskUtil.init(getApplicationContext());
        // The params arrive as a Serializable extra under the same key the loading screen uses
        // when it starts this activity.
        DcepPayParams payParams = (DcepPayParams) getIntent().getSerializableExtra("dcep_pay_params");
        if (isParamsMissing(payParams)) {
            finish();
            return;
        }else {
            channelId = payParams.getChannelId();
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content, anchored
        // to the bottom, and touches outside do not close it.
        getWindow().setLayout(-1,-2);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);
        // The HTTP manager is initialised with these params before the first fragment is created.
        DcepHttpManager.getInstance().init(this, payParams);
        fragmentManager = getSupportFragmentManager();
        DcepBaseFragment fragment = DcepPayInfoFragment.newInstance();
        fragment.setNavigationListener(this);
        fragmentManager.beginTransaction()
                .add(R.id.container, fragment, payInfoTag)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: with the discount page open the stack holds one entry, so back pops to pay
            // info. A second back finds zero entries, finishes the activity and plays the
            // bottom-out animation.
            if(fragmentManager.getBackStackEntryCount() < 1){
                finish();
                overridePendingTransition(0,R.anim.dcep_anim_bottom_out);
            }else {
                fragmentManager.popBackStack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
