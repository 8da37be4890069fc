package com.didi.sdk.args.detect;

/**
 * @description PlaceHolder占位E
 */
final public class PlaceholderE {

}
