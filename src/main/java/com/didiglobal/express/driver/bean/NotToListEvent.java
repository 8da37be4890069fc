/*
 * Wraps one InfoEntity as an event object.
 */
package com.didiglobal.express.driver.bean;

import com.didiglobal.express.driver.db.entity.InfoEntity;

import java.io.Serializable;

public class NotToListEvent implements Serializable {

    /**
     * The entity can be set only through this constructor, because the class has no setter.
     */
    public NotToListEvent(InfoEntity data){
       this.info = data;
    }

    public InfoEntity getInfo() {
        return info;
    }

    private InfoEntity info;
}
