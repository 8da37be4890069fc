/*
 * Text label style, meaning content, text color, background color, prefix color and size, sent
 * between Android components as a Parcelable.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DDTexrDescription implements Parcelable {
    /**
     * 文字描述
     */
    public String content;
    /**
     * 文字颜色
     */
    public String color;
    /**
     * 背景颜色
     */
    public String backColor;
    /**
     * 前缀内容颜色
     */
    public String subContentColor;
    /**
     * 文字大小
     */
    public int size;

    /**
     * Four strings and then one int, in the same order writeToParcel uses; reading them out of
     * order would shift values between fields, for example color into content.
     */
    public DDTexrDescription(Parcel in) {
        content = in.readString();
        color = in.readString();
        backColor = in.readString();
        subContentColor = in.readString();
        size = in.readInt();
    }

    /**
     * Static CREATOR that Android calls to rebuild an instance, or an empty array of a given size,
     * from parcel data.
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
        // No file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, with the int size written last.
        dest.writeString(content);
        dest.writeString(color);
        dest.writeString(backColor);
        dest.writeString(subContentColor);
        dest.writeInt(size);
    }
}
