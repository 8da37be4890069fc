// Stand-in for DRouter (com.didi.drouter): the service function of a provider that serves any caller by alias.
package com.didi.drouter.service;

public interface AnyAbility {
}
