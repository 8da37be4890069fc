// Stand-in for the car-face engine's verdict of a frame (the best frame's is uploaded).
package com.didichuxing.alphaonesdk.databean.carface;

import com.didichuxing.alphaonesdk.databean.carface.carfaceinner.CompleteResult;

public class CarFaceResultBean {
    public CompleteResult complete_result;
}
