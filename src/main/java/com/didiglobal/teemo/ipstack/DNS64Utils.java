/*
 * Decides from link properties whether the network is IPv6-only. The local IP and DNS server
 * checks run first, each only if Config enables it, and either one ends the run when it returns
 * false. The NAT64 prefix check then always runs, but its verdict counts only when its flag is
 * set; its prefix and error text are kept either way.
 */
package com.didiglobal.teemo.ipstack;

import android.net.LinkProperties;

import org.jetbrains.annotations.Nullable;

public final class DNS64Utils {

    public static final DNS64Utils INSTANCE = new DNS64Utils();

    private DNS64Utils() {}

    public final void update(@Nullable LinkProperties lp) {
        Result result = new Result();
        try {
            Config config = Config.INSTANCE;
            if (config.getRefLocalIps()) {
                result.setLocalIpsResult(LocalIpsUtil.INSTANCE.isIPv6Only(lp));
                if (!result.getLocalIpsResult()) {
                    return;
                }
            }
            if (config.getRefDnsServers()) {
                result.setDnsServersResult(DnsServersUtil.INSTANCE.isIPv6Only(lp));
                if (!result.getDnsServersResult()) {
                    return;
                }
            }

            Nat64PrefixUtil nat64PrefixUtil = new Nat64PrefixUtil();

            result.setNat64PrefixResult(nat64PrefixUtil.isIPv6Only(lp));
            if (!config.getRefNat64Prefix()) {
                result.setNat64PrefixResult(false);
            }
            result.setNat64Prefix(nat64PrefixUtil.getPrefix());
            result.appendErrorMsg(nat64PrefixUtil.getErrorMsg());
        } catch (Throwable t) {
            String message = t.getMessage();
            result.appendErrorMsg(message == null ? "" : message);
        } finally {
            // Runs on early returns and exceptions too, so DNS64 always gets a finished Result,
            // possibly with only some fields set.
            DNS64.INSTANCE.setResult$teemo_release(result.finish());
        }
    }
}
