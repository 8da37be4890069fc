package com.didichuxing.tracklib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples around a risk event (sensor or GPS), uploaded as JSON.
 */
public class RiskData {

    public long startTime;

    public List<double[]> values = new ArrayList<>();
}
