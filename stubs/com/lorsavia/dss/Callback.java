// Stand-in for the driving-safety model SDK's result callback: (risk type, result JSON).
package com.lorsavia.dss;

public interface Callback {
    void a(int type, String json);
}
