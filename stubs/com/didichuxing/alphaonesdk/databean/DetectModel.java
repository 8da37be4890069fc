// Stand-in for the liveness/OCR engine's model list: the models a detect page asks the engine for.
package com.didichuxing.alphaonesdk.databean;

public enum DetectModel {
    DiFaceBioModelType;

    /** The key the engine knows the model by. */
    public String type() {
        return name();
    }
}
