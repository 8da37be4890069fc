package com.didi.cardscan.permission;

/**
 * Told the outcome of a permission request that InlineFragment made for it.
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
