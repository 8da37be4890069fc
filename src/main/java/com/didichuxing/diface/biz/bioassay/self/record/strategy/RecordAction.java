package com.didichuxing.diface.biz.bioassay.self.record.strategy;

/**
 * What the face detection reports to the recording strategies: a face is in the frame, no face is,
 * or the user leaves.
 */
public enum RecordAction {
    HAVE_FACE_RECORD,
    NO_FACE_RECORD,
    EXIT
}
