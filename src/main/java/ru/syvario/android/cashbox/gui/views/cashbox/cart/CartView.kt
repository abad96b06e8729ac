/*
 * Declares the screen operations the cart presenter drives. The view receives values already
 * computed (discount text or null, position count and total, bonus program, actions) and shows or
 * hides the cart, client, bonus and actions sections. It also opens and closes the good editor and
 * progress bar and shows alerts and errors. Implementations must accept calls during presenter
 * construction.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.cart

import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

interface CartView {
    fun setClient(client: Client)

    /**
     * A null label means the discount comes to zero and none is shown.
     */
    fun updateDiscountButton( discount: String?)

    fun updatePaymentButton( countPositions: Int, cost: Money)

    fun hideBonusButton()

    fun updateBonusButton(bonusProgram: BonusProgram)

    fun showActionsActionsLabel(actions: Array<GoodAction>)

    fun hideActionsLabel()

    fun showAlarmDiscount(goodName: String)

    /**
     * The presenter's flag is also true for positions with an invalid goods mark, so those can be
     * deleted.
     */
    fun setGoodEditor(position: SalePosition, enablePriceChange: Boolean)

    fun closeGoodEditor()

    fun showCartWithGoods()

    fun showEmptyCartLayout()

    fun setCartRecyclerView(positions: List<SalePosition>)

    fun closeProgressBar()

    fun showMinPriceAlert(minPrice: Money, position: SalePosition)

    fun showMaxPriceAlert(maxPrice: Money, position: SalePosition)

    fun showProgressBar()

    fun showAlertCreateOrder()

    fun showAlertClearCart()

    fun clearSale()

    fun closeActivity()

    fun showError(errorText: String)

    fun showAlertOrdersSavedSuccessful()

    fun reloadGoodsList()

    fun updateCartScreen()
}
