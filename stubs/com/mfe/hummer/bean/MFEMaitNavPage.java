/* Stand-in for the finance front-end container SDK (outside code): the Hummer page a container opens. */
package com.mfe.hummer.bean;

import com.didi.hummer.adapter.navigator.NavPage;

public class MFEMaitNavPage extends NavPage {
}
