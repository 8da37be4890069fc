/*
 * Holds the three detector booleans and the NAT64 prefix data. finish() must run after they are
 * set: it derives isIPv6Only from them against the Config reference flags, builds trackMsg, and
 * returns this same instance.
 */
package com.didiglobal.teemo.ipstack

class Result {
    var localIpsResult: Boolean = false

    var dnsServersResult: Boolean = false

    var nat64PrefixResult: Boolean = false

    var isIPv6Only: Boolean = false

    var nat64Prefix: String = ""

    var nat64PrefixSource: Int = 0

    /**
     * Only the getter truncates; appends keep growing the stored field.
     */
    var errorMsg: String = ""
        // cut error length
        get() {
            return if (field.length >= 60) {
                field.substring(0, 60)
            } else {
                field
            }
        }

    var trackMsg: String = ""

    private fun Boolean.toInt(): Int = if (this) 1 else 0

    /**
     * Each message gets a leading space, so appending "x" to an empty value gives " x".
     */
    fun appendErrorMsg(msg: String) {
        errorMsg += " $msg"
    }

    /**
     * All three results must equal their refs and at least one must be true, so all-false results
     * give false even with all-false refs.
     */
    fun finish(): Result {
        // 都按照满足条件处理
        isIPv6Only = (
            Config.refLocalIps == localIpsResult
                && Config.refDnsServers == dnsServersResult
                && Config.refNat64Prefix == nat64PrefixResult
                && (localIpsResult || dnsServersResult || nat64PrefixResult)
            )

        // With isIPv6Only, the refs and results all true, prefix "64:ff9b::" and source 2, this
        // gives "1,1,1,1,1,1,1,64:ff9b::,2"; an empty prefix is written "no".
        trackMsg = StringBuffer()
            .append(isIPv6Only.toInt())
            .append(",")
            .append(Config.refLocalIps.toInt())
            .append(",")
            .append(localIpsResult.toInt())
            .append(",")
            .append(Config.refDnsServers.toInt())
            .append(",")
            .append(dnsServersResult.toInt())
            .append(",")
            .append(Config.refNat64Prefix.toInt())
            .append(",")
            .append(nat64PrefixResult.toInt())
            .append(",")
            .append(if (nat64Prefix.isNotEmpty()) nat64Prefix else "no")
            .append(",")
            .append(nat64PrefixSource)
            .toString()

        return this
    }

    companion object {
        val EMPTY: Result = Result().finish()
    }
}
