package com.didiglobal.lolly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * HTTP DNS as the DRN downloader's MyDnsProxy asks it (Lolly.lookup): while Lolly is not initialised it
 * answers from the system resolver; addresses marked unavailable are dropped unless that would
 * leave nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LollyLookupTest {

    @After
    public void tearDown() {
        Lolly.INSTANCE.getUnavailableIps().clear();
    }

    @Test
    public void notInitialisedItAnswersFromTheSystemResolver() throws Exception {
        List<InetAddress> addresses = Lolly.INSTANCE.lookup("localhost");

        assertFalse(addresses.isEmpty());
        for (InetAddress address : addresses) {
            assertTrue(address.isLoopbackAddress());
        }
    }

    @Test
    public void markedAddressesAreDroppedUnlessNoneWouldRemain() throws Exception {
        InetAddress a = InetAddress.getByName("10.0.0.1");
        InetAddress b = InetAddress.getByName("10.0.0.2");
        Lolly.INSTANCE.markUnavailable("10.0.0.1");

        assertEquals(Arrays.asList(b), Lolly.INSTANCE.filterUnavailable(Arrays.asList(a, b), false, "h"));
        assertEquals(Arrays.asList(a), Lolly.INSTANCE.filterUnavailable(Arrays.asList(a), false, "h"));
        assertTrue("the marks are cleared then", Lolly.INSTANCE.getUnavailableIps().isEmpty());
    }
}
