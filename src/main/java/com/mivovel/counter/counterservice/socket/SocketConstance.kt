/*
 * Top-level constants for the socket package: a ticker delay and an AES key string.
 */
package com.mivovel.counter.counterservice.socket

const val TICKER_DELAY = 10000L

const val AES_CRYPT_KEY = "YOUR_AES_CRYPT_KEY"
