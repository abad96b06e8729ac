/*
 * Drives the composite good editor: it shows progress, hands creation or template saving to the
 * interactor, and applies the result to the view. After a successful creation it either shows an
 * alert or adds the new good to saleShowcase with the requested count, and in both cases it
 * returns to the sale. On failure it shows either the server's error text or a generic error.
 */
package ru.syvario.android.cashbox.gui.views.composite_good_editor

import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.CreateCompositeGoodResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleShowcase

class CompositeGoodEditorPresenter(
        val view: CompositeGoodEditorContract.View,
        val interactor: CompositeGoodEditorContract.Interactor,
        var saleShowcase: SaleShowcase
) {

    /**
     * The private overload only forwards to the interactor; the public one differs by its trailing
     * Boolean parameter.
     */
    private fun createCompositeGood(
        baseGood: Good,
        name: String,
        price: Money,
        count: Float,
        components: List<SalePosition>,
        listener: CompositeGoodEditorContract.OnCreateCompositeGoodListener
    ){
        interactor.createCompositeGood(
            baseGood, name, price, count, components, listener
        )
    }

    fun createCompositeGood(
        baseGood: Good, name: String, price: Money, count: Float, components: List<SalePosition>,
        appendToSaleAfterSuccessCreate: Boolean
    ){
        // The bar is hidden only in the failure callbacks; on success the screen is left through
        // returnToSale instead.
        view.showProgressBar()
        this.createCompositeGood(baseGood, name, price, count, components,
            object : CompositeGoodEditorContract.OnCreateCompositeGoodListener {
                override fun onCreateCompositeGoodSuccess(response: CreateCompositeGoodResponse) {
                    if (!appendToSaleAfterSuccessCreate)
                        view.showSuccessAlert()
                    else {
                        // Сразу добавим созданый комплект в реализацию.
                        val newGood = Good(
                            id=response.id,
                            name=name,
                            price=price
                        )
                        val position = saleShowcase.addPositionOrIncrease(newGood)
                        // This assigns rather than adds. If the returned position already held 3
                        // and count is 1.5, it ends at 1.5.
                        position.count = count
                    }
                    view.returnToSale()
                }

                override fun onCreateCompositeGoodFailure(good: Good, errorText: String) {
                    view.setError(good, errorText, appendToSaleAfterSuccessCreate)
                    view.hideProgressBar()
                }

                override fun onCreateCompositeGoodFailure(good: Good) {
                    view.hideProgressBar()
                    view.showUnknownError(good, appendToSaleAfterSuccessCreate)
                }
            })
    }

    /**
     * Unlike creation, no progress bar is shown while this request runs.
     */
    fun saveAsTemplate(templateId: Long, price: Money, components: List<SalePosition>) {
        interactor.saveGoodAsTemplate(templateId, price, components, object :
            CompositeGoodEditorContract.OnSaveAsTemplateListener {
            override fun onSaveAsTemplateSuccess(response: CreateCompositeGoodResponse?) {
                view.showSuccessAlertSaveTemplate()
                // The response body is ignored; success only alerts and navigates back.
                view.returnToSale()
            }

            override fun onSaveAsTemplateFailure() {
                view.showUnknownErrorWithSaveTemplate()
            }

        })
    }
}
