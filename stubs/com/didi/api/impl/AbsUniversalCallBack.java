/* Stand-in for the maker's universal pay cashier: the cashier's result (code 1 = paid), its message and extra data. */
package com.didi.api.impl;

import java.util.HashMap;

public abstract class AbsUniversalCallBack {
    public abstract void a(int code, String msg, HashMap<String, Object> map);
}
