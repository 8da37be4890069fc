package com.didichuxing.diface.biz.preguide.m;

import java.io.Serializable;

/**
 * The answer of the model update check: a zip of newer detection models, or no url.
 */
public class ModelUpdateResult implements Serializable {
    public String newModelUrl;
}
