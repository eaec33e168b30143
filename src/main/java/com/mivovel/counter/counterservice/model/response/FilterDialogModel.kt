/*
 * A selectable filter item with a label, an id and a selected flag.
 */
package com.mivovel.counter.counterservice.model.response

/**
 * When no id is given, it defaults to -1.
 */
class FilterDialogModel(item_filter_name: String = "",item_filter_id:Int = -1, is_select: Boolean = false) {
    var item_filter_name: String = item_filter_name
    var item_filter_id: Int = item_filter_id
    var is_select: Boolean = is_select
}
