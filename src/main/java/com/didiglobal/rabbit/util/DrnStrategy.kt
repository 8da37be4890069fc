/*
 * Turns the JSON strategy string from the Rabbit config into cached enabled and strategy_v2
 * values. The getters call refresh first, and refresh parses again only when the string has
 * changed.
 */
package com.didiglobal.rabbit.util

import com.didiglobal.rabbit.Rabbit
import org.json.JSONException
import org.json.JSONObject

object DrnStrategy {

    @Volatile
    var enabled: Boolean = false

    @Volatile
    private var strategyV2: Int = 1

    @Volatile
    private var lastStrategyJson: String? = null

    fun refresh() {
        val strategy = Rabbit.instance.getConfig().drnConfig().strategyJson()
        // An unchanged string returns early, so a value assigned to the public enabled lasts until
        // the config string changes.
        if (strategy == this.lastStrategyJson) {
            return
        }
        try {
            val json = JSONObject(strategy)
            this.enabled = json.optInt("enable", 0) == 1
            strategyV2 = json.optInt("strategy_v2", 1)
        } catch (e: JSONException) {
            this.enabled = false
            this.strategyV2 = 1
        }
        this.lastStrategyJson = strategy
    }

    fun getStrategyVersion(): Int {
        return Rabbit.instance.getConfig().drnConfig().strategyVersion()
    }

    fun getStrategyV2(): Int {
        refresh()
        return strategyV2
    }

    fun isEnabled(): Boolean {
        refresh()
        return enabled
    }

}
