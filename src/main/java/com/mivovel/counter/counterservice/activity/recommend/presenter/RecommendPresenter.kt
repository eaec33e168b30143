/*
 * Accepts a context, a view and an interactor but stores none of them.
 */
package com.mivovel.counter.counterservice.activity.recommend.presenter

import android.content.Context

class RecommendPresenter constructor(mContext: Context, view: RecommendContractor.View, interactor: RecommendContractor.Interactor) {
}
