package com.didiglobal.express.driver.db.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "info")
@Keep
public class InfoEntity implements Serializable {
    /**
     * autoGenerate treats an id of 0 as unset, so inserting a fresh object assigns the next key.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;
    public String sid;
    public long uid;
    public String businessInfo;
    public String msg;
    /**
     * The flags are boxed and can be null; the DAO's "= 0" filters never match a null value.
     */
    public Integer isShow;
    public Integer isRead;
    public Integer notify;
    public Integer sticky;
    public Long receiveTime;
    public Long deadline;
    public Integer priority;
    public Integer type;
    public Integer strategy;
    public Integer toList;
    public Long stickyExpiTime;
    public Integer viewType;
    public Integer categories;
}
