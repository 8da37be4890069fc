/*
 * Fill color, stroke color and width for a drawn shape, passed between Android components as a
 * Parcelable.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DDShapeDescription implements Parcelable {
    public String fillColor;
    public String strokeColor;
    public int width;

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other shifts every later value into the wrong field.
     */
    public DDShapeDescription(Parcel in) {
        fillColor = in.readString();
        strokeColor = in.readString();
        width = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances, and empty arrays of a given size,
     * from a Parcel.
     */
    public static final Creator<DDShapeDescription> CREATOR = new Creator<DDShapeDescription>() {
        @Override
        public DDShapeDescription createFromParcel(Parcel in) {
            return new DDShapeDescription(in);
        }

        @Override
        public DDShapeDescription[] newArray(int size) {
            return new DDShapeDescription[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fillColor);
        dest.writeString(strokeColor);
        dest.writeInt(width);
    }
}
