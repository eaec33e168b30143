/*
 * Callback contract through which implementers receive whether an internet connection is present.
 */
package com.mivovel.counter.counterservice.interface_listener

interface OnConnectedToInternetListener {

    fun setOnConnectListener(isConnected: Boolean)
}
