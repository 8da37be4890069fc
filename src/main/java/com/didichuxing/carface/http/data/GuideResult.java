package com.didichuxing.carface.http.data;

import java.io.Serializable;

/**
 * The guide configuration the server answers for one car-face session.
 */
public class GuideResult implements Serializable {

    public String sessionId;
    /** 0: the SDK's own events are reported. */
    public int buried;
    /** 0: the security collection runs. */
    public int secure;
    /** Whether the user may upload a picture from the album instead of shooting live. */
    public boolean albumUploadSwitch;
    /** White-listed users may shoot the front or the back of the car. */
    public boolean whiteUser;
    /** Where and what to shoot. */
    public Post post;

    public static class Post implements Serializable {
        /** The side of the car to shoot, shown highlighted in the guide. */
        public String angle;
        /** Shift of the camera preview above the mask, as a part of the preview height. */
        public float offsetY;
    }
}
