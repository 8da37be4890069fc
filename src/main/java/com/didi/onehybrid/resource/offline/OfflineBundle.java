package com.didi.onehybrid.resource.offline;

/** One offline web module of the bundle list (OfflineBundles.packages). */
public class OfflineBundle {
}
