// Stand-in for the thread-pool SDK's reflection helper: reads a field by name, null when absent.
package com.didi.sdk.the_one_executors.util

fun Any.getFieldSafe(name: String, accessible: Boolean): Any? {
    var cls: Class<*>? = javaClass
    while (cls != null) {
        try {
            val field = cls.getDeclaredField(name)
            if (accessible) field.isAccessible = true
            return field.get(this)
        } catch (e: NoSuchFieldException) {
            cls = cls.superclass
        } catch (e: Exception) {
            return null
        }
    }
    return null
}
