/*
 * Screenshot-watching contract with a single start method.
 */
package com.didi.freight.feedback.screenshot

/**
 * 截屏监听
 */
interface IFbScreenShotMonitor {
    fun start()
}
