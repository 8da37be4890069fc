/*
 * Checks the info store on a freshly built InfoDBManager. Five infos are inserted for two users,
 * with different view types, types and deadlines. The visible, popup and unread queries are
 * checked, then checked again after one info is marked read and one is marked shown, and finally
 * one info is deleted. Every database call goes through offMain, which runs it on a one-shot
 * worker thread and waits for the result.
 */
package com.didiglobal.express.driver.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.didiglobal.express.driver.db.entity.InfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The pushed infos (notices) of a driver, kept in the app's Room database. */
@RunWith(RobolectricTestRunner.class)
public class InfoDBManagerTest {

    private static final long UID = 42L;

    /** Room refuses queries on the main thread, as the app's callers know. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // Waits at most 10 seconds; a timeout, or an exception thrown inside work, comes out
            // as an exception and fails the test.
            return executor.submit(work).get(10, TimeUnit.SECONDS);
        } finally {
            // shutdown lets the single task finish and then ends the thread, so each call leaves
            // no worker behind.
            executor.shutdown();
        }
    }

    /**
     * Builds an info that is unread, not yet shown, listed with toList 1 and priority 0; only sid,
     * uid, viewType, type and deadline vary between the rows.
     */
    private static InfoEntity info(String sid, long uid, int viewType, int type, long deadline) {
        InfoEntity info = new InfoEntity();
        info.sid = sid;
        info.uid = uid;
        info.msg = "msg " + sid;
        info.isShow = 0;
        info.isRead = 0;
        info.toList = 1;
        info.viewType = viewType;
        info.type = type;
        info.priority = 0;
        info.receiveTime = System.currentTimeMillis();
        info.deadline = deadline;
        return info;
    }

    private static List<String> sids(List<InfoEntity> infos) {
        List<String> sids = new ArrayList<>();
        for (InfoEntity info : infos) {
            sids.add(info.sid);
        }
        return sids;
    }

    @Test
    public void storedInfosShowUntilShownReadOrExpired() throws Exception {
        // The manager outlives each test's Application: open the database of this one.
        InfoDBManager.instance = null;
        InfoDBManager db = InfoDBManager.getInstance();
        // Most rows get a deadline one hour ahead, so time passing while the checks run cannot
        // expire them.
        long later = System.currentTimeMillis() + 3_600_000L;
        offMain(() -> {
            // The rows cover the filters: popup and banner are the expected visible pair for UID,
            // expired has a past deadline, hidden has viewType 0, and other belongs to another
            // uid.
            db.insertInfo(info("popup", UID, 2, 1, later));
            db.insertInfo(info("banner", UID, 1, 0, later));
            db.insertInfo(info("expired", UID, 2, 0, System.currentTimeMillis() - 3_600_000L));
            db.insertInfo(info("hidden", UID, 0, 0, later));
            db.insertInfo(info("other", UID + 1, 2, 0, later));
            return null;
        });

        // Only banner and popup come back, each of the other three differing from them in just
        // deadline, viewType or uid; banner comes first even though popup was inserted first.
        assertEquals(List.of("banner", "popup"), sids(offMain(() -> db.getVisibleInfos(UID))));
        // popup is the only row with type 1 and the only one returned as a popup.
        assertEquals(List.of("popup"), sids(offMain(() -> db.getPopupInfos(UID))));
        // Four are unread for UID: expired and hidden count as well, and only the row of the other
        // uid is left out.
        assertEquals(4L, (long) offMain(() -> db.getUnreadCount(UID)));

        offMain(() -> {
            db.markAsRead("popup");
            db.markShown(db.getInfoBySid("banner").id);
            return null;
        });
        // The read popup and the shown banner both drop out of the visible list.
        assertEquals(List.of(), sids(offMain(() -> db.getVisibleInfos(UID))));
        // Shown is not read: only the read one leaves the unread count.
        assertEquals(3L, (long) offMain(() -> db.getUnreadCount(UID)));

        offMain(() -> {
            db.deleteInfo(db.getInfoBySid("hidden"));
            return null;
        });
        assertNull(offMain(() -> db.getInfoBySid("hidden")));
        // Three rows remain for UID after the delete (popup, banner and expired), whatever their
        // read, shown or deadline state.
        assertEquals(3, offMain(() -> db.getInfosByUid(UID)).size());
    }
}
