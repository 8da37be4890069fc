package com.didichuxing.diface.gauze.http.data;

import java.io.Serializable;

/**
 * The server's verdict on the submitted mask picture.
 */
public class GauzeCompareResult implements Serializable {
}
