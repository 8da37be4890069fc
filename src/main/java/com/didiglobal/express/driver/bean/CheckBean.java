/*
 * Holds a page id, a landing page string and a nested ExtendInfo with activity details. pageId and
 * extendInfo are read through getters and setters, while landingPage is a public field with no
 * accessor. @Keep stops code shrinking from removing or renaming the classes.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CheckBean  implements Serializable {

    private String pageId;
    private ExtendInfo extendInfo;
    /**
     * Unlike the two private fields above, this one is read and written directly.
     */
    public String landingPage;

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public String getPageId() {
        return pageId;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Keep
    public class ExtendInfo  implements  Serializable {

        private String activityTitle;
        private String activityTitleTemplate;
        /**
         * activityId, auditDetailId and bizId are int here. HummerOrderResult.Parameter declares
         * fields with the same names as long, so values above 2147483647 fit only there.
         */
        private int activityId;
        private String buttonName;
        private String messageTemplate;
        private int auditDetailId;
        private int bizId;

        public int getActivityId() {
            return activityId;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getActivityTitleTemplate() {
            return activityTitleTemplate;
        }

        public int getAuditDetailId() {
            return auditDetailId;
        }

        public int getBizId() {
            return bizId;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String getMessageTemplate() {
            return messageTemplate;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public void setActivityTitleTemplate(String activityTitleTemplate) {
            this.activityTitleTemplate = activityTitleTemplate;
        }

        public void setAuditDetailId(int auditDetailId) {
            this.auditDetailId = auditDetailId;
        }

        public void setBizId(int bizId) {
            this.bizId = bizId;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public void setMessageTemplate(String messageTemplate) {
            this.messageTemplate = messageTemplate;
        }
    }
}
