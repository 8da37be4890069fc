/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.loading.ISecurityLoading: a loading
 * indicator the host app may hand in to replace the SDK's own. */
package com.didichuxing.dfbasesdk.loading;

import android.content.Context;

public interface ISecurityLoading {
    void show(Context context, String message);

    void dismiss();
}
