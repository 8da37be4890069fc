// Stand-in for the car-face engine's completeness verdict of a frame.
package com.didichuxing.alphaonesdk.databean.carface.carfaceinner;

public class CompleteResult {
    public float car_complete_score;
    public float car_not_complete_score;
}
