/*
 * Registers a plugin under the default alias whose methods keep the interface's log-only
 * behaviour.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(DLocationPlugin::class, alias = DLocationPlugin.ALIAS_DEFAULT)
@Keep
class DefaultDLocationPlugin : DLocationPlugin
