/*
 * Serves as OkHttp's Dns: each lookup builds a DnsRequest and gates it on HttpDnsManager state and
 * the bug and black lists. It then resolves through HttpDnsManager, through VipAndLocal merging,
 * or through the system resolver as a fallback. The address list is reordered by IP version using
 * IPv6Detect's stack type, and addresses recorded through markUnavailable are removed. That
 * unavailable list is shared by all lookups and is emptied by CleanHandler every cleanInterval
 * seconds, or at once when filtering would leave nothing. init must run first.
 */
package com.didiglobal.lolly

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.teemo.Teemo
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.Dns

object Lolly : Dns {

	const val TAG = "HttpDns"

	const val IP_HEALTH_TAG = "ip_health"

	const val DEFAULT_INTERVAL = 60 * 1000L

	/**
	 * Hosts reported through reportBug; consulted only while isBugReport is on.
	 */
	private val bugList = CopyOnWriteArraySet<String>()

	val blackList = CopyOnWriteArraySet<String>()

	/**
	 * Host address strings excluded by filterUnavailable; copy-on-write lists let lookups read
	 * while CleanHandler clears them on the main thread.
	 */
	var unavailableIps: MutableList<String> = CopyOnWriteArrayList()

	private val cleanHandler = CleanHandler()

	@JvmStatic
	fun reportBug(host: String, exception: Exception?) {
		try {
			// Nothing is recorded unless state exists and isBugReport is true.
			if (HttpDnsManager.state?.isBugReport != true) return
			bugList.add(host)
			val des = exception?.message ?: ""
			Logger.error(TAG, "bug report [$host] msg:$des")
		} catch (t: Throwable) {
			// ignore
		}
	}

	@JvmStatic
	fun addBlackList(host: List<String>): Boolean = blackList.addAll(host)

	@JvmStatic
	fun lookupHttpDns(host: String): Boolean = try {
		val request = DnsRequest(host, true)
		HttpDnsManager.checkRequest(request)
		request.logResult()
		request.isSuccess
	} catch (t: Throwable) {
		false
	}

	@JvmStatic
	fun isHttpDnsEnabled(): Boolean = HttpDnsManager.isDnsAvailable()

	@JvmStatic
	fun init(context: Context, config: LollyConfig) {
		TestUtil.isDebug = com.didiglobal.lolly.utils.TestUtil.isDemoApp()
		VipAndLocal.updateHost(config.region)
		HttpDnsManager.init(context, config)
		IPv6Detect.start(context)
		// cleanInterval is in seconds; with no state, the default of 60 gives 60000 ms before the
		// first clean.
		val delay = (HttpDnsManager.state?.cleanInterval ?: 60) * 1000L

		cleanHandler.sendEmptyMessageDelayed(1, delay)
	}

	/**
	 * Runs on the main looper and reposts message 1 after each clean, forming a repeating timer
	 * whose period is read again from state every round.
	 */
	class CleanHandler : Handler(Looper.getMainLooper()) {

		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			if (msg.what == 1) {
				unavailableIps.clear()
				val interval = (HttpDnsManager.state?.cleanInterval ?: 60) * 1000L
				Logger.d(IP_HEALTH_TAG, "clear unavailable IP List with fixed interval = $interval")
				cleanHandler.sendEmptyMessageDelayed(1, interval)
			}
		}
	}

	override fun lookup(host: String): List<InetAddress> {
		val request = DnsRequest(host)
		try {
			// Checks run in order, so the first failing one decides the code; for example, a host
			// in both the bug and black lists gets InBugList.
			request.code = when {
				!HttpDnsManager.initialized.get() -> Code.NotInited
				HttpDnsManager.threadErrorOccurred -> Code.DnsError
				!HttpDnsManager.dnsEnabled.get() -> Code.NotEnable
				isInBugList(host) -> Code.InBugList
				isInBlackList(host) -> Code.InBlackList
				else -> Code.OK
			}
			if (request.isSuccess) {
				HttpDnsManager.checkRequest(request)
			}
			// For VIP hosts the merged list is used; a local result is not reordered, and
			// filtering is tagged dns = true.
			if (VipAndLocal.shouldUseVip(host)) {
				VipAndLocal.mergeIps(request)
				val list = if (request.isFromLocal) request.addresses else sortByIpVersion(request)
				Logger.info("VipAndLocal", "hd最终ip池：${request.addresses}")
				return filterUnavailable(list, dns = true, host = host)
			} else {
				// Falls back to the platform resolver when the check failed or produced no
				// addresses, and marks the result as local.
				if (!request.isSuccess || request.addresses.isEmpty()) {
					request.addresses = systemLookup(host)
					request.isFromLocal = true
					Logger.d(IP_HEALTH_TAG, "host is $host, req.byLocalDns is true, req.code = ${request.code.name}, req.list = ${request.addresses}")
				}
				val list = sortByIpVersion(request)
				return filterUnavailable(list, dns = false, host = host)
			}
		} finally {
			// Logs on every exit, including when systemLookup throws.
			request.logResult()
		}
	}

	fun systemLookup(host: String): List<InetAddress> = Dns.SYSTEM.lookup(host)

	/**
	 * Removes and returns the head, or null when empty, so callers can chain fallbacks with ?:.
	 */
	fun pollAddress(list: MutableList<InetAddress>): InetAddress? {
		return if (list.isEmpty()) null else list.removeAt(0)
	}

    /**
     * 按当前网络栈类型交替排列 IPv4 与 IPv6 地址，并记录排序信息
     */
	fun sortByIpVersion(request: DnsRequest): List<InetAddress> {
		val origin = request.addresses
		val host: String = request.host
		if (origin.isEmpty()) return origin
		return try {
			val builder = StringBuffer()
            val state = HttpDnsManager.state
			// Any note added here disables alternation; a null state does not block it, but
			// Teemo.supportIpv6 and ipv6BlackHosts are still checked.
			if (state != null && !state.isIpv6Enabled) {
				builder.append("[排序 false !permit]")
			} else if (!Teemo.supportIpv6()) {
				builder.append("[排序 false !support]")
			} else if (HttpDnsManager.state?.ipv6BlackHosts?.contains(host) == true) {
				builder.append("[排序 false inBlack]")
			}
			val result = HttpDnsArrayList<InetAddress>()
            val ipv6List = origin.filter { it is Inet6Address }.toMutableList()
            val ipv4List = origin.filter { it !is Inet6Address }.toMutableList()
			if (builder.isEmpty()) {
				val type = IPv6Detect.getStackType()
				// prev picks which family leads: Unknown (0) and IPv6 or Dual (3 and up) start
				// with v6, while None (1) and IPv4 (2) start with v4.
				val prev = if (type < 3) type == 0 else true
				val count = origin.size
				var index = 0
				while (index < count) {
					// Example: stack type 2 with [v6a, v4a, v4b] gives v4a at index 0, v6a at
					// index 1 and v4b at index 2; when one family runs out, the other fills its
					// slot.
					val choice = index % 2 == (if (prev) 0 else 1)
					if (choice) {
						result.add(pollAddress(ipv6List) ?: pollAddress(ipv4List) ?: break)
					} else {
						result.add(pollAddress(ipv4List) ?: pollAddress(ipv6List) ?: break)
					}
					index++
				}
				builder.append("[排序 true]")
			} else {
				// Without alternation, all IPv4 addresses come before IPv6, and each group keeps
				// its original order.
				result.addAll(ipv4List)
				result.addAll(ipv6List)
			}
			builder.append(" [")
			result.forEachIndexed { index, address ->
				builder.append(if (address is Inet6Address) "v6" else "v4")
				builder.append(if (index != result.lastIndex) "," else "")
			}
			// Stores a summary such as "[排序 true] [v4,v6,v4]" on the request for logging.
			request.extra = builder.append("]").toString()
			result.dnsLoadTime = request.record?.loadTime ?: 0L
			result
		} catch (t: Throwable) {
			t.printStackTrace()
			Logger.error(TAG, "reset error " + (t.message ?: ""))
			// Any failure returns the addresses unsorted.
			origin
		}
	}

	@JvmStatic
	fun isInBlackList(host: String): Boolean = blackList.contains(host)

	@JvmStatic
	fun isInBugList(host: String): Boolean {
        val state = HttpDnsManager.state
		// Turning isBugReport off hides listed hosts without clearing bugList.
		return if (state?.isBugReport == true) {
			bugList.contains(host)
		} else false
	}

	fun markUnavailable(address: String) {
		if (unavailableIps.contains(address)) return
		Logger.d(IP_HEALTH_TAG, "unavailable, ip = $address")
		unavailableIps.add(address)
	}

	/**
	 * Drops addresses whose text form is null, empty or listed as unavailable.
	 */
	fun filterUnavailable(origin: List<InetAddress>, dns: Boolean = false, host: String = ""): List<InetAddress> {
        if (unavailableIps.isEmpty()) {
			Logger.d(IP_HEALTH_TAG, "unavailable list is empty, host = $host, dns = $dns, origin = $origin")
			return origin
		}
		val filterList = origin.filter {
			val hostAddress = it.hostAddress
			hostAddress != null && hostAddress.isNotEmpty() && !unavailableIps.contains(hostAddress)
		}
		if (filterList.isNotEmpty()) {
			Logger.d(IP_HEALTH_TAG, "after filtered, not empty, host = $host, dns = $dns, filterList = $filterList")
			return filterList
		}
		// If every address was filtered out, the whole list is cleared and the unfiltered input is
		// returned, so filtering alone never empties the result.
		unavailableIps.clear()
		Logger.d(IP_HEALTH_TAG, "after filtered, empty, host = $host, dns = $dns, origin = $origin")
		return origin
	}

}
