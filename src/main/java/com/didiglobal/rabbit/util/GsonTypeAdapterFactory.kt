/*
 * Lets Gson parsing go on past a value that fails to read, by wrapping the default adapter for
 * each type.
 */
package com.didiglobal.rabbit.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class GsonTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {

            override fun write(writer: JsonWriter?, value: T) {
                delegateAdapter.write(writer, value)
            }

            // A failed read is logged, and then at most one more token is skipped: a property name
            // or a whole value. It returns null, so the error never reaches the caller.
            override fun read(reader: JsonReader): T? {
                return try {
                    delegateAdapter.read(reader)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    if (reader.hasNext()) {
                        if (reader.peek() == JsonToken.NAME) {
                            reader.nextName()
                        } else {
                            reader.skipValue()
                        }
                    }
                    null
                }
            }
        }
    }

}
