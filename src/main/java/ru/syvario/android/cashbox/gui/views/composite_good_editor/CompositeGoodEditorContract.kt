/*
 * Declares the contract for the composite good editor screen. The view shows progress, alerts and
 * errors, and the interactor sends the create and save-template requests. Two listener interfaces
 * carry the asynchronous results back to whoever passed them into each interactor call.
 */
package ru.syvario.android.cashbox.gui.views.composite_good_editor

import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.CreateCompositeGoodResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

interface CompositeGoodEditorContract {

    interface View {

        fun showProgressBar()

        fun hideProgressBar()

        fun returnToSale()

        fun showSuccessAlert()

        fun showSuccessAlertSaveTemplate()

        /**
         * The presenter passes its appendToSaleAfterSuccessCreate flag as append, so the view
         * knows which mode failed.
         */
        fun setError(
            good: Good,
            errorText: String,
            append: Boolean
        )

        fun showUnknownError(good: Good, append: Boolean)

        fun showUnknownErrorWithSaveTemplate()
    }

    interface Interactor {
        fun createCompositeGood(
                baseGood: Good,
                name: String,
                price: Money,
                count: Float,
                components: List<SalePosition>,
                listener: OnCreateCompositeGoodListener
        )

        fun saveGoodAsTemplate(
            templateId: Long,
            price: Money,
            details: List<SalePosition>,
            listener: OnSaveAsTemplateListener
        )
    }

    interface OnSaveAsTemplateListener {
        /**
         * The response is nullable because the interactor forwards the raw body of a successful
         * HTTP response, which may be empty.
         */
        fun onSaveAsTemplateSuccess(response: CreateCompositeGoodResponse?)

        fun onSaveAsTemplateFailure()
    }

    interface OnCreateCompositeGoodListener {
        /**
         * Called only with a non-null body; an empty successful body produces no callback at all.
         */
        fun onCreateCompositeGoodSuccess(response: CreateCompositeGoodResponse)

        // Пустая ошибка без текста
        fun onCreateCompositeGoodFailure(good: Good)

        // Ошибка с текстом
        fun onCreateCompositeGoodFailure(good: Good, errorText: String)
    }
}
