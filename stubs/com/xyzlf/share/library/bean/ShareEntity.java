/* Stand-in for the open-source share library com.xyzlf.share (not served by a registry): written from its callers; sharing goes through the platform share sheet. */
package com.xyzlf.share.library.bean;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private boolean shareBigImg;
    private String mpOriginalId;
    private String mpwWebpageUrl;
    private String mpPath;
    private int miniprogramType;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShareBigImg() {
        return shareBigImg;
    }

    public void setShareBigImg(boolean shareBigImg) {
        this.shareBigImg = shareBigImg;
    }

    public void setMpOriginalId(String mpOriginalId) {
        this.mpOriginalId = mpOriginalId;
    }

    public void setMpwWebpageUrl(String mpwWebpageUrl) {
        this.mpwWebpageUrl = mpwWebpageUrl;
    }

    public void setMpPath(String mpPath) {
        this.mpPath = mpPath;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }
}
