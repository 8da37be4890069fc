/*
 * Serializable value object holding a single entry path string.
 */
package com.didiglobal.express.driver.dimina;

import java.io.Serializable;

public class DiminaPage implements Serializable {

    public String entryPath;
}
