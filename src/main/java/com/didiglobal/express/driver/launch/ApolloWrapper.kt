/*
 * Adapts the Apollo SDK's toggle lookups to the ApolloAPI interface used by didinet. getToggle
 * wraps each SDK toggle, and each experiment inside it, in anonymous objects that forward every
 * call to the captured SDK object. When the SDK returns null, the interface's NONE constants are
 * used instead.
 */
package com.didiglobal.express.driver.launch

import com.didichuxing.apollo.sdk.Apollo
import didinet.ApolloAPI

internal class ApolloWrapper : ApolloAPI {

    override fun getToggleWithDefault(name: String, defaultValue: Boolean): ApolloAPI.Toggle? {
        return null
    }

    override fun getToggle(name: String) : ApolloAPI.Toggle {

        val toggle = Apollo.getToggle(name)

        return if (toggle == null) ApolloAPI.Toggle.NONE else object : ApolloAPI.Toggle {

            override fun allow(): Boolean {
                return toggle.allow()
            }

            override fun getExperiment(): ApolloAPI.Experiment {
                val experiment = toggle.getExperiment()

                // A null experiment becomes Experiment.NONE. Otherwise getParam and getTestKey go
                // straight to the SDK experiment, and defaultValue is passed through to it
                // unchanged.
                return if (experiment == null) ApolloAPI.Experiment.NONE else object : ApolloAPI.Experiment {


                    override fun <T : Any> getParam(key: String, defaultValue: T): T {
                        return experiment.getParam(key, defaultValue)
                    }

                    override fun getTestKey(): String {
                        return experiment.getTestKey()
                    }

                }
            }

            override fun getLogRate(): Int {
                return toggle.getLogRate()
            }

            override fun getName(): String {
                return toggle.getName()
            }
        }
    }
}
