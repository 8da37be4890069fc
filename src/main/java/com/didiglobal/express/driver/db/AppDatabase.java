package com.didiglobal.express.driver.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.didiglobal.express.driver.db.dao.InfoDao;
import com.didiglobal.express.driver.db.entity.InfoEntity;

/**
 * 消息库：info 表
 */
@Database(entities = {InfoEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "express_driver.db";

    public abstract InfoDao infoDao();
}
