package com.didichuxing.unifybridge.core.module.params;

import java.io.Serializable;

/**
 * Base of the bridge parameter objects that Gson fills from a bridge call's JSON arguments
 * (TtsParam is the one in the tree). It carries no field of its own.
 */
public class NBaseParam implements Serializable {
}
