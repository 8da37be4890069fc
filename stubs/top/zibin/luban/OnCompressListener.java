/* Stand-in for the Luban image compression library (not served by the registry): its listener. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void a(File file);

    void onError(Throwable e);
}
