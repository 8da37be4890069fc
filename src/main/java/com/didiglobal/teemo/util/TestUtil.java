/*
 * Sets every Config check flag to true, a 10000 ms poll interval and the default NAT64 prefix. It
 * then replaces the DNS64 result with a hand-filled one marked IPv6-only, with all three checks
 * true, prefix "64:99fb::" and source 1.
 */
package com.didiglobal.teemo.util;

import com.didiglobal.teemo.ipstack.Config;
import com.didiglobal.teemo.ipstack.DNS64;
import com.didiglobal.teemo.ipstack.Result;

public final class TestUtil {

    public static final TestUtil INSTANCE = new TestUtil();

    private TestUtil() {}

    public final void testDNS64() {
        Config config = Config.INSTANCE;
        config.setRefLocalIps(true);
        config.setRefDnsServers(true);
        config.setRefNat64Prefix(true);
        config.setPollIntervalMillis(10000L);
        config.setUseDefaultNAT64Prefix(true);
        DNS64 dns = DNS64.INSTANCE;
        dns.setResult$teemo_release(new Result());
        dns.getResult$teemo_release().setIPv6Only(true);
        dns.getResult$teemo_release().setLocalIpsResult(true);
        dns.getResult$teemo_release().setDnsServersResult(true);
        dns.getResult$teemo_release().setNat64PrefixResult(true);
        dns.getResult$teemo_release().setNat64Prefix("64:99fb::");
        dns.getResult$teemo_release().setNat64PrefixSource(1);
        // finish() is called on the stored result and its return value is dropped, whereas
        // DNS64Utils stores what finish() returns.
        dns.getResult$teemo_release().finish();
    }
}
