package com.didichuxing.tracklib.cache.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The tracker's offline store of failed calls ("security_tracker_database").
 */
@Database(entities = {Request.class}, version = 1, exportSchema = false)
public abstract class SecurityDatabase extends RoomDatabase {

    public abstract RequestDao requestDao();
}
