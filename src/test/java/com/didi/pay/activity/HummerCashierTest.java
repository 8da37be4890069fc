/*
 * Opens HummerGeneralPayActivity the way a caller would: it starts its DRouter path from a plain
 * FragmentActivity and rebuilds the activity from the captured intent, so the route mapping is
 * checked too. The order goes in under universal_pay_params, either as a UniversalPayParams object
 * or as JSON text. The outcome is read from the finished cashier's shadow. The paid flag on
 * HummerPayBizManager is static, so tearDown resets it after every test.
 */
package com.didi.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.pay.HummerPayBizManager;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The general Hummer cashier opened by its route: it reads the order, hands it to the cashier core and
 * closes with the outcome in the "code/msg/extra" extras. The payment core is not rebuilt, so an
 * order comes back unpaid (3) unless the test itself marks it paid (1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HummerCashierTest {

    @After
    public void tearDown() {
        HummerPayBizManager.setPaidForTest(false);
    }

    /**
     * Takes any Serializable so the same helper can pass an order object, JSON text or an empty
     * string. The class-name assertion fails early if the route resolves to some other activity.
     */
    private HummerGeneralPayActivity openCashier(java.io.Serializable params) {
        FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
        // Starting the route only records the intent on the caller's shadow; the cashier runs once
        // buildActivity below creates it from that intent.
        DRouter.build("/cashier/hummer/general").putExtra("universal_pay_params", params).start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(HummerGeneralPayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HummerGeneralPayActivity.class, started).setup().get();
    }

    @Test
    public void orderComesBackUnpaid() {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = "trade-1";
        params.oid = "oid-1";

        ShadowActivity cashier = shadowOf(openCashier(params));

        assertEquals(Activity.RESULT_OK, cashier.getResultCode());
        Intent result = cashier.getResultIntent();
        assertEquals(3, result.getIntExtra("code", 0));
        assertEquals("unpaid", result.getStringExtra("msg"));
        assertTrue(result.getStringExtra("extra").contains("trade-1"));
    }

    @Test
    public void orderGivenAsJsonTextIsReadAndMarkedPaidByTheTest() {
        HummerPayBizManager.setPaidForTest(true);

        ShadowActivity cashier = shadowOf(openCashier("{\"outTradeId\":\"trade-2\",\"oid\":\"oid-2\"}"));

        assertEquals(1, cashier.getResultIntent().getIntExtra("code", 0));
        assertTrue(cashier.getResultIntent().getStringExtra("extra").contains("trade-2"));
    }

    @Test
    public void cashierWithoutAnOrderClosesWithoutAnswer() {
        // An empty string gives no order to read, so the cashier finishes at once without setting
        // any result intent.
        HummerGeneralPayActivity cashier = openCashier("");

        assertTrue(cashier.isFinishing());
        assertNull(shadowOf(cashier).getResultIntent());
    }
}
