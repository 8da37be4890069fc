/*
 * Serializable holder for a message with nested content, listen and detail parts. It carries no
 * @Entity, and its @Embedded prefixes set the column names Room maps the nested fields from.
 */
package com.didiglobal.express.driver.db.entity;

import androidx.annotation.Keep;
import androidx.room.Embedded;

import java.io.Serializable;

@Keep
public class Message implements Serializable {
    public int id;
    public String recvId;
    public String sid;
    public long uid;
    public String bussines;
    /**
     * Prefixes compound. Content.title maps to content_title, and Detail.content maps to
     * content_detail_content, which keeps it apart from listen_content.
     */
    @Embedded(prefix = "content_")
    public Content content;
    @Embedded(prefix = "listen_")
    public Listen listen;
    public Integer isShow;
    public Integer isRead;
    public Integer notify;
    public Integer offine;
    public Long receiveTime;
    public Long deadline;
    public Integer type;
    public Integer toList;
    public Integer categories;
    public Integer viewType;

    public static class Content implements Serializable {
        public String title;
        public String summary;
        public String link;
        public int click;
        public String landingPage;
        @Embedded(prefix = "detail_")
        public Detail detail;
    }

    public static class Listen implements Serializable {
        public String content;
        public int type;
    }

    public static class Detail implements Serializable {
        public String content;
    }
}
