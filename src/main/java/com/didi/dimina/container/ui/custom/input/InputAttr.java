/*
 * Holds the attributes of an input box as public mutable fields, with defaults for the fields that
 * incoming data leaves unset.
 */
package com.didi.dimina.container.ui.custom.input;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 输入框属性
 *
 */
class InputAttr {
    public boolean disabled = false;
    /**
     * Defaults to 140 unless the field is overwritten after construction.
     */
    public int maxlength = 140;
    public String compId;
    public String value;
    public boolean password;
    public String placeholder;
    @SerializedName("placeholderClass")
    public String placeholderClass;
    @SerializedName("placeholderStyle")
    public String placeholderStyle;
    public String position;
    public int cursor;
    @SerializedName("selectionStart")
    public int selectionStart;
    @SerializedName("selectionEnd")
    public int selectionEnd;
    @SerializedName("adjustPosition")
    public boolean adjustPosition;
    @SerializedName("holdKeyboard")
    public boolean holdKeyboard;
    @SerializedName("autoHeight")
    public boolean autoHeight;
    public boolean focus;
    @SerializedName("confirmType")
    public String confirmType;
    @SerializedName("confirmHold")
    public boolean confirmHold;
    @SerializedName("inputType")
    public String inputType;
    @SerializedName("cursorSpacing")
    public String cursorSpacing;
    public String style;
    public JSONObject rawAttrs;

    /**
     * Leaves every field at its declared initial value, so reference fields are null and the other
     * primitives are zero or false.
     */
    public InputAttr() {}
}
