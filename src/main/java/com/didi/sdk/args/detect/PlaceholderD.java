package com.didi.sdk.args.detect;

/**
 * @description PlaceHolder占位D
 */
final public class PlaceholderD {

}
