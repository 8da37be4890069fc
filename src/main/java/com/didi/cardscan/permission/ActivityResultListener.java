package com.didi.cardscan.permission;

import android.content.Intent;

/**
 * Told the result of an activity that InlineFragment started for it.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
