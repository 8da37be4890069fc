/*
 * Outcome of checking whether a fragment transaction can proceed, naming the inactive fragment
 * when that is the cause.
 */
package com.didiglobal.express.driver.v2.main

import androidx.fragment.app.Fragment

sealed class FragmentTransactionState {
    object Safe : FragmentTransactionState()

    object ActivityInvalid : FragmentTransactionState()

    data class FragmentNotActive(val fragment: Fragment) : FragmentTransactionState()
}
