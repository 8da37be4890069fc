// Stand-in for the Hummer SDK (com.didi.hummer): the script that declares a registrar's exported classes.
package com.didi.hummer.meta;

public class ComponentJsCodeInfo {
    public String jsCode;
    public String fileName;

    /** Keeps the script and the file name it is evaluated under. */
    public void d(String jsCode, String fileName) {
        this.jsCode = jsCode;
        this.fileName = fileName;
    }
}
