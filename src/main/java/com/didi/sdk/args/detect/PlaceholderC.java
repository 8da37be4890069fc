package com.didi.sdk.args.detect;

/**
 * @description PlaceHolder占位C
 */
final public class PlaceholderC {

}
