/*
 * Parses a JSON string into the given class using a new Gson.
 */
package com.mivovel.counter.counterservice.helper

import com.google.gson.Gson

fun <T> String.jsonToObject(clazz: Class<T>): T {
    return Gson().fromJson(this, clazz)
}
