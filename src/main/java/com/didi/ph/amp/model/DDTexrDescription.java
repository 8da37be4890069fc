/*
 * Text label style, made of content, text color, background color and size, that can travel
 * through an Android Parcel.
 */
package com.didi.ph.amp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DDTexrDescription implements Parcelable {
    public String content;
    public String color;
    public String backColor;
    public int size;

    /**
     * Reads three strings and then the int in the order writeToParcel writes them; since three
     * fields are strings, swapping two reads would exchange their values without any error.
     */
    protected DDTexrDescription(Parcel in) {
        content = in.readString();
        color = in.readString();
        backColor = in.readString();
        size = in.readInt();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<DDTexrDescription> CREATOR = new Creator<DDTexrDescription>() {
        @Override
        public DDTexrDescription createFromParcel(Parcel in) {
            return new DDTexrDescription(in);
        }

        @Override
        public DDTexrDescription[] newArray(int size) {
            return new DDTexrDescription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(color);
        dest.writeString(backColor);
        dest.writeInt(size);
    }
}
