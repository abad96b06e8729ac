/*
 * Keeps the cart screen in step with one shared SaleCart. Each action (price, count, executor, QR
 * codes, client, discount, bonus program) changes that cart and then calls updateViews, which
 * re-reads it and pushes the goods list, client, discount, actions label and bonus state to
 * CartView. Client search, bonus lookup and order saving go through interactors with listener
 * callbacks, and the presenter is itself the listener for saving and bonuses. Bonus data arrives
 * in two requests, program then program info, and is kept only if the client still matches. The
 * constructor already draws the screen, so the view must accept calls before construction ends.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.cart

import android.util.Log
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.finalize
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusProgramResponse
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Executor
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.getCorrected
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.views.clients.ClientsContract
import ru.syvario.android.cashbox.gui.views.clients.ClientsInteractor

class CartPresenter(
        private val cartView: CartView,
        private val cartInteractor: CartInteractor,
        private val selectClientInteractor: ClientsInteractor,
        private val preferencesHelper: SharedPreferencesHelper,
        private val sale: SaleCart
): CartInteractor.OnSaveOrderListener,
   CartInteractor.OnGetBonusProgramListener,
   CartInteractor.OnGetBonusInfoListener  {

    /**
     * Draws the current cart as soon as the presenter exists, so a cart restored with positions or
     * a client shows up at once.
     */
    init {
        updateViews()
    }

    //util
    private fun updateViews() {
        // Each step re-reads sale, so one call after any change is enough. initClientButton also
        // redraws the discount button, so with a client set the discount button is drawn twice per
        // refresh.
        initGoodsList()
        initClientButton()
        initDiscountButton()
        initActionsLabel()
        initBonusButton()
    }

    //actions
    private fun initActionsLabel() {
        val actions =  sale.activeActions
        if (actions.keys.size != 0)
            // Maps each key back to its value so the label receives the action objects themselves;
            // requireNoNulls turns the array into a non-null element type.
            cartView.showActionsActionsLabel(actions.keys.map { actions[it] }.toTypedArray().requireNoNulls())
        else
            cartView.hideActionsLabel()
    }

    private fun initDiscountButton() {
        val discount = sale.discount
        //discount changed
        val stringPriceDiscount = StringBuilder(discount.toStringCurrency())

        //discount correction
        val discountCorrection = sale.discountCorrection
        // A nonzero correction changes the label. For a percent discount the correction is shown
        // as a separate signed cash amount after the percent. For a cash discount the label is
        // replaced by the corrected amount.
        if (discountCorrection != Money.ZERO) {
            if (discount.type == SaleDiscountType.PERCENT) {
                val cashDiscount = discount.copy(discountCorrection.toFloat(), SaleDiscountType.CASH)
                val discountCorrectionSign = if (cashDiscount.value() >= 0) "+" else "-"

                // The sign is written separately and the first minus is stripped from the
                // formatted amount, so a correction of -50 appears as " - " followed by 50 in
                // currency form rather than "+ -50".
                stringPriceDiscount.append(" ").append(discountCorrectionSign).append(" ").append(cashDiscount.toStringCurrency().replaceFirst("-", ""))
            } else if (discount.type == SaleDiscountType.CASH) {
                stringPriceDiscount.clear()
                stringPriceDiscount.append(discount.getCorrected(discountCorrection).toStringCurrency())
            }
        }

        // The label is null, meaning no discount is shown, whenever the discount recomputed on
        // totalPriceClean is zero, even if a correction string was built above.
        val discountButtonLabel = if(discount.recalc(sale.totalPriceClean) == 0f) null else stringPriceDiscount.toString()
        cartView.updateDiscountButton(discountButtonLabel)

        //update sum also
        cartView.updatePaymentButton(sale.countUniquePositions, sale.totalPrice)
    }

    private fun initGoodsList() {
        val sale = this.sale

        // Both branches pass the positions to the recycler view, so an emptied cart also clears
        // the list; only a non-empty cart refreshes the payment button here.
        if (sale!!.positions.size > 0) {
            cartView.setCartRecyclerView(sale.positions)
            cartView.updatePaymentButton(sale.countUniquePositions, sale.totalPrice)
            cartView.showCartWithGoods()
        } else {
            cartView.setCartRecyclerView(sale.positions)
            cartView.showEmptyCartLayout()
        }
    }

    private fun initBonusButton() {
        val bonusProgram = sale.bonusProgram
        if (bonusProgram.isBonusesAvailable())
            cartView.updateBonusButton(bonusProgram)
        else
            cartView.hideBonusButton()
    }

    //Actions after sale

    fun clearBasket() {
        // Clearing is delegated to the view's clearSale; the presenter does not empty sale itself.
        cartView.clearSale()
    }

    //Clients actions
    fun initClientButton() {
        //client change
        val client = sale.saleData.client
        // With no client set, nothing is drawn and the client button keeps its previous state.
        if (client != null) {
            cartView.setClient(client)

            initDiscountButton()
        }
    }


    //Goods actions
    /**
     * Ивент после изменения стоимости товара
     *
     * @param position
     * @param newPrice
     */
    fun priceChanged(position: SalePosition, newPrice: Money) {
        //  событие вызывается и при нажатии OK
        //  и при обновлении представления, в связи с чем появляются следующие if
        //принемаем за точку отсчета минимальную цену
        val minPrice = position.good.minPrice
        val maxPrice = position.good.maxPrice

        // Example with minPrice 100 and maxPrice 150: 120 is applied, 90 shows the min alert, 200
        // shows the max alert. A null maxPrice means there is no upper limit, and the min check is
        // tested first.
        val checkMinCost = newPrice >= minPrice //флаг проверки на минимальную цену товара
        val checkMaxCost = maxPrice == null || newPrice <= maxPrice  //флаг проверки на максимальную цену товара, либо если не заходим в условие то < newprice> < maxPrice>

        if (checkMinCost && checkMaxCost)
            changePriceGood(position, newPrice)
        else if (!checkMinCost)
            cartView.showMinPriceAlert(minPrice, position)
        else if (!checkMaxCost)
            cartView.showMaxPriceAlert(maxPrice!!, position)

        // The screen is refreshed on every outcome, so a rejected price is redrawn from the stored
        // value.
        updateViews()
    }

    fun openGoodEditor(position: SalePosition) {
        // Price editing is off when the client has a client discount or the position's price is
        // not editable.
        val enablePriceChange = !sale.saleData.hasClientDiscount() && position.hasEditablePrice()
        // A position with an invalid goods mark gets the flag set regardless, so it can still be
        // deleted.
        val enableDeleteShopCard = if(position.hasInvalidGoodMark()) true else enablePriceChange

        cartView.setGoodEditor(position, enableDeleteShopCard)
    }

    fun delPositionFromCart(position: SalePosition) {
        // Removing the last position clears the whole basket through the view instead of removing
        // it from sale.
        if (sale!!.positions.size == 1) {
            clearBasket()
        } else {
            sale.removePosition(position)
        }

        cartView.closeGoodEditor()
        updateViews()
    }

    /**
     * Связь с интерактором
     *
     * @param position
     * @param newCount
     */
    fun changeCountGood(position: SalePosition, newCount: Number) {
        // The count is applied only if it is nonzero and, for INTEGER units, at least 1. For
        // example, 0.5 of an integer-counted good, or 0 of any good, deletes the position instead.
        if (newCount.toFloat() != 0.0f && (position.good.unit.countType != GoodsCountType.INTEGER || newCount.toFloat() >= 1)) {
            sale!!.changeCount(position, newCount.toFloat())
        } else {
            delPositionFromCart(position)
        }

        updateViews()
    }

    fun setExecutor(position: SalePosition, executor: Executor) {
        position.executor = executor
        // The executor is set on the position object, not through sale, so the list is reloaded
        // explicitly to show it.
        cartView.reloadGoodsList()
        updateViews()
    }

    fun clearExecutor(position: SalePosition) {
        position.executor = null
        cartView.reloadGoodsList()
        updateViews()
    }

    fun getRequiredForExecutorPositionsList() : List<SalePosition>{
        val nullExecutorPositions = ArrayList<SalePosition>()
        for (position in sale.positions) {
            // Collects positions whose good requires an executor but has none assigned yet.
            if (position.good.executorRequired && position.executor == null) {
                nullExecutorPositions.add(position)
            }
        }

        return nullExecutorPositions.toMutableList()
    }

    fun changePriceGood(position: SalePosition, newPrice: Money) {
        sale.changePrice(position, newPrice)

        // A notice naming the good is shown whenever the stored price differs from the position's
        // initial price, in either direction.
        if (newPrice != position.initPrice) {
            cartView.showAlarmDiscount(position.good.name)
        }
    }

    fun deleteQrCodes(position: SalePosition, qrCodes: List<String>) {
        qrCodes.forEach {
            position.delQrCode(it)
        }
        // The count follows the number of QR codes left on the position, one unit per code.
        position.count =position.qrCodes.size.toFloat()

        updateViews()
    }

    fun addQrCodes(position: SalePosition, qrCodes: List<String>) {
        qrCodes.forEach {
            position.addQrCode(it)
        }
        // Same rule after adding: for example, 2 codes plus 3 new distinct codes gives a count of
        // 5.
        position.count =position.qrCodes.size.toFloat()

        updateViews()
    }

    //Clients methods

    /**
     * search by barcode
     * install default or current discount
     *
     * @param barcode - client unique barcode
     */
    fun searchClient(barcode: String) {
        selectClientInteractor.getClients(
                barcode, preferencesHelper.ownerID,
                object : ClientsContract.OnGetClientsListener {
                    override fun onGetClientsSuccess(clients: List<Client>) {
                        // Only a single exact match is applied; zero or several matches leave the
                        // cart unchanged without a message.
                        if (clients.size == 1) {
                            val client = clients[0]

                            // The default document discount is applied only when the client has a
                            // default discount; otherwise the current discount is reset. This
                            // happens before the client is stored.
                            if (client.getDefaultDiscount() != null) {
                                val defaultDocumentDiscount = client.getDefaultDocumentDiscount()
                                setDiscount(defaultDocumentDiscount)
                            } else {
                                resetDiscount()
                            }
                            sale.saleData.client = client

                            cartView.updateCartScreen()
                        }
                    }

                    override fun onGetClientsFailure() {
                        cartView.showError("Ошибка поиска клиента по штрихкоду.")
                    }
                }
        )
    }

    fun addGift(gift: Good) {
        sale!!.addPosition(gift, isGift = true)
    }

    //end action

    //actions with clients
    fun setClient(client: Client, forcedParams: Boolean = true) {
        //set user
        sale.saleData.client = client
        cartView.setClient(client)

        //установка скидки и бонусной программы
        var discount: SaleDiscount? = sale.discount
        // The old discount is read before the hard resets below, so a manually selected discount
        // can be restored.
        val clientDiscount = if (client.hasDiscount()) client.getDefaultDocumentDiscount() else null

        resetDiscount(true)
        resetBonusProgram(true)

        // With forcedParams, the default, the client's discount always wins. Otherwise a manually
        // selected discount is reapplied, and any other discount is replaced by the client's,
        // which may be null and then leaves no discount.
        if (forcedParams || !discount!!.isManualSelected)
            discount = clientDiscount

        if (discount != null)
            setDiscount(discount)

        val clientId = client.id
        // A client without an id gets no bonus lookup. Otherwise the program arrives later through
        // onGetBonusProgramListenerSuccess.
        if (clientId != null)
            searchBonusProgram(clientId)

        initClientButton()
    }

    /**
     * Get current client
     * @return Client or null
     */
    fun getClient(): Client? {
        return sale.saleData.client
    }

    fun resetClient() {
        // Passes forcedParams = false, so a manually chosen discount survives switching to the
        // default partner.
        val client = preferencesHelper.env.defaultPartner
        setClient(client, false)
    }

    fun saleDocumentChanged() {
        // Applies the corrections the sale reports for the discount and for bonuses, each only
        // when nonzero, then redraws.
        val discountCorrection = sale.discountCorrection
        if (discountCorrection != Money.ZERO) {
            correctDiscount(discountCorrection)
        }

        val bonusCorrection = sale.discountByBonusesCorrection
        if (bonusCorrection != Money.ZERO) {
            correctBonusProgram(bonusCorrection)
        }

        updateViews()
    }

    //actions with discounts
    private fun correctDiscount(correction: Money) {
        if (correction == Money.ZERO)
            return

        val oldDiscount = sale.discount
        val correctedDiscount = oldDiscount.getCorrected(correction)

        setDiscount(correctedDiscount, true)
    }

    /**
     * Set any discount
     *
     * @param discount
     */
    fun setDiscount(discount: SaleDiscount, isCorrectionResponse: Boolean = false) {
        // Dynamic discounts are recomputed against the clean total before being stored.
        if (discount.isDynamic())
            discount.recalc(sale.totalPriceClean)
        sale.setDiscount(discount, isCorrectionResponse)

        updateViews()
    }

    fun resetDiscount(hard: Boolean = false) {
        sale.resetDiscount(hard)
        updateViews()
    }

    //saving data methods
    fun saveOrder() {

        // Before saving, payments are cleared, carryOut is set to false, the sale is finalized,
        // cash is zeroed and the bonus program is hard-reset.
        sale.saleData.clearPayments()
        sale.saleData.carryOut = false
        sale.finalize()
        sale.cash = 0f
        sale.resetBonusProgram(true)

        // The progress bar shown next is closed by either save listener.
        cartInteractor.saveOrder(sale as Sale, this)

        cartView.showProgressBar()
    }

    /*************************************
     *
     *           Bonus
     *
     *************************************/
    //bonus search methods
    private fun searchBonusProgram(clientId: Long) {
        cartInteractor.getBonusProgram(clientId, this)
    }

    private fun correctBonusProgram(correction: Money) {
        if (correction == Money.ZERO)
            return

        val oldBonusProgram = sale.bonusProgram
        val correctedBonuses = oldBonusProgram.getCorrected(correction)

        setBonusProgram(correctedBonuses, true)

        updateViews()
    }

    fun setBonusProgram(bonusProgram: BonusProgram, isCorrectionResponse: Boolean = false) {
        sale.setBonusProgram(bonusProgram, isCorrectionResponse)
        updateViews()
    }

    fun resetBonusProgram(hard: Boolean = false) {
        sale.resetBonusProgram(hard)
        updateViews()
    }

    //save order listeners
    override fun onSaveOrderListenerSuccess() {
        cartView.showAlertOrdersSavedSuccessful()
        cartView.closeProgressBar()

        clearBasket()
    }

    override fun onSaveOrderListenerFailure() {
        cartView.showError("При сохранении заказа произошла ошибка")
        cartView.closeProgressBar()
    }


    //bonus search
    //override
    override fun onGetBonusProgramListenerSuccess(bonusProgramResponse: BonusProgramResponse) {
        // Only a response carrying a program id triggers the second request for program details;
        // otherwise the bonus button is left as it was.
        if (bonusProgramResponse.bonusProgramId != null) {
            cartInteractor.getBonusProgramInfo(bonusProgramResponse, this)
        }
    }

    override fun onGetBonusProgramListenerFailure() {
        // Failures are only logged; the view is not told.
        Log.d("BONUS_TAG", "onGetBonusProgramListenerFailure()")
    }

    override fun onGetBonusInfoListenerSuccess(bonusProgram: BonusProgram) {
        val client = sale.saleData.client

        // The client may have changed or been cleared while the request ran; the program is kept
        // only for the client it was asked for.
        if (client != null && client.id == bonusProgram.clientId) {
            setBonusProgram(bonusProgram)
            initBonusButton()
        }
    }

    override fun onGetBonusInfoListenerFailure() {
        Log.d("BONUS_TAG", "onGetBonusInfoListenerFailure()")
    }
}
