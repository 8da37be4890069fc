/*
 * Keep-annotated share payload with title and text fields, image URL or Base64 data, web page
 * link, mini-program fields, icon and share URL.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

@Keep
public class ShareActionModel {
    public String title;
    public String content;
    public String description;
    public String image;
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniProgramType;
    public String shareIcon;
    public String shareUrl;
    public String imageBase64;
}
