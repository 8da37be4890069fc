/*
 * Holds the title, the body text, two button labels and an enable flag for a prompt about choosing
 * external navigation. The Chinese defaults can each be replaced through setters.
 */
package com.didiglobal.express.driver.baidumap;

public class OutNaviNoteInfo {

    public OutNaviNoteInfo() {
    }

    public String title = "提示";
    /**
     * The braces are part of the default text, and nothing in this class reads them.
     */
    public String content = "如果您选择使用外置导航，将无法享受{里程补偿权益&任务奖励}，请按需谨慎选择";
    public String sysNaviText = "继续使用";
    public String appNaviText = "使用内置导航";
    /**
     * Any value other than 1, such as 0 or 2, makes both shouldShowDialog and isEnableDialog
     * return false.
     */
    public int enableDialog = 1;

    public String getAppNaviText() {
        return appNaviText;
    }

    public void setEnableDialog(int enableDialog) {
        this.enableDialog = enableDialog;
    }

    public void setAppNaviText(String appNaviText) {
        this.appNaviText = appNaviText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The dialog is shown only while enableDialog is 1.
     */
    public boolean shouldShowDialog() {
        return enableDialog == 1;
    }

    public int getEnableDialog() {
        return enableDialog;
    }

    public void setSysNaviText(String sysNaviText) {
        this.sysNaviText = sysNaviText;
    }

    public String getSysNaviText() {
        return sysNaviText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    /**
     * This repeats the test in shouldShowDialog, so the two always agree.
     */
    public boolean isEnableDialog() {
        return enableDialog == 1;
    }
}
