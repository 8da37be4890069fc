package com.didichuxing.carface.http.data;

import java.io.Serializable;

/**
 * The server's verdict on the submitted car picture.
 */
public class VerifyResult implements Serializable {

    public boolean success;
    public String message;
}
