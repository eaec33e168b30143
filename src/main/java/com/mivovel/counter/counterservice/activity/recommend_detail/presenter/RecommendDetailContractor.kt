/*
 * Declares the contract for the recommended-service detail screen: the View lists progress, error,
 * language-dialog and result callbacks, while Presenter and Interactor declare no members.
 */
package com.mivovel.counter.counterservice.activity.recommend_detail.presenter

interface RecommendDetailContractor {
    interface Presenter {}
    interface View {
        fun showProgress()
        fun hideProgress()
        fun showErrorService(text: String)
        fun showErrorService9006(text: String)
        fun showLanguageMaster()
        fun closeChangeLanguageDialog()
        fun showFail(message: String)
        fun showSuccessfully()
        fun showErrorMessage(message: String)

    }
    interface Interactor {

    }
}
