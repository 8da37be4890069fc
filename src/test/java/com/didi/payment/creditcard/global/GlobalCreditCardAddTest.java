/*
 * Points the static CreditCardModel.baseUrl at a MockWebServer for each test. openPage launches
 * the add-card page through its own startForResult helper with request code 7 and rebuilds the
 * page from the captured intent. submit fills the card, date and CVV fields and clicks commit.
 * Replies are queued before the page opens, in the order the page asks for them: the bind reply,
 * then the poll reply. awaitRequests pumps the main looper while the server catches up, so network
 * callbacks posted back to the main thread get run.
 */
package com.didi.payment.creditcard.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.global.activity.GlobalCreditCardAddActivity;
import com.didi.payment.creditcard.global.model.CreditCardModel;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.widget.CardEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Adding a card on the card page: the form's checks, the encrypted bind request to the wallet
 * service, then polling the sign result until the card is bound and its index goes back to the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalCreditCardAddTest {

    private final MockWebServer server = new MockWebServer();
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The old value is kept so tearDown can put it back, since baseUrl is static and other
        // tests read it too.
        savedBaseUrl = CreditCardModel.baseUrl;
        CreditCardModel.baseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        CreditCardModel.baseUrl = savedBaseUrl;
        server.shutdown();
    }

    private GlobalCreditCardAddActivity openPage() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        GlobalCreditCardAddActivity.startForResult(caller, 7, new SignCardParam());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(GlobalCreditCardAddActivity.class, intent).setup().get();
    }

    private void submit(GlobalCreditCardAddActivity page, String card, String date, String cvv) {
        ((CardEditText) page.findViewById(R.id.et_card)).setText(card);
        ((CardEditText) page.findViewById(R.id.et_date)).setText(date);
        ((CardEditText) page.findViewById(R.id.et_cvv)).setText(cvv);
        page.findViewById(R.id.btn_commit).performClick();
    }

    /** Runs the main looper until the server has seen count requests and their replies are handled. */
    private void awaitRequests(int count) throws InterruptedException {
        // Runs at most 100 rounds of 100 ms looper time plus 20 ms of real sleep. The trailing
        // sleep and idle give the last reply time to arrive and its handler time to run.
        for (int i = 0; i < 100 && server.getRequestCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBoundCardGoesBackToTheCallerWithItsIndex() throws Exception {
        // The bind reply names card-9, with pollingTimes 10 and pollingFrequency 1. The one poll
        // reply that follows reports sign_status 1.
        server.enqueue(new MockResponse().setBody(
                "{\"errNo\":0,\"cardIndex\":\"card-9\",\"pollingTimes\":10,\"pollingFrequency\":1}"));
        server.enqueue(new MockResponse().setBody("{\"errNo\":0,\"sign_status\":1,\"hint_msg\":\"bound\"}"));
        GlobalCreditCardAddActivity page = openPage();

        submit(page, "4111 1111 1111 1111", "1299", "123");
        awaitRequests(1);
        // Moves the looper clock on 1.1 seconds before waiting for the second request, which must
        // be the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        awaitRequests(2);

        RecordedRequest bind = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(bind.getPath(), bind.getPath().startsWith("/web_wallet/passenger/withholdSign"));
        String body = bind.getBody().readUtf8();
        // The body must name bank_card_info yet not contain the card digits, so the number never
        // leaves in clear.
        assertTrue(body, body.contains("bank_card_info") && !body.contains("4111"));
        RecordedRequest poll = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(poll.getPath(), poll.getPath().startsWith("/web_wallet/passenger/withholdPollingQuery"));

        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("card-9", shadow.getResultIntent().getStringExtra(GlobalCreditCardAddActivity.RESP_EXTRA_CARD_INDEX));
    }

    @Test
    public void aCardNumberFailingItsCheckDigitIsNotSent() throws Exception {
        GlobalCreditCardAddActivity page = openPage();

        // Changing the last digit from 1 to 2 breaks the Luhn check digit, so commit is refused on
        // the device: the server sees no request, the card field turns red and no result is set.
        submit(page, "4111 1111 1111 1112", "1299", "123");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, server.getRequestCount());
        assertEquals(Color.RED, ((CardEditText) page.findViewById(R.id.et_card)).getCurrentTextColor());
        assertNull(shadowOf(page).getResultIntent());
    }
}
