/*
 * Suggestion item made Parcelable by @Parcelize. The plugin generates the parcel writing and
 * CREATOR from the four constructor properties.
 */
package com.mivovel.counter.counterservice.model.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LstSuggestionService(
    val status: Boolean,
    val suggestion_code: String,
    val suggestion_desc: String,
    val suggestion_title: String
) : Parcelable
