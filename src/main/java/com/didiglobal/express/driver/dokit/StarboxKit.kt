/*
 * Adds a DoraemonKit entry with its own icon and name that passes the click context to StarBox.g.
 */
package com.didiglobal.express.driver.dokit

import android.content.Context
import com.didi.dimina.starbox.StarBox
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didiglobal.express.driver.R

class StarboxKit : AbstractKit(){
    override fun onAppInit(context: Context?) {
    }

    override fun onClick(context: Context?) {
        // The context must be non-null here, because `!!` throws NullPointerException otherwise.
        StarBox.g(context!!)
    }

    override fun getIcon(): Int =
            R.drawable.driver_dimina_starbox


    override fun getName(): Int =
            R.string.dokit_dimina_starbox_helper
}
