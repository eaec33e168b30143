/*
 * Defines a presenter whose constructor takes a context, the detail view and an interactor, with
 * an empty body.
 */
package com.mivovel.counter.counterservice.activity.recommend_detail.presenter

import android.content.Context

class RecommendDetailPresenter constructor(
        mContext: Context,
        view: RecommendDetailContractor.View,
        interactor: RecommendDetailContractor.Interactor) {

}
