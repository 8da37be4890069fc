// Stand-in for the car-face SDK's transport-vehicle guide view: the car-face guide view.
package com.didichuxing.security.carface.view;

public class CarfaceTransportVerticalGuideView extends CarfaceVerticalGuideView {
}
