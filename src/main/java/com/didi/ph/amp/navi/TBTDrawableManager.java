/*
 * Resolves a turn action number to the drawable resource named "navi_action_" plus that number,
 * for example action 3 gives "navi_action_3". Resources are looked up by name in the app package.
 * Found ids are cached; misses return 0 and are looked up again on the next call.
 */
package com.didi.ph.amp.navi;

import android.content.Context;
import android.util.SparseIntArray;

public class TBTDrawableManager {
    private Context mContext;
    private SparseIntArray iconIdCache;

    public TBTDrawableManager(Context context) {
        // Only the application context is kept, not the context passed in.
        mContext = context.getApplicationContext();
        iconIdCache = new SparseIntArray(20);
    }

    public int getDrawableId(int action) {
        int resId = iconIdCache.get(action);
        // 0 is both the array's default for an absent key and getIdentifier's not-found result, so
        // misses are never cached.
        if (resId == 0) {
            resId = mContext.getResources().getIdentifier("navi_action_" + action, "drawable", mContext.getPackageName());
            if (resId != 0) {
                iconIdCache.append(action, resId);
            }
        }
        return resId;
    }
}
