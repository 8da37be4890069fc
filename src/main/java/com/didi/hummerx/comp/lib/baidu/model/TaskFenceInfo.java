/*
 * Task fence data that hangs off a map annotation: a chosen flag, a progress and award tag, the
 * fence polygon with its center, name and ID, the tasks inside it, and sort and summary data.
 * Every part is a public field with no logic.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class TaskFenceInfo implements Serializable {

    /**
     * 是否被选中 0、非选中；1、选中
     */
    public int isChosen;

    /**
     * Each nested part is a separate static class, and each of these fields is null until filled
     * in.
     */
    public TagInfo tagInfo;

    public FenceInfo fenceInfo;

    public List<TaskInfoList> taskInfoList;

    public FenceDataInfo fenceDataInfo;

    @Keep
    public static class TagInfo implements Serializable {
        public int progressType;
        public String progressInfo;
        public String awardInfo;
    }

    @Keep
    public static class FenceInfo implements Serializable {
        /**
         * Vertex list of the fence outline, with center held separately rather than computed from
         * it.
         */
        public List<DDLatLng> polygon;
        public DDLatLng center;
        public String fenceName;
        public String fenceId;
        /**
         * 距离终点多远 单位:米
         */
        public String distance;
    }

    @Keep
    public static class TaskInfoList implements Serializable {
        /**
         * 任务id
         */
        public String taskId;
        /**
         * 任务进度 0:未完成，1:已完成
         */
        public int taskProgressType;

        /**
         * 任务进度 文案：如：再完成7单
         */
        public String taskProgress;

        /**
         * 任务时间段
         */
        public List<String> taskTimeInterval;

        /**
         * 任务奖励金额 如：赚<font color='#ff4d4f'>400元</font>
         */
        public String taskAwardAmount;

        /**
         * 需要完成的订单数量
         */
        public int needFinishOrder;
    }

    @Keep
    public static class FenceDataInfo implements Serializable {
        public String biggestAwardAmount;
        public String distance;
        public int sort;
        /**
         * taskCount is stored on its own and is not derived from the length of taskIdList.
         */
        public int taskCount;
        public String[] taskIdList;
    }
}
