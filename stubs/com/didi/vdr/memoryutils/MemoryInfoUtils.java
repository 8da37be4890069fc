// Stand-in for the VDR SDK's memory check. Of the control array (VDRApolloProxy) it checks the app
// heap: [3] use the heap figures (1) or not, [5] minimum heap limit and [7] minimum free heap (MB),
// -1 meaning no minimum. Memory is enough unless a switched-on figure is below its minimum; the
// system figures ([0]-[2]) need the platform's memory service and are not checked here.
package com.didi.vdr.memoryutils;

public class MemoryInfoUtils {
    public static final String PHONE_TYPE_NO_USE_SYS_MEM = "";
    public static final String PHONE_TYPE_NO_USE_APP_MEM = "";

    public static boolean isMemoryEnough(double[] control) {
        if (control == null || control.length < 8) {
            return true;
        }
        Runtime rt = Runtime.getRuntime();
        double mb = 1024 * 1024;
        if (control[3] == 1.0) {
            if (control[5] >= 0 && rt.maxMemory() / mb < control[5]) {
                return false;
            }
            if (control[7] >= 0 && (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / mb < control[7]) {
                return false;
            }
        }
        return true;
    }
}
