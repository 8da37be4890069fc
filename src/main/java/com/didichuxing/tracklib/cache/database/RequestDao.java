/*
 * Declares the Room operations on the security_tracker_requests table that DatabaseManager runs on
 * its executor.
 */
package com.didichuxing.tracklib.cache.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RequestDao {

    /**
     * Delete and update find the row by its primary key id.
     */
    @Delete
    void deleteRequest(Request request);

    @Update
    void updateRequest(Request request);

    @Query("DELETE FROM security_tracker_requests WHERE requestId = :requestId")
    void deleteRequestById(String requestId);

    @Insert
    void insertRequest(Request request);

    @Query("SELECT * FROM security_tracker_requests")
    List<Request> getAllRequests();

    /**
     * Rows with equal priority come back in no defined order, because SQL guarantees order only
     * for the sort key.
     */
    @Query("SELECT * FROM security_tracker_requests ORDER BY priority DESC LIMIT :num")
    List<Request> getTopRequests(int num);

    @Query("SELECT * FROM security_tracker_requests WHERE requestId = :requestId")
    List<Request> getRequestsById(String requestId);
}
