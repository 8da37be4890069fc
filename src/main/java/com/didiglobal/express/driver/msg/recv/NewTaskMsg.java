/*
 * Flags whether a new task exists and carries a duration for it.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class NewTaskMsg implements Serializable {
    public boolean hasNewTask;
    public long newTaskDuration;
}
