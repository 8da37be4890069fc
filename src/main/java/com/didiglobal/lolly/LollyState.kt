/*
 * Builds a fixed snapshot of DNS-resolution settings from a remote experiment toggle plus the
 * local LollyConfig, and lets callers compare two snapshots field by field. create reads three
 * independent groups (core hosts, IPv6, general TTL and buffer settings), each inside its own try
 * block. A parse failure in one group therefore leaves that group at its defaults while the other
 * groups still apply. readStringSet turns a JSON array string into an insertion-ordered set.
 * isSameConfig compares sets without regard to order, so a reordered host list counts as
 * unchanged.
 */
package com.didiglobal.lolly

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didiglobal.lolly.utils.Logger
import org.json.JSONArray
import org.json.JSONException

class LollyState(
  val preHosts: Set<String>,
  val coreHosts: Set<String>, // hosts 每 coreHostsInterval 中查询一次
  val coreHostsInterval: Int, // coreHosts查询间隔，单位：秒
  val isIpv6Enabled: Boolean,  // 是否启用ipv6, 默认关闭
  val isBugReport: Boolean,
  val ipv6BlackHosts: Set<String>, // 不使用ipv6的HOST
  val isHttpdnsEnable: Boolean, // HTTPDNS总开关
  val forceAbandonTTL: Int, // 单位：秒
  val minTTL: Int, // 缓存TTL不能低于此值，单位：秒
  val isExtendTTL: Boolean,
  val bufferTime: Int,
  val bufferCount: Int,
  val cleanInterval: Long // 清理间隔 单位：毫秒
) {

  /**
   * Alias of isIpv6Enabled; the two always return the same value.
   */
  val ipv6Enable: Boolean
    get() = isIpv6Enabled

  override fun toString(): String {
    return "preHosts.size=${preHosts.size} coreHosts.size=${coreHosts.size} coreHostsInterval=${coreHostsInterval} " +
      "ipv6Enable=${isIpv6Enabled} bugReport=${isBugReport} ipv6BlackHosts.size=${ipv6BlackHosts.size} httpdnsEnable=${isHttpdnsEnable} " +
      "forceAbandonTTL=${forceAbandonTTL} minTTL=${minTTL} extendTTL=${isExtendTTL} bufferTime=${bufferTime} bufferCount=${bufferCount} cleanInterval=${cleanInterval}"
  }

  companion object {
    private val logTag = "LollyState"

    @JvmStatic
    fun create(config: LollyConfig): LollyState {
      // The toggle and experiment are fetched outside any try block, so a failure here reaches the
      // caller instead of falling back to defaults.
      val toggle = Apollo.getToggle(config.apolloName)
      val experiment = toggle.c()
      // 初始化 core
      var coreHosts: Set<String> = linkedSetOf()
      var coreHostsInterval = 180
      try {
        // 读取core_hosts
        coreHosts = readStringSet(experiment, "core_hosts")
        // The interval is floored at 60 s: a configured 30 becomes 60, while 300 stays 300.
        coreHostsInterval = maxOf(experiment.j("loop_interval", 3 * 60), 60)
      } catch (t: Throwable) {
        Logger.error(logTag, "coreApollo parse error", t)
      }

      // 初始化ipv6，不支持v6的host
      var ipv6BlackHosts: Set<String> = linkedSetOf()
      var ipv6Enable = false
      // bugReport starts as true, but the read below falls back to 0. A reachable experiment
      // without bug_report therefore yields false, while an exception leaves it true.
      var bugReport = true
      try {
        // Only the value 1 enables a flag; any other number means off.
        ipv6Enable = experiment.j("ipv6_enable", 0) == 1
        bugReport = experiment.j("bug_report", 0) == 1
        // 读取v6的黑名单
        ipv6BlackHosts = readStringSet(experiment, "ipv6_black_hosts")
      } catch (t: Throwable) {
        Logger.error(LollyState.logTag, "blackApollo parse error", t)
      }

      // 读取通用配置
      var isHttpdnsEnable = true
      var forceAbandonTTL = 8 * 24 * 3600
      var minTTL = 3 * 60
      var isExtendTTL = true
      var bufferTime = 10
      var bufferCount = 15
      var cleanInterval = 1 * 60 * 1000L
      try {
        isHttpdnsEnable = experiment.j("enable", 1) == 1
        // Floored at one day: a configured 3600 becomes 86400, and the default of 8 days is 691200
        // s.
        forceAbandonTTL = maxOf(experiment.j("force_abandon_ttl", 8 * 24 * 3600), 24 * 3600)
        // Unlike the two floored values, minTTL, bufferTime and bufferCount are taken without any
        // bounds.
        minTTL = experiment.j("min_ttl", 3 * 60)
        isExtendTTL = experiment.j("extend_ttl", 1) == 1
        bufferTime = experiment.j("buffer_time", 10)
        bufferCount = experiment.j("buffer_count", 15)
        cleanInterval = experiment.j("clean_interval", 1 * 60 * 1000).toLong()
      } catch (t: Throwable) {
        Logger.error(logTag, "commonApollo parse error", t)
      }

      return LollyState(
        preHosts = config.preHost.toSet(),
        coreHosts = coreHosts,
        coreHostsInterval = coreHostsInterval,
        isIpv6Enabled = ipv6Enable,
        isBugReport = bugReport,
        ipv6BlackHosts = ipv6BlackHosts,
        isHttpdnsEnable = isHttpdnsEnable,
        forceAbandonTTL = forceAbandonTTL,
        minTTL = minTTL,
        isExtendTTL = isExtendTTL,
        bufferTime = bufferTime,
        bufferCount = bufferCount,
        cleanInterval = cleanInterval
      )
    }

    // 读取JSONArray转换成Set的方法
    @Throws(JSONException::class)
    fun readStringSet(experiment: IExperiment, key: String): Set<String> {
      val set = linkedSetOf<String>()
      val coreHostsJsonStr = experiment.g(key, "")
      // Only an empty string returns early; any other non-JSON text makes the JSONArray
      // constructor throw JSONException, which create catches per group.
      if (coreHostsJsonStr.isEmpty()) {
        return set
      }
      val coreHostJsonArray = JSONArray(coreHostsJsonStr)
      for (i in 0 until coreHostJsonArray.length()) {
        // Duplicate entries collapse into one, and the set keeps first-seen order.
        set.add(coreHostJsonArray.optString(i, ""))
      }
      return set
    }

    fun sameSet(s1: Set<String>, s2: Set<String>): Boolean {
      // Checking sizes first makes the one-way containment test enough: with equal sizes, every
      // element of s1 being in s2 means the sets are equal in any order.
      if (s1.size != s2.size) {
        return false
      }
      for (host in s1) {
        if (!s2.contains(host)) {
          return false
        }
      }
      return true
    }

    /**
     * Declared inside the companion, so it works as an extension only where the companion's
     * members are in scope. Set fields are compared with sameSet and all other fields with ==.
     */
    fun LollyState.isSameConfig(other: LollyState): Boolean {
      return sameSet(this.preHosts, other.preHosts) &&
        sameSet(this.coreHosts, other.coreHosts) &&
        this.coreHostsInterval == other.coreHostsInterval &&
        this.isIpv6Enabled == other.isIpv6Enabled &&
        this.isBugReport == other.isBugReport &&
        sameSet(this.ipv6BlackHosts, other.ipv6BlackHosts) &&
        this.isHttpdnsEnable == other.isHttpdnsEnable &&
        this.forceAbandonTTL == other.forceAbandonTTL &&
        this.minTTL == other.minTTL &&
        this.isExtendTTL == other.isExtendTTL &&
        this.bufferTime == other.bufferTime &&
        this.bufferCount == other.bufferCount &&
        this.cleanInterval == other.cleanInterval
    }

  }
}
