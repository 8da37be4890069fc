/*
 * Event carrying a task index that can be read or changed through the public field or the
 * accessors.
 */
package com.didiglobal.express.driver.event;

public class SwitchTaskEvent {
    public int taskIndex;

    public SwitchTaskEvent(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public int getTaskIndex() {
        return taskIndex;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }
}
