/*
 * Stand-in for the number-protection SDK's settings (filled from the page's JSON by Gson).
 */
package com.didi.daijia.number;

public class NumInitParam {
}
