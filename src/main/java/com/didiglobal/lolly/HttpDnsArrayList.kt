package com.didiglobal.lolly

/**
 * The address list Lolly answers with. Rabbit's EventWrapper knows an HTTP DNS answer by this type
 * (and by its text, which starts with the class name) and reads the record's load time from it.
 */
class HttpDnsArrayList<T> : ArrayList<T>() {

    /** When the cached record was loaded, in seconds; 0 when unknown. */
    @JvmField
    var dnsLoadTime: Long = 0L

    override fun toString(): String = "HttpDnsArrayList" + super.toString()
}
