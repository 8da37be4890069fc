package com.didichuxing.security.carface;

/**
 * The dataJson of a car-face upload: how the picture was taken (aliveStatus/aliveMsg: 0 normal,
 * 1 timeout, 2 degrade capture, 3 album, 4 error picture), where the car and plate lay, the
 * watermark, and the encrypted upload key (sc).
 */
public class CarfaceUploadParams {
    public int mark;
    public String ddfp;
    public String coordinate;
    public String plateCoordinate;
    public int aliveStatus;
    public String aliveMsg;
    public int errorType;
    public float car_complete_score;
    public float car_not_complete_score;
    public String sc;
    public String md51;
    public String md52;
}
