/*
 * Identifies one image to download by key and URL; requestSkin uses the category as the key.
 * Value-based equals and hashCode let the HashSet in requestSkin drop repeated URLs within a
 * category.
 */
package com.didiglobal.express.driver.skin;

import java.io.Serializable;
import java.util.Objects;

public class SkinImgInfo implements Serializable {
    public String imgKey;
    public String imgUrl;

    public SkinImgInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SkinImgInfo that = (SkinImgInfo) obj;
        // Both fields must match; two nulls count as equal under Objects.equals.
        return Objects.equals(imgKey, that.imgKey) && Objects.equals(imgUrl, that.imgUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imgKey, imgUrl);
    }

    @Override
    public String toString() {
        return "SkinImgInfo{" +
                "imgKey='" + imgKey + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    public SkinImgInfo(String imgKey, String imgUrl) {
        this.imgKey = imgKey;
        this.imgUrl = imgUrl;
    }
}
