/*
 * Room DAO for the info table: REPLACE-based insert and update, deletes by entity or by sid, and
 * per-uid queries that filter on isShow, isRead, deadline, viewType and toList. The two
 * pending-message queries turn deadline from milliseconds into seconds by integer division, so
 * 1999 ms becomes second 1, and keep rows whose deadline is at or after the current UTC time. A
 * null deadline, isShow or isRead makes the comparison NULL and drops the row. Both order by type,
 * then priority, then receiveTime ascending, and differ only in viewType <> 0 versus viewType = 2.
 */
package com.didiglobal.express.driver.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.didiglobal.express.driver.db.entity.InfoEntity;

import java.util.List;

@Dao
public interface InfoDao {

    /**
     *  新增数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInfos(InfoEntity... info);


    /**
     *  根据主键ID更新消息
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateInfos(InfoEntity... infos);


    /**
     *  根据消息实体数据删除消息
     */
    @Delete
    void deleteInfos(InfoEntity... info);


    /**
     *  根据sid删除消息
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("DELETE FROM info WHERE sid = :sid")
    void deleteBySid(String sid);


    /**
     * 获取所有消息
     */
    @Query("SELECT * FROM info WHERE uid = :uid")
    List<InfoEntity> queryAllByUid(long uid);


    /**
     * 命中展示逻辑且在未读状态下的消息
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT * FROM info WHERE uid = :uid and isShow = 0 and isRead = 0 and datetime(deadline/1000, 'unixepoch') >= datetime('now') and viewType <> 0 order by type asc, priority asc, receiveTime asc")
    List<InfoEntity> queryUnshownByUid(long uid);


    /**
     * 获取可以展示弹窗的消息
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT * FROM info WHERE uid = :uid and isShow = 0 and isRead = 0 and datetime(deadline/1000, 'unixepoch') >= datetime('now') and viewType = 2 order by type asc, priority asc, receiveTime asc")
    List<InfoEntity> queryPopupByUid(long uid);




    /**
     *获取消息，在消息列表中展示
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT * FROM info WHERE uid = :uid and toList = 1 and viewType = 2 order by receiveTime asc")
    List<InfoEntity> queryListByUid(long uid);

    /**
     * Counts rows with isRead 0 and toList 1 regardless of isShow or deadline, so expired or
     * already shown messages still count until they are marked read.
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT COUNT(1) FROM info WHERE uid = :uid and isRead = 0 and toList = 1")
    int countUnreadInList(long uid);


    /**
     * sid carries no uniqueness constraint on the entity, so this can return several rows.
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT * FROM info WHERE sid = :sid")
    List<InfoEntity> queryBySid(String sid);

    /**
     * id is the primary key, so at most one row comes back; returning a list makes the no-match
     * case an empty list rather than null.
     */
    @SuppressWarnings("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT * FROM info WHERE id = :id")
    List<InfoEntity> queryById(int id);
}
