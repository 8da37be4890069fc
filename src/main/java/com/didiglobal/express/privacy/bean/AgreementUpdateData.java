/*
 * Serializable data holder for a response that carries an error number, an error message and a
 * Data payload. Data holds scene_map, a map of untyped values, and doc_map, which maps string keys
 * to DocData records. Each DocData record holds a document id, language, title, content, link text
 * and URL, agree and disagree button texts, and a status. Every field is public and also has a
 * plain getter and setter, so both paths read and write the same state.
 */
package com.didiglobal.express.privacy.bean;

import java.io.Serializable;
import java.util.Map;

public class AgreementUpdateData implements Serializable {

    public Data getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int errno;
    public String errmsg;
    public Data data;

    /**
     * Data and DocData are inner, not static, classes. Each instance holds a reference to its
     * enclosing object and must be created as outer.new Data(). Java serialization of an instance
     * also writes that enclosing object.
     */
    public class Data implements Serializable {

        public Map<String, Object> scene_map;
        public Map<String, DocData> doc_map;

        public class DocData implements Serializable {
            public int     biz_id;
            public long    doc_id;
            public String  lang;
            public String  title;
            public String  content;
            public String  link_text;
            public String  link_url;
            public String  agree_btn_text;
            public String  disagree_btn_text;
            public int     status;

            public int getBiz_id() {
                return biz_id;
            }

            public long getDoc_id() {
                return doc_id;
            }

            public String getLang() {
                return lang;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getLink_text() {
                return link_text;
            }

            public String getLink_url() {
                return link_url;
            }

            public String getAgree_btn_text() {
                return agree_btn_text;
            }

            public String getDisagree_btn_text() {
                return disagree_btn_text;
            }

            public int getStatus() {
                return status;
            }

            public void setBiz_id(int biz_id) {
                this.biz_id = biz_id;
            }

            public void setDoc_id(long doc_id) {
                this.doc_id = doc_id;
            }

            public void setLang(String lang) {
                this.lang = lang;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setLink_text(String link_text) {
                this.link_text = link_text;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            /**
             * The parameter names differ from the field, but the value still goes to
             * agree_btn_text, and setDisagree_btn_text likewise stores into disagree_btn_text.
             */
            public void setAgree_btn_text(String positive_btn_text) {
                this.agree_btn_text = positive_btn_text;
            }

            public void setDisagree_btn_text(String negative_btn_text) {
                this.disagree_btn_text = negative_btn_text;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
