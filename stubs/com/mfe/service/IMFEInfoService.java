/* Stand-in for the finance container's host-info service interface (outside code); the host app provides it through
 * ServiceRegistry: a() and b() are the host's extra parameters. */
package com.mfe.service;

import java.util.Map;

public interface IMFEInfoService {
    Map<String, Object> a();

    Map<String, Object> b();
}
