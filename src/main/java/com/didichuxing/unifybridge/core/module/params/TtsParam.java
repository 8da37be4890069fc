/*
 * Parameter holder whose nullable text field Gson maps to and from the JSON key "text" through
 * @SerializedName.
 */
package com.didichuxing.unifybridge.core.module.params;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class TtsParam extends NBaseParam {

    @SerializedName("text")
    @Nullable
    private String text;

    @Nullable
    public final String getText() {
        return this.text;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }
}
