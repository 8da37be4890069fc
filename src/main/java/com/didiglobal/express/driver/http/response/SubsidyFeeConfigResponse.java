/*
 * Popup configuration reply made of a title, a button label and a list of Body entries. Each Body
 * has a second title and a description. Every field is private, annotated as nullable, and moves
 * through final getters and setters that store values unchanged. Callers must handle null at every
 * level: the list, each entry, and each string.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 游说配置弹窗配置
 */
public final class SubsidyFeeConfigResponse implements Serializable {

    /**
     * May be null or empty, and the setter stores the caller's list reference as given.
     */
    @Nullable
    private List<Body> body;
    @Nullable
    private String button;
    @Nullable
    private String title;

    @Nullable
    public final List<Body> getBody() {
        return this.body;
    }

    public final void setBody(@Nullable List<Body> body) {
        this.body = body;
    }

    @Nullable
    public final String getButton() {
        return this.button;
    }

    public final void setButton(@Nullable String button) {
        this.button = button;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * Static nested entry type, so instances are made without an outer SubsidyFeeConfigResponse.
     * It is Serializable, which the outer class relies on when serializing its body list.
     */
    public final static class Body implements Serializable {
        @Nullable
        private String desc;
        @Nullable
        private String secondTitle;

        @Nullable
        public final String getDesc() {
            return this.desc;
        }

        public final void setDesc(@Nullable String desc) {
            this.desc = desc;
        }

        @Nullable
        public final String getSecondTitle() {
            return this.secondTitle;
        }

        public final void setSecondTitle(@Nullable String secondTitle) {
            this.secondTitle = secondTitle;
        }
    }
}
