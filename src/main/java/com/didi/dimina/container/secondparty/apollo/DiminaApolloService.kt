/*
 * Implements ApolloService by forwarding toggle checks and parameter lookups straight to
 * ApolloUtil, passing the default value through unchanged.
 */
package com.didi.dimina.container.secondparty.apollo

import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.service.ApolloService

public class DiminaApolloService : ApolloService {

  override fun isToggleEnabled(toggle: String): Boolean? {
    return ApolloUtil.isEnabled(toggle)
  }

  override fun <T : Any> getToggleValue(toggle: String, key: String, def: T): T {
    return ApolloUtil.getToggleParam(toggle, key, def)
  }
}
