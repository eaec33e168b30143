/*
 * Declares the view callbacks a recommendation screen implements for progress, success, errors and
 * the language master. Presenter and Interactor declare no members.
 */
package com.mivovel.counter.counterservice.activity.recommend.presenter

interface RecommendContractor {

    interface View {
        fun closeChangeLanguageDialog()

        fun hideProgress()

        fun showErrorMessage(message: String)

        fun showErrorService(text: String)

        fun showErrorService9006(text: String)

        fun showFail(message: String)

        fun showLanguageMaster()

        fun showProgress()

        fun showSuccessfully()
    }

    interface Presenter {

    }

    interface Interactor {

    }
}
