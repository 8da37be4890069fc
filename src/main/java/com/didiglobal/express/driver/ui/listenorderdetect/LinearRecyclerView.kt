/*
 * Provides a vertical RecyclerView that creates its own LinearLayoutManager and keeps it in a
 * field. Callers can jump to the last item or make the list fill from the bottom through that
 * manager.
 */
package com.didiglobal.express.driver.ui.listenorderdetect

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Linear Recyclerview
 *
 */

open class LinearRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Always assigned in init, so it is set before any method can read it.
     */
    lateinit var linearLayoutManager: LinearLayoutManager

    init {
        // Removing the item animator turns off insert, remove and change animations.
        this.itemAnimator = null
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        setLayoutManager(linearLayoutManager)
    }

    fun scrollToBottom() {
        // Targets the last index, itemCount - 1. With no adapter, -1 is passed.
        linearLayoutManager.scrollToPositionWithOffset((this.adapter?.itemCount ?: 0) - 1, Int.MIN_VALUE)
    }

    fun enableStackFromEnd() {
        // New content fills from the bottom of the view, as in a chat list.
        linearLayoutManager.stackFromEnd = true
    }
}
