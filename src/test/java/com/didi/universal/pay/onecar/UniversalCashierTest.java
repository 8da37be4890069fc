package com.didi.universal.pay.onecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.drouter.api.DRouter;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity;
import com.didi.universal.pay.onecar.view.act.UniversalOneCarActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity;
import com.didi.universal.pay.sdk.method.bankPay.BankPayMethod;
import com.didi.universal.pay.sdk.method.bankPay.SchemeActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The native cashier screens of the universal pay SDK. The payment server is not rebuilt: its
 * stand-in answers every request unpaid, which the cashier shows as a failed state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UniversalCashierTest {

    private static UniversalPayParams order(String oid) {
        UniversalPayParams params = new UniversalPayParams();
        params.oid = oid;
        params.outTradeId = "trade-" + oid;
        return params;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentGoesThroughDispatchToTheNativeCashierWhichShowsUnpaid() {
        FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> outcome = new ArrayList<>();

        UniversalPayAPI.startPaymentActivity(caller, order("o1"), new IUniversalPayPsngerManager.CallBack() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }
        });

        Intent toDispatch = shadowOf(caller).getNextStartedActivity();
        assertEquals(UniversalDispatchActivity.class.getName(), toDispatch.getComponent().getClassName());
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class, toDispatch).setup().get();
        idle();

        Intent toCashier = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(UniversalPaymentActivity.class.getName(), toCashier.getComponent().getClassName());
        UniversalPaymentActivity cashier = Robolectric.buildActivity(UniversalPaymentActivity.class, toCashier).setup().get();
        idle();

        assertEquals("unpaid", text(cashier, R.id.universal_tv_fail_state_str));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.universal_payment_error_layout).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.universal_payment_content_layout).getVisibility());
        assertTrue(outcome.isEmpty());

        cashier.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        assertEquals(2, shadowOf(cashier).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void retryOnTheUnpaidAnswerAsksThePaymentServerAgain() {
        Intent start = new Intent().putExtra("universal_pay_params", order("o2"));
        UniversalPaymentActivity cashier = Robolectric.buildActivity(UniversalPaymentActivity.class, start).setup().get();
        idle();

        TextView retry = cashier.findViewById(R.id.universal_tv_fail_state_ok);
        assertEquals(cashier.getString(R.string.universal_retry), retry.getText().toString());
        retry.performClick();

        // asking again shows the loading state until the answer comes
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.universal_payment_loading_layout).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.universal_payment_error_layout).getVisibility());
        idle();
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.universal_payment_error_layout).getVisibility());
        assertEquals("unpaid", text(cashier, R.id.universal_tv_fail_state_str));
    }

    @Test
    public void cashierWithoutAnOrderClosesWithoutAskingTheServer() {
        UniversalPaymentActivity cashier = Robolectric.buildActivity(UniversalPaymentActivity.class, new Intent()).setup().get();
        idle();

        assertTrue(cashier.isFinishing());
        assertNull(cashier.paymentManager);
    }

    @Test
    public void closingTheCashierReportsCancel() {
        Intent start = new Intent().putExtra("universal_pay_params", "{\"oid\":\"o3\"}");
        UniversalPaymentActivity cashier = Robolectric.buildActivity(UniversalPaymentActivity.class, start).setup().get();
        idle();

        // the title bar's close button
        ((android.view.ViewGroup) cashier.findViewById(R.id.universal_payment_title)).getChildAt(1).performClick();

        assertEquals(2, shadowOf(cashier).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void closePayFinishesTheNewCashierAfterTheOldOneIsDestroyed() {
        ActivityController<UniversalPaymentActivity> old = Robolectric.buildActivity(UniversalPaymentActivity.class,
                new Intent().putExtra("universal_pay_params", order("o6"))).setup();
        UniversalPaymentActivity cashier = Robolectric.buildActivity(UniversalPaymentActivity.class,
                new Intent().putExtra("universal_pay_params", order("o7"))).setup().get();
        idle();
        old.pause().stop().destroy();

        UniversalPayAPI.closePaymentActivity();

        assertTrue(cashier.isFinishing());
    }

    @Test
    public void prepayRouteOpensTheGuarantyCashierWhichShowsUnpaid() {
        FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
        UniversalPayParams params = order("o4");
        params.isGuaranty = true;
        DRouter.build("/cashier/universal/prepay").putExtra("universal_pay_params", params).start(caller);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(UniversalPrePayActivity.class.getName(), started.getComponent().getClassName());
        UniversalPrePayActivity cashier = Robolectric.buildActivity(UniversalPrePayActivity.class, started).setup().get();
        idle();

        assertEquals(View.VISIBLE, cashier.findViewById(R.id.universal_guaranty_error_layout).getVisibility());
        assertEquals("unpaid", text(cashier, R.id.universal_tv_fail_state_str));
        assertEquals(cashier.getString(R.string.universal_retry), text(cashier, R.id.universal_tv_fail_state_ok));
    }

    @Test
    public void prepayWithoutGuarantyShowsTheUnpaidAnswerWithRetry() {
        UniversalPrePayActivity cashier = Robolectric.buildActivity(UniversalPrePayActivity.class,
                new Intent().putExtra("universal_pay_params", order("o8"))).setup().get();
        idle();

        assertTrue("the answer shows", cashier.findViewById(R.id.universal_guaranty_error_layout).isShown());
        assertEquals("unpaid", text(cashier, R.id.universal_tv_fail_state_str));
        assertEquals(cashier.getString(R.string.universal_retry), text(cashier, R.id.universal_tv_fail_state_ok));
    }

    @Test
    public void confirmingTheGuarantyShowsItsUnpaidAnswer() {
        UniversalPayParams params = order("o9");
        params.isGuaranty = true;
        UniversalPrePayActivity cashier = Robolectric.buildActivity(UniversalPrePayActivity.class,
                new Intent().putExtra("universal_pay_params", params)).setup().get();
        idle();
        // past the pay button's double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        cashier.findViewById(R.id.universal_prepay_btn).performClick();
        idle();

        assertTrue("the answer shows", cashier.findViewById(R.id.universal_guaranty_error_layout).isShown());
        assertEquals("unpaid", text(cashier, R.id.universal_tv_fail_state_str));
        assertEquals(cashier.getString(R.string.universal_iknow), text(cashier, R.id.universal_tv_fail_state_ok));
    }

    @Test
    public void newPayViewOrderIsDispatchedToTheOneCarCashierWhichShowsUnpaid() {
        UniversalPayParams params = order("o5");
        params.isNewPayView = true;
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class,
                new Intent().putExtra("universal_pay_params", params)).setup().get();
        idle();

        Intent toCashier = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(UniversalOneCarActivity.class.getName(), toCashier.getComponent().getClassName());
        UniversalOneCarActivity cashier = Robolectric.buildActivity(UniversalOneCarActivity.class, toCashier).setup().get();
        idle();

        assertEquals("unpaid", text(cashier, R.id.universal_tv_fail_state_str));
        cashier.onBackPressed();
        assertEquals(2, shadowOf(cashier).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void bankReturnLinkStartsPollingAndGoesBackToThePayingScreen() {
        FragmentActivity paying = Robolectric.setupActivity(FragmentActivity.class);
        new BankPayMethod(paying);
        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(paying).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("com.garmetro.action.bankPollAction"));

        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("exampleapp://unipay/bankpay"))).setup().get();
        idle();

        assertEquals(1, actions.size());
        assertEquals(FragmentActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scheme.isFinishing());
        assertFalse(paying.isFinishing());
    }
}
