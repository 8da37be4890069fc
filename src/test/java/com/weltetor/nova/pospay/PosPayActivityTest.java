package com.weltetor.nova.pospay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * The POS pay page: it shows the order's amount and QR code and asks the payment server whether the
 * trade is paid, five times 5 s apart and when the user taps "complete". The server is not rebuilt,
 * so the trade stays unpaid and the page stays open; back closes it cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosPayActivityTest {

    private PosPayActivity open() {
        Intent intent = new Intent().putExtra(PosPayActivity.KEY_POS_PARAMS,
                "{\"orderId\":\"o-9\",\"outTradeId\":\"t-9\",\"qrCode\":\"https://pay.example/t-9\",\"payAmount\":123456}");
        intent.setClassName("com.didiglobal.express.driver", PosPayActivity.class.getName());
        return Robolectric.buildActivity(PosPayActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidTradeKeepsThePageOpen() {
        PosPayActivity page = open();

        assertEquals("1,234.56元", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());

        page.findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);

        assertFalse(page.isFinishing());
        assertFalse(page.dialog.isShowing());
    }

    @Test
    public void backClosesThePageCancelled() {
        PosPayActivity page = open();

        page.onBackPressed();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void backWithoutParamsClosesThePageCancelled() {
        Intent intent = new Intent();
        intent.setClassName("com.didiglobal.express.driver", PosPayActivity.class.getName());
        PosPayActivity page = Robolectric.buildActivity(PosPayActivity.class, intent).setup().get();

        page.onBackPressed();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
