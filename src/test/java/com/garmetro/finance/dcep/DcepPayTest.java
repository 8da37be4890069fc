package com.garmetro.finance.dcep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.didi.paysdk_api.DcepPayUtil;
import com.didi.paysdk_business_base.dceppay.CallBack;
import com.garmetro.finance.dcep.fragment.DcepVerifyCodeFragment;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A digital-currency payment as the cashier channel starts it (DcepPayUtil -> DcepTask -> loading
 * page). The payment server is not rebuilt, so the order comes back unpaid; the wallet app's return
 * link is read by DcepPayEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DcepPayTest {

    private final List<String> results = new ArrayList<>();

    private Activity startPay() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        JSONObject order = new JSONObject().put("token", "t").put("orderNo", "o-1").put("channelId", "303");
        DcepPayUtil.b(caller, order.toString(), new CallBack() {
            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onFailed(String message, Map map) {
                results.add("failed:" + message);
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        return caller;
    }

    @Test
    public void paymentComesBackUnpaid() throws Exception {
        Activity caller = startPay();
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(DcepPayLoadingActivity.class.getName(), started.getComponent().getClassName());

        DcepPayLoadingActivity loading = Robolectric.buildActivity(DcepPayLoadingActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed:unpaid]", results.toString());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void walletAppReturnLinkEndsThePayment() throws Exception {
        startPay();
        Robolectric.buildActivity(DcepPayEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://unipay/u/dcep?procSts=0002"))).setup();
        startPay();
        Robolectric.buildActivity(DcepPayEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://unipay/u/dcep?procSts=0001&procInf=declined"))).setup();

        assertEquals("[cancel, failed:declined]", results.toString());
    }

    @Test
    public void returnLinkThatCannotBeDecodedIsReportedAsFailed() throws Exception {
        startPay();
        Robolectric.buildActivity(DcepPayEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://unipay/u/dcep?procSts=0001&procInf=50%off"))).setup();

        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("failed:"));
    }

    @Test
    public void successLinkIsCheckedWithTheServerFirst() throws Exception {
        startPay();
        DcepPayEntryActivity entry = Robolectric.buildActivity(DcepPayEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://unipay/u/dcep?procSts=0000"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) DcepConstants.pollingInterval * DcepConstants.maxPollingTimes));

        assertEquals("[failed:" + entry.getString(R.string.dcep_pay_timeout) + "]", results.toString());
        assertEquals(DcepConstants.maxPollingTimes, entry.pollCount);
    }

    @Test
    public void unpaidOrderIsQueriedAgainOnlyAfterThePollingInterval() throws Exception {
        startPay();
        DcepPayEntryActivity entry = Robolectric.buildActivity(DcepPayEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://unipay/u/dcep?procSts=0003"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, entry.pollCount);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DcepConstants.pollingInterval));
        assertEquals(2, entry.pollCount);
    }

    @Test
    public void smsCodeWithoutAMobileNumberIsStillSentForChecking() throws Exception {
        Intent intent = new Intent().putExtra("dcep_pay_params", DcepPayParams.fromJson(new JSONObject().put("token", "t").put("channelId", "303")));
        intent.setClassName("com.didiglobal.express.driver", DcepPayInfoActivity.class.getName());
        DcepPayInfoActivity page = Robolectric.buildActivity(DcepPayInfoActivity.class, intent).setup().get();
        DcepPrepayResponse.SecurityInfo securityInfo = new DcepPrepayResponse.SecurityInfo();
        securityInfo.securityType = 1;
        securityInfo.info = new HashMap<>();
        DcepVerifyCodeFragment verify = DcepVerifyCodeFragment.newInstance(securityInfo, "w-1", "b-1", "1");
        verify.showNow(page.getSupportFragmentManager(), DcepPayInfoActivity.verifyCodeTag);

        verify.codeView.setText("123456");
        shadowOf(Looper.getMainLooper()).idle();

        // the server's answer to the code shows under it
        assertEquals("unpaid", verify.stateTextView.getText().toString());
    }
}
