/* Stand-in for the finance front-end container SDK (outside code): the base of its pages; each page names
 * the monitoring app id its errors go to. */
package com.mfe.function.container;

import androidx.fragment.app.FragmentActivity;

public class MFEBaseActivity extends FragmentActivity {

    public String getRavenId() {
        return "";
    }
}
