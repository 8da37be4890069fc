/*
 * Runs a stack-type detection task when a remote toggle allows it, and reruns it after the default
 * network changes. start waits for the onCacheAlreadyLoaded callback, sets running, registers a
 * default-network callback and launches the first task. Each later network change goes through the
 * same startTask, which replaces the shared volatile task. Callers read the latest task's result
 * through getStackType, which yields 0 until a task exists.
 */
package com.didiglobal.lolly

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener
import com.didiglobal.teemo.util.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicBoolean

object IPv6Detect {

	const val TOGGLE_NAME = "network_ipv6_detect"

	@Volatile
	internal var task: DetectTask? = null

	/**
	 * Set in start once the toggle check passes; nothing here clears it.
	 */
	private val running = AtomicBoolean()

	/**
	 * 0 covers both "no task yet" and a task whose result is still null.
	 */
	fun getStackType(): Int = task?.result ?: 0

	/**
	 * Any code above 3, for example 4, is reported as Dual.
	 */
	fun getStackTypeName(): String = when (getStackType()) {
		0 -> "Unknown"
		1 -> "None"
		2 -> "IPv4"
		3 -> "IPv6"
		else -> "Dual"
	}

	/**
	 * Networks without capabilities are skipped, and any thrown error gives false.
	 */
	fun hasActiveTransport(context: Context): Boolean = try {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		connectivityManager.allNetworks
			.mapNotNull { connectivityManager.getNetworkCapabilities(it) }
			.any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) }
	} catch (e: Throwable) {
		false
	}

	fun isRunning() = running.get()

	/**
	 * An empty value or JSON that fails to parse gives an empty list, so callers always get a
	 * list.
	 */
	private fun readList(toggle: IToggle, key: String): MutableList<String> {
		val list: MutableList<String> = ArrayList()
		val listJson = toggle.c().g(key, "")
		if (listJson.isEmpty()) {
			return list
		}
		try {
			return Gson().fromJson<MutableList<String>>(listJson, object : TypeToken<MutableList<String>>() {}.type)
		} catch (throwable: Throwable) {
			// ignore
		}
		return list
	}

	@RequiresApi(Build.VERSION_CODES.M)
	fun registerNetChangeListener(context: Context, function: () -> Unit) {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
		var changed = false
		var skipFirst = hasActiveTransport(context) // 注册时已有可用网络，第一次 onAvailable 不算网络变化
		connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {

			override fun onLost(network: Network) {
				try {
					changed = true
					Logger.i("IPv6Detect", "NetChangeListener onLost network = $network")
				} catch (t: Throwable) {
					Logger.e("IPv6Detect", "onLost error", t)
				}
			}

			override fun onAvailable(network: Network) {
				try {
					if (skipFirst) {
						skipFirst = false
						return
					}
					changed = true
					Logger.i("IPv6Detect", "NetChangeListener onAvailable network = $network")
				} catch (t: Throwable) {
					Logger.e("IPv6Detect", "onAvailable error", t)
				}
			}

			override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
				try {
					Logger.i("IPv6Detect", "NetChangeListener onLinkPropertiesChanged = $linkProperties")
					// Clearing the flag before calling function means a burst of link updates
					// after one change triggers a single rerun.
					if (changed) {
						changed = false
						function()
					}
				} catch (t: Throwable) {
					Logger.e("IPv6Detect", "onLinkPropertiesChanged error", t)
				}
			}

		})
	}

	fun start(context: Context) {
		Apollo.a(object : OnCacheLoadedListener {
			override fun onCacheAlreadyLoaded() {
				val apolloToggle = Apollo.n(TOGGLE_NAME)
				if (!apolloToggle.a()) {
					return
				}
				running.set(true)
				try {
					// A failed registration is swallowed, so the first detection still runs, just
					// without reruns on network change.
					registerNetChangeListener(context) { startTask() }
				} catch (e: Throwable) {
					// ignore
				}
				startTask()
			}
		})
	}

	/**
	 * Synchronized so the network callback and start replace task one at a time. The toggle is
	 * re-read on each call, so changed values apply to the next run. Defaults are 1000, 500 and 2.
	 */
	@Synchronized
	private fun startTask() {
		try {
			val apolloToggle = Apollo.n(TOGGLE_NAME)
			if (!apolloToggle.a()) {
				return
			}
			val timeout = apolloToggle.c().j("dns_timeout", 1000)
			val connTimeout = apolloToggle.c().j("conn_timeout", 500)
			val compareNum = apolloToggle.c().j("compare_num", 2)

			val hostList: List<String> = readList(apolloToggle, "host")
			Logger.i("IPv6Detect", "startTask")
			// The previous task is stopped before it is replaced.
			task?.stop()
			task = DetectTask(hostList, timeout.toLong(), connTimeout, compareNum)
			task!!.start()
		} catch (throwable: Throwable) {
			// ignore
		}
	}

}
