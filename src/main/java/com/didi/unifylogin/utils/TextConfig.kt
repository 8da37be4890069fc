package com.didi.unifylogin.utils

/**
 * One "{text=..,color=..}" group of a multi-property text: its text, colour and span in the output.
 */
class TextConfig {
    var text: String? = null
    var color: String? = null
    var start: Int = 0
    var end: Int = 0
}
