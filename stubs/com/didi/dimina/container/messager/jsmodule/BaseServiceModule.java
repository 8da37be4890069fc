/* Stand-in for the mini-program container SDK (outside code): base of the service-layer bridge
 * modules; each module belongs to one mini-program instance. */
package com.didi.dimina.container.messager.jsmodule;

import com.didi.dimina.container.DMMina;

public class BaseServiceModule {
    protected final DMMina mDMMina;

    public BaseServiceModule(DMMina mina) {
        this.mDMMina = mina;
    }
}
