/*
 * Gson model that reads the JSON "modules" array into packages, kept from code shrinking.
 */
package com.didi.onehybrid.resource.offline;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OfflineBundles {
    @SerializedName("modules")
    public List<OfflineBundle> packages;
}
