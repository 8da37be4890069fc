/*
 * Holds whether carpool is open, which is set when the object is created.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class NotifyCarpoolData implements Serializable {

    public boolean isOpenCarpool;

    public NotifyCarpoolData(boolean isOpenCarpool) {
        this.isOpenCarpool = isOpenCarpool;
    }

}
