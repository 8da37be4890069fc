// Stand-in for the liveness/OCR engine's per-frame result.
package com.didichuxing.alphaonesdk.databean;

public class DetectResultBean {
    /** Face result of the frame; null when the face model gave none. */
    public DiFaceResultBean diFaceResultBean;
    /** Engine extras for the frame. */
    public String extra;

    public static class DiFaceResultBean {
        public int face_flag;
    }
}
