/*
 * Holds settings for Lolly.init; subclasses supply region, which init passes to
 * VipAndLocal.updateHost.
 */
package com.didiglobal.lolly

import okhttp3.OkHttpClient

abstract class LollyConfig(val apolloName: String = "", val uid: String = "", val preHost: List<String> = ArrayList(), val okHttpClient: OkHttpClient) {

	abstract val region: String

	var extraName: String? = null

	var client: OkHttpClient? = null

}
