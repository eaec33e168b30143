/*
 * Trims a color string and returns it if it is '#' plus 3, 6 or 8 lowercase hex digits, otherwise
 * "#FFFFFF".
 */
package com.mivovel.counter.counterservice

import java.util.regex.Pattern

fun checkCodeColor(color: String): String {
    var color = color

    color = color.trim()
    val ptn = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})")
    val match = ptn.matcher(color)

    if (!match.matches()) {
        color = "#FFFFFF"
    }
    return color
}
