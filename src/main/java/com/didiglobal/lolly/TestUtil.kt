/*
 * Debug helpers that run endless coroutines on GlobalScope: one dumps the DNS cache every 5 s, and
 * another fires buffered queries over a fixed host list. Both pass their work to runOnDnsThread
 * before touching CacheManager or BufferQuery. printCache produces no output unless isDebug is
 * set.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.utils.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object TestUtil {
  private const val TAG = "TestUtil"
  /**
   * Checked on every printCache call, so changing it at runtime starts or stops output without
   * restarting the loop.
   */
  var isDebug = false

  fun startLoopPrintCache() {
    // Nothing here ever exits or cancels this loop.
    GlobalScope.launch {
      while (true) {
        delay(5 * 1000)
        runOnDnsThread {
          printCache()
        }
      }
    }
  }

  fun printCache() {
    if (isDebug.not()) {
      return
    }
    val now = System.currentTimeMillis()
    for ((host, cacheInfo) in CacheManager.cache) {
      // 拉取缓存日志
      Logger.debug(TAG, "host=${host} ips.size=${cacheInfo.ips.size} t=${cacheInfo.t} " +
        "loadBefore=${now / 1000 - cacheInfo.loadTime} " +
        "isSoftExpired=${cacheInfo.isSoftExpired()} " +
        "isExpired=${cacheInfo.isExpired()}"
      )
    }
  }

  fun testHosts() = listOf(
    "api.ride.example",
    "api.auto.example",
    "ucenter.ride.example",
    "common.ride.example",
    "conf.ride.example",
    "daijia.cab.example",
    "epassport.ride.example",
    "notice.ride.example",
    "pay.ride.example",
    "smsgw.platform.example",
    "as.platform.example",
    "bus.platform.example",
    "gwp.platform.example",
    "omgup.platform.example",
    "poi.map.platform.example",
    "map.ride.example",
    "mpx.platform.example",
    "msggate.platform.example",
    "api.map.ride.example",
    "lion.carpool.example",
    "api.carpool.example",
    "yun-hl.3g.qq.com",
    "ct.platform.example",
    "iov.platform.example",
    "sofa.ride.example",
    "safety.platform.example",
    "pay.auto.example",
    "res.platform.example"
  )

    fun placeholder() {
    }

    fun startTestBufferQuery() {
        GlobalScope.launch {
            var index = 0
            val list = testHosts()
            while (true) {
                // The increment comes before use, so the first host queried is list[1]. With 28
                // hosts the wrap to 0 is never reached, because the coroutine returns once index
                // reaches 20. That gives 19 queries, 200 ms apart.
                index += 1
                if (index >= list.size) {
                    index = 0
                }
                if (index == 20) {
                    return@launch
                }
                runOnDnsThread {
                    BufferQuery.queryHost(list[index])
                }
                delay(200)
            }
        }
    }
}
