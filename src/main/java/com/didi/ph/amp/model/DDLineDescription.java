/*
 * Line style, a color string and a width, that can travel through an Android Parcel.
 */
package com.didi.ph.amp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DDLineDescription implements Parcelable {
    public String color;
    public int width;

    /**
     * Reads color and then width, the same order writeToParcel writes them; changing one order
     * without the other puts values into the wrong fields.
     */
    protected DDLineDescription(Parcel in) {
        color = in.readString();
        width = in.readInt();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<DDLineDescription> CREATOR = new Creator<DDLineDescription>() {
        @Override
        public DDLineDescription createFromParcel(Parcel in) {
            return new DDLineDescription(in);
        }

        @Override
        public DDLineDescription[] newArray(int size) {
            return new DDLineDescription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeInt(width);
    }
}
