/*
 * Adds no members to Result; only the type itself differs.
 */
package com.mivovel.counter.counterservice.model.response

class LogoutResponse : Result()
