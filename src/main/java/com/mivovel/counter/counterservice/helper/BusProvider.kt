/*
 * Holds one Otto event bus, so every user of instance posts and subscribes on the same bus.
 */
package com.mivovel.counter.counterservice.helper

import com.squareup.otto.Bus

object BusProvider {

    val instance = Bus()
}
