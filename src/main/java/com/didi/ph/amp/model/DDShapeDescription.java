/*
 * Polygon style, made of fill and stroke color strings and a width, that can travel through an
 * Android Parcel.
 */
package com.didi.ph.amp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DDShapeDescription implements Parcelable {
    public String fillColor;
    public String strokeColor;
    public int width;


    /**
     * Reads fillColor, strokeColor, then width, matching the write order in writeToParcel; both
     * color fields are strings, so a mismatch would silently swap them rather than fail.
     */
    protected DDShapeDescription(Parcel in) {
        fillColor = in.readString();
        strokeColor = in.readString();
        width = in.readInt();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fillColor);
        dest.writeString(strokeColor);
        dest.writeInt(width);
    }
}
