package com.didichuxing.diface.gauze.http.data;

import java.io.Serializable;

/**
 * The guide the server answers for one mask verification.
 */
public class GauzeGuideResult implements Serializable {
}
