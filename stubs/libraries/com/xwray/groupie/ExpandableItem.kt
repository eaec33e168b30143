// Stand-in for the Groupie library (not served by any registry), with only the members this app calls.
package com.xwray.groupie

/**
 * A header that toggles its group. [ExpandableGroup] hands itself over when it is created.
 */
interface ExpandableItem {
    fun setExpandableGroup(onToggleListener: ExpandableGroup)
}
