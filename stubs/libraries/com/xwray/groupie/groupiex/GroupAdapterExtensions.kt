// Stand-in for the Groupie library (not served by any registry), with only the members this app calls.
package com.xwray.groupie.groupiex

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter

operator fun GroupAdapter<*>.plusAssign(group: Group) {
    add(group)
}
