package com.didi.sdk.args.detect;

/**
 * @description PlaceHolder占位B
 */
final public class PlaceholderB {

}
