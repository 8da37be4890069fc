/*
 * Work status reply with online, busy and work-state int codes.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class SyncStatResponse implements Serializable{
    public int isOnline;
    public int isBusy;
    public int workState;
}
