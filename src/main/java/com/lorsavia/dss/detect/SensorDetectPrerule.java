/*
 * Runs a three-state machine (Silent, then WaitIn, then WaitOut, then back to Silent) over motion
 * frames fed one per call. A ring buffer of recent frames lets the frames before an acceleration
 * trigger seed motionList. Frames are then appended until the list is full or the mean
 * acceleration over the last outSec seconds falls to outAcc, and checkViolations then decides
 * whether the segment is reported. triggerCounts tallies the passes and each rejection reason.
 * splitValidSegments is a separate static pass with fixed thresholds over a whole recorded list,
 * and it shares no state with the machine.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.bean.SensorDetectPreruleParam;
import com.lorsavia.dss.constant.SensorDetectTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理预规则的逻辑
 */
public class SensorDetectPrerule {
    public SensorDetectPreruleParam ruleParam;
    public SensorDetectPreruleList motionList;

    /**
     * Index 0 counts segments that passed. Index k≥1 counts violation bit k-1 from
     * checkViolations.
     */
    public int[] triggerCounts = new int[10];  //  统计各个规则触发次数

    // 触发前的运动数据环形缓存区
    public SensorDetectMotion[] preData;
    /**
     * Points at the newest frame, because pushPreData advances the index before writing.
     */
    public int preDataIndex;

    // 前一帧的状态
    public SensorDetectPreruleStatus status = SensorDetectPreruleStatus.SensorDetectPreruleStatusSilent;

    /**
     * The first frames after construction are skipped until this countdown reaches 0.
     */
    public int silentCountdown = SensorDetectTypes.SENSOR_DETECT_PRERULE_SILENT_MOTION_NUM;

    public SensorDetectPrerule(SensorDetectPreruleParam ruleParam) {
        this.ruleParam = ruleParam;
        this.motionList = new SensorDetectPreruleList();
        this.preDataIndex = 0;
        // pushPreData and feedMotion wrap the index by SENSOR_DETECT_PRERULE_PRE_DATA_NUM, so this
        // length must be at least that.
        this.preData = new SensorDetectMotion[SensorDetectTypes.SENSOR_DETECT_PER_SEC_MOTION_NUM];
    }

    /**
     * @Description 把运动数据切分为数据段，只保留有效的数据段
     * @param data  原始运动数据序列
     * @return 包含若干数据段的数组，每个数据段是一个List<SensorDetectMotion>
     */
    public static List<List<SensorDetectMotion>> splitValidSegments(List<SensorDetectMotion> data) {
        // Starting in cooldown with 20 frames skips frames 0–19. Frame 20 is the first that can
        // trigger.
        List<List<SensorDetectMotion>> trainSegments = new ArrayList<>();

        //  状态：0等待触发，1记录中，2冷却倒计时
        int state = 2;
        //  冷却倒计时
        int silentCountdown = 20;
        //  暂时保存数据的队列
        List<SensorDetectMotion> tempList = new ArrayList<>();

        for (int i = 0; i < data.size(); ++i) {
            SensorDetectMotion playload = data.get(i);
            if (state == 0) {
                //  如果等待状态下突然acc急升，进入记录状态
                if (SensorDetectTools.getAcc(playload) > 4) {
                    //  把前10个数据都放进队列
                    for (int j = 10; j > 0; --j) {
                        // Adds the trigger frame and up to 9 frames before it, in time order. A
                        // trigger at i=4 adds frames 0..4.
                        if (i - j + 1 >= 0)
                            tempList.add(data.get(i - j + 1));
                    }
                    state = 1;
                }
            } else if (state == 1) {             //  如果记录状态
                tempList.add(playload);          //  把数据放进暂存
                // A segment ends at 60 frames, or earlier when the mean acc of the last 10 frames
                // of data (which may include frames before the segment) is at most 0.5.
                if (tempList.size() < 60) {      //  如果暂存长度不满60帧
                    //  检查前10帧是否有静坐片段
                    double sumAcc = 0;           //  对最近10帧的acc取平均
                    double len    = 0;
                    for (int j = 10; j > 0; --j) {
                        if (i - j + 1 >= 0) {
                            sumAcc += SensorDetectTools.getAcc(data.get(i - j + 1));
                            ++len;
                        }
                    }
                    sumAcc = len > 0 ? sumAcc / len : 9999999;
                    //  如果静坐，结束该数据段
                    if (sumAcc <= 0.5) {
                        trainSegments.add(tempList);
                        tempList = new ArrayList<SensorDetectMotion>();
                        state = 2;
                        silentCountdown = 20;
                    }
                } else {                         //  如果暂存长度达到60帧
                    // The size check follows the add, so a segment never exceeds 60 frames.
                    trainSegments.add(tempList); //  保存该数据段
                    tempList = new ArrayList<SensorDetectMotion>();
                    state = 2;
                    silentCountdown = 20;
                }
            } else {
                // After each segment, 20 frames must pass before another trigger.
                silentCountdown--;
                if (silentCountdown <= 0) {
                    state = 0;
                }
            }
        }

        //  判断数据段有效性
        List<List<SensorDetectMotion>> goodSessions = new ArrayList<>();
        // A segment is kept only if every gap is 95–200 ms and no frame has |linAcc.z| ≥ 2. A
        // segment still being recorded when the data ends is not considered.
        for (List<SensorDetectMotion> seg: trainSegments) {
            boolean ifAddSession = true;
            for (int i = 1; i < seg.size(); ++i) {
                long deltt = seg.get(i).timestamp - seg.get(i - 1).timestamp;
                if (!(95<=deltt && deltt<=200)) {
                    ifAddSession = false;
                    break;
                }
            }
            for (SensorDetectMotion motion: seg) {
                if ( Math.abs(motion.linAcc.z) >= 2 ) {
                    ifAddSession = false;
                }
            }
            if (ifAddSession) {
                goodSessions.add(seg);
            }
        }

        return goodSessions;
    }

    public SensorDetectPreruleList getMotionList(){
        return this.motionList;
    }

    /**
     * @Description 输入一份运动数据，判定是否满足触发/宣判条件
     * @param motion  一份运动数据
     * @return 满足条件返回 true，不满足返回 false
     */
    public boolean feedMotion(SensorDetectMotion motion) {
        //  push motion
        pushPreData(motion);

        // The frame that ends the countdown is not itself tested for a trigger; testing starts
        // with the next one.
        if (this.status == SensorDetectPreruleStatus.SensorDetectPreruleStatusSilent) {
            this.silentCountdown--;
            if (this.silentCountdown <= 0)
                this.status = SensorDetectPreruleStatus.SensorDetectPreruleStatusWaitIn;
        } else if (this.status == SensorDetectPreruleStatus.SensorDetectPreruleStatusWaitIn) {
            // On a trigger, motionList is rebuilt from the ring, oldest first, ending with the
            // trigger frame. With 10 slots and preDataIndex 3, the order is 4..9, then 0..3.
            if (isAccTriggered()){
                this.status = SensorDetectPreruleStatus.SensorDetectPreruleStatusWaitOut;

                clearMotionList();
                for (int i = SensorDetectTypes.SENSOR_DETECT_PRERULE_PRE_DATA_NUM - 1; i >= 0; --i) {
                    int index = this.preDataIndex - i;
                    if (index < 0) {
                        index += SensorDetectTypes.SENSOR_DETECT_PRERULE_PRE_DATA_NUM;
                    }
                    appendMotion(this.preData[index]);
                }
            }
        } else if (this.status == SensorDetectPreruleStatus.SensorDetectPreruleStatusWaitOut) {
            // The current frame is appended before the out check, so that check includes it.
            appendMotion(motion);

            if (isOutConditionMet()){
                // Silent is entered whether or not the checks pass. motionList is left intact, so
                // the caller can read the segment after a true result.
                this.status = SensorDetectPreruleStatus.SensorDetectPreruleStatusSilent;
                this.silentCountdown =
                        SensorDetectTypes.SENSOR_DETECT_PRERULE_SILENT_SEC * SensorDetectTypes.SENSOR_DETECT_PER_SEC_MOTION_NUM;
                if (checkViolations()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @Description 判断Acc是否超过临界值，运行在 feedMotion() 内部
     * @return 预规则是否被触发
     */
    public boolean isAccTriggered() {
        // preData[preDataIndex] is the frame that feedMotion has just pushed.
        double acc = SensorDetectTools.getAcc(this.preData[this.preDataIndex]);
        return acc >= this.ruleParam.inAcc;
    }

    /**
     * @Description 向 this.motionList 添加一份运动，运行在 feedMotion() 内部
     * @param motion  待添加的一份运动数据
     */
    public final void appendMotion(SensorDetectMotion motion) {
        // Frames beyond the maximum are dropped, but a full list makes isOutConditionMet return
        // true, which ends WaitOut.
        if (this.motionList.length < SensorDetectTypes.SENSOR_DETECT_PRERULE_MAX_MOTION_NUM) {
            this.motionList.motions[this.motionList.length] = motion;
            this.motionList.length++;
        }
    }

    /**
     * @Description 清空 this.motionList
     */
    public void clearMotionList() {
        this.motionList.length = 0;
        // Replaces the array instead of emptying it, so a previously fetched motions array keeps
        // its contents.
        this.motionList.motions = new SensorDetectMotion[SensorDetectTypes.SENSOR_DETECT_PRERULE_MAX_MOTION_NUM];
    }

    /**
     * @Description 返回预规则是否被解除，运行在 feedMotion() 内部
     * @return 预规则是否被解除
     */
    public boolean isOutConditionMet() {
        if (this.motionList.length >= SensorDetectTypes.SENSOR_DETECT_PRERULE_MAX_MOTION_NUM) {
            return true;
        }
        final double EPSILON = 1e-6;
        // EPSILON keeps floor from losing a frame when the product lands just below a whole
        // number. With outSec 1.5 at 10 frames per second, 15 frames are averaged.
        int frameCount = (int)Math.floor(this.ruleParam.outSec * SensorDetectTypes.SENSOR_DETECT_PER_SEC_MOTION_NUM + EPSILON);

        // With fewer frames than frameCount, only a full list can end WaitOut.
        if (this.motionList.length >= frameCount) {
            double acc = 0.0;
            for(int i = 0; i < frameCount; i++){
                int index = this.motionList.length - i - 1;
                acc+= SensorDetectTools.getAcc(this.motionList.motions[index]);
            }
            acc /= frameCount;
            if (acc <= this.ruleParam.outAcc) {
                return true;
            }
        }
        return false;
    }

    /**
     * @Description 保存运动数据缓存区，运行在 feedMotion() 内部
     * @param motion  待保存的运动数据
     */
    public void pushPreData(SensorDetectMotion motion) {
        // Advances first, then writes, so preDataIndex names the newest frame.
        this.preDataIndex = (this.preDataIndex + 1) % SensorDetectTypes.SENSOR_DETECT_PRERULE_PRE_DATA_NUM;
        this.preData[this.preDataIndex] = motion;
    }

    /*
    检查宣判前的数据是否违反各项规则，并统计各规则触发次数
     */
    public boolean checkViolations() {
        // Each check sets its own bit: 1 for a timestamp of -1, 2 for a gap, 4 for waves, 8 for
        // linAcc.z, 16 for gravity angle and 32 for gyro.
        int errCode = 0;


        /*
        drop if any timestamp is -1.
         */
        for (int i = 0; i < this.motionList.length; ++i) {
            if (this.motionList.motions[i].timestamp == (long) -1) {
                errCode |= 1;
                break;
            }
        }


        /*
        drop the preRule if there is a data gap.
         */

        for (int i = 1; i < this.motionList.length; ++i) {
            double interval = this.motionList.motions[i].timestamp - this.motionList.motions[i - 1].timestamp;
            // Allowed gaps range from 0.95 to 2 times SENSOR_DETECT_MOTION_INTERVAL.
            if (interval < SensorDetectTypes.SENSOR_DETECT_MOTION_INTERVAL * 0.95 || interval > SensorDetectTypes.SENSOR_DETECT_MOTION_INTERVAL * 2.0) {
                errCode |= 1 << 1;
                break;
            }
        }

        /*
        drop the preRule if there are more than maxAccWaveCrest acc waves caused by phone-related actions.
         */
        int accCont = 0;
        int waveNum = 0;
        // A wave is a run of at least 3 consecutive frames with acc ≥ 3, counted when a lower
        // frame ends it. A run still open at the end of the list is not counted. With
        // maxAccWaveCrest 1, two such runs set the bit.
        for (int i = 0; i < this.motionList.length; ++i) {
            if (SensorDetectTools.getAcc(this.motionList.motions[i]) >= 3) {
                accCont++;
            } else {
                if (accCont >= 3) {
                    waveNum++;
                }
                if (waveNum > this.ruleParam.maxAccWaveCrest) {
                    errCode |= 1 << 2;
                    break;
                }
                accCont = 0;
            }
        }

        /*
        drop if the vertical linAcc exceeds maxLinAccZ.
         */
        for (int i = 0; i < this.motionList.length; ++i) {
            double limit = Math.abs(this.motionList.motions[i].linAcc.z);
            if (limit > this.ruleParam.maxLinAccZ) {
                errCode |= 1 << 3;
                break;
            }
        }

        /*
        drop if the angle deviation from the first gra is over maxGravAngle.
         */
        double[] gc = {
                this.motionList.motions[0].grav.x,
                this.motionList.motions[0].grav.y,
                this.motionList.motions[0].grav.z
        };
        // Compares each frame's gravity with the first frame's. motions[0] is read without a
        // check, so the list must be non-empty.
        for (int i = 1; i < this.motionList.length; ++i) {
            double[] dc = this.motionList.motions[i].grav.toArray();
            double angle = SensorDetectTools.angle(gc, dc, 3);
            if (angle > this.ruleParam.maxGravAngle) {
                errCode |= 1 << 4;
                break;
            }
        }

        //  only check gyro when the first gyro x is not 0
        if (this.motionList.motions[0].linGyro.x != 0) {
            /*
            drop if there exists rapid gyro rolling caused by phone-related actions.
             */
            double[] avgAxisRate = {0.0, 0.0, 0.0};
            // lastDiff holds per-axis first differences, and avgAxisRate sums the absolute second
            // differences. Example: gyro x values 0, 1, 0 give diffs 1 and -1, a second difference
            // of 2, and 2 divided by 1 exceeds 0.8.
            double[][] lastDiff = new double[3][SensorDetectTypes.SENSOR_DETECT_PRERULE_MAX_MOTION_NUM];
            for (int i = 0; i < this.motionList.length - 1; ++i) {
                lastDiff[0][i] = this.motionList.motions[i + 1].linGyro.x - this.motionList.motions[i].linGyro.x;
                lastDiff[1][i] = this.motionList.motions[i + 1].linGyro.y - this.motionList.motions[i].linGyro.y;
                lastDiff[2][i] = this.motionList.motions[i + 1].linGyro.z - this.motionList.motions[i].linGyro.z;
            }
            for (int i = 0; i < this.motionList.length - 2; ++i) {
                avgAxisRate[0] += Math.abs(lastDiff[0][i + 1] - lastDiff[0][i]);
                avgAxisRate[1] += Math.abs(lastDiff[1][i + 1] - lastDiff[1][i]);
                avgAxisRate[2] += Math.abs(lastDiff[2][i + 1] - lastDiff[2][i]);
            }
            double dx = 0;
            for (int i = 0; i < 3; ++i) {
                if (avgAxisRate[i] > dx) {
                    dx = avgAxisRate[i];
                }
            }
            // Divides the largest axis sum by length-2, so this check needs more than 2 frames.
            dx /= (this.motionList.length - 2);
            if (dx > 0.8) {
                errCode |= 1 << 5;
            }
        }

        if (errCode == 0) {
            ++this.triggerCounts[0];
            return true;
        } else {
            // Bit 0 goes to index 1 and so on. errCode 18 (bits 1 and 4) increments
            // triggerCounts[2] and triggerCounts[5].
            for (int i = 1; errCode > 0; ++i) {
                this.triggerCounts[i] += errCode & 1;
                errCode >>= 1;
            }
            return false;
        }
    }
}
