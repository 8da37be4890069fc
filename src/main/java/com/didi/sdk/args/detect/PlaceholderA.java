package com.didi.sdk.args.detect;

/**
 * @description PlaceHolder占位A
 */
final public class PlaceholderA {

}
