/*
 * Event carrying the file path of a photo after it has been taken.
 */
package com.didichuxing.diface.appeal.internal;

public class TakePhotoDoneEvent {

    public final String photoPath;

    public TakePhotoDoneEvent(String path) {
        this.photoPath = path;
    }
}
