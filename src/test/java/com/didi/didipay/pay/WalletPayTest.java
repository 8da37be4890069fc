package com.didi.didipay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didiglobal.express.driver.didipay.DidiPayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A wallet payment as the app's DidiPayManager makes it: the order goes to the wallet's cashier
 * task and its answer comes back in the 1/2/3 code scheme. The payment service is not rebuilt,
 * so an order comes back unpaid (3) unless the test itself marks it paid (2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletPayTest {

    @After
    public void tearDown() {
        DidipayTask.getInstance().setPaidForTest(false);
    }

    private List<Object> pay(DDPSDKPayParams params) {
        final List<Object> result = new ArrayList<>();
        DidiPayManager.getInstance().init(RuntimeEnvironment.getApplication());
        DidiPayManager.getInstance().pay(params, new DidiPayManager.DidipayCallback() {
            @Override
            public void onResult(int code, String msg) {
                result.add(code);
                result.add(msg);
            }
        });
        return result;
    }

    @Test
    public void paymentComesBackUnpaid() {
        DDPSDKPayParams params = new DDPSDKPayParams();
        params.out_trade_no = "order-1";

        List<Object> result = pay(params);

        assertSame(params, DidipayTask.getInstance().getPayParams());
        assertEquals(3, result.get(0));
        assertEquals("支付失败", result.get(1));
    }

    @Test
    public void paymentMarkedPaidByTheTestReportsSuccess() {
        DidipayTask.getInstance().setPaidForTest(true);

        assertEquals(2, pay(new DDPSDKPayParams()).get(0));
    }
}
