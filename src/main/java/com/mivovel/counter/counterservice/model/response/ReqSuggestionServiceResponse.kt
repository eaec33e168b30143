/*
 * Parcelable suggestion-list response; @Parcelize writes only the constructor property, so the
 * inherited return code and message are not parcelled.
 */
package com.mivovel.counter.counterservice.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReqSuggestionServiceResponse(
    var lstSuggestionService: List<LstSuggestionService>
) : Result(), Parcelable {
}
