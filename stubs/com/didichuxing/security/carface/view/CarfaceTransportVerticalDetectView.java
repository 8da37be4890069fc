// Stand-in for the car-face SDK's transport-vehicle detect view: the car-face detect view.
package com.didichuxing.security.carface.view;

public class CarfaceTransportVerticalDetectView extends CarfaceVerticalDetectView {
}
