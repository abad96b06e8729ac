/*
 * Drives the cashbox goods-list screen. It asks the interactor for goods by free text, barcode or
 * goods mark, handles the results in listener callbacks, and edits the shared SaleShowcase basket.
 * After editing, updateViews refreshes the fragment. Every view change is posted through launchUI.
 * setBasket must run before any method that reads saleShowcase, getGoodsList included, because
 * updateFabActionsButton uses it. Only one goods query is kept at a time, and while a reference
 * update runs, a Timer polls the cashbox status until it reports an error or completion.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import android.content.res.Configuration
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.launchUI
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppStatusUpdateReferenceTypes
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.setPriceList
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.GoodTag
import ru.syvario.android.cashbox.gui.core.entities.GoodType
import ru.syvario.android.cashbox.gui.core.entities.Price
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleShowcase
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

/**
 * Implements the goods, status and weight listener contracts so it can pass itself to the
 * interactor. getGoodsList, the status timer and getWeight all do this, so their results arrive in
 * the override methods below.
 */
class GoodsListPresenter(
    private val interactor: GoodsListContract.Interactor,
    private val preferencesHelper: SharedPreferencesHelper,
    private val ownerId: Long,
    private val baseViewModel: BaseViewModel
) : CoroutineContract.Presenter<GoodsListFragment>(), GoodsListContract.OnGetGoodsListListener,
    GoodsListContract.OnGetCashboxStatusListener, GoodsListContract.OnGetWeightListener {

    /**
     * Replaced on every getCashboxStatus call. onGetStatusSuccess cancels it once the update is no
     * longer running; onGetStatusFailure leaves it running.
     */
    private var statusListenerTimer: Timer? = null
    /**
     * Holds the latest goods request from any of the four query paths, so a new query cancels
     * whichever one is still pending.
     */
    private var loadingGoodsJob: Job? = null
    /**
     * Set through setBasket; reading it before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var saleShowcase: SaleShowcase


    // Cancels the previous goods loading before keeping the new one
    private fun setLoadingGoodsJob(value: Job) {
        loadingGoodsJob?.cancel()
        loadingGoodsJob = value
    }

    /**
     * Overwritten by each getGoodsList call, so a call without a tag resets it to null.
     */
    internal var goodTag: GoodTag? = null
    /**
     * Records the enableFavourite flag of the last getGoodsList call. OnGetGoodsSuccess reads it
     * to pick the favourites-preview branch.
     */
    private var hasUserFavourites = false
    /**
     * Owner and POS ids come from preferences through !!, so a missing value throws
     * NullPointerException before any request starts. Results go to this presenter's
     * OnGetGoodsSuccess or OnGetGoodsFailure.
     */
    fun getGoodsList(
        query: String,
        enableFavourite: Boolean = false,
        goodTag: GoodTag? = null
    ) {
        updateFabActionsButton()
        launchUI { showGoodsLoadingProgress(it) }
        hasUserFavourites = enableFavourite
        this.goodTag = goodTag
        setLoadingGoodsJob(
            interactor.getGoodsList(
                preferencesHelper.getLongOwnerId()!!,
                preferencesHelper.getCurrentPosId()!!,
                query,
                goodTag?.name,
                enableFavourite,
                this
            )
        )
    }

    // Polls the cashbox status while the reference update is running
    private fun getCashboxStatus() {
        statusListenerTimer?.cancel()
        statusListenerTimer = Timer()
        // The first poll runs 500 ms after scheduling and then every 5000 ms. run executes on the
        // Timer's own thread, not the UI thread.
        statusListenerTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                interactor.getCashboxStatus(this@GoodsListPresenter)
            }
        }, 500, 5000)
    }

    fun runUpdateReference() {
        launchUI { runUpdateReferenceShowProgress(it) }
        interactor.runUpdateReference()
        // Polling starts right after the update request, and each status reply lands in
        // onGetStatusSuccess.
        getCashboxStatus()
    }

    fun handleAddingGood(good: Good) {
        validateGoodAddition(saleShowcase, good, HandleAddingGoodAction(good, this))
    }

    // Asks for confirmation before mixing goods of different taxation types in one sale
    private fun validateGoodAddition(
        sale: Sale,
        good: Good,
        workAfterNotification: () -> Unit
    ) {
        val newTaxation = good.taxationType
        // Example: if every position is taxed A, taxations is [A], and adding a B good shows the
        // note, which takes over running the action. An empty sale (size 0) or a sale already
        // mixing A and B (size 2) runs the action at once, whatever the new type.
        val taxations = sale.positions.map { it.good.taxationType }.distinct()
        if (!taxations.contains(newTaxation) && taxations.size == 1) {
            launchUI { GoodsListGoodAdditionNote(it, workAfterNotification).show() }
        } else workAfterNotification()
    }

    /**
     * The marked-good variant skips the taxation check and goes straight to the mark-scan alert.
     */
    private fun handleAddingGood(good: Good, goodMark: GoodMark) {
        launchUI { showScanGoodsMarkAlertLaunch(it, good, goodMark) }
    }

    /**
     * Fallback when the owner's own list has no match for the barcode. If the global reference
     * also has none, the barcode is tried as a client search.
     */
    private fun getGoodsFromGlobalReferences(barcode: String) {
        interactor.getGoodFromGlobalReference(
            preferencesHelper.getLongOwnerId()!!,
            barcode,
            object : GoodsListContract.OnGetGoodsFromGlobalListener {
                override fun onGetGoodSuccess(good: Good) {
                    launchUI { showFoundGoodLaunch(it, good) }
                }

                override fun onNotFoundGoods(barcode: String) {
                    launchUI { searchClientByBarcodeLaunch(it, barcode) }
                }

                override fun onGetGoodFailure() {
                    launchUI { showGoodUploadErrorLaunch(it) }
                }

            })
    }

    /**
     * Uses its own listener, so goodTag and hasUserFavourites keep their values. An empty result
     * falls back to global references, exactly one match is added through the taxation check, and
     * two or more are only listed.
     */
    fun searchByBarcode(
        barcode: String,
        goodTag: GoodTag? = null,
        onlyFavouriteGood: Boolean = false
    ) {
        launchUI { searchByBarcodeShowProgress(it) }
        setLoadingGoodsJob(
            interactor.getGoodsList(
                preferencesHelper.getLongOwnerId()!!,
                preferencesHelper.getCurrentPosId()!!,
                barcode,
                goodTag?.name,
                onlyFavouriteGood,
                object : GoodsListContract.OnGetGoodsListListener {

                    override fun OnGetGoodsSuccess(goods: List<Good>, searchable: Boolean) {
                        if (goods.isEmpty()) {
                            getGoodsFromGlobalReferences(barcode)
                        } else {
                            launchUI {
                                searchByBarcodeOnGetGoodsSuccessSetGoods(it,
                                    goods,
                                    goodTag,
                                    onlyFavouriteGood
                                )
                            }
                            if (goods.size == 1) {
                                handleAddingGood(goods[0])
                            }
                        }
                    }

                    override fun OnGetGoodsFailure() {
                        launchUI { searchByBarcodeOnGetGoodsFailureHideProgress(it) }
                    }
                })
        )
    }

    /**
     * Works like searchByBarcode but queries by the mark's barcode, and a single match goes to the
     * mark-scan alert with that mark.
     */
    fun searchByGoodMark(
        goodMark: GoodMark,
        goodTag: GoodTag? = null,
        onlyFavouriteGood: Boolean = false
    ) {
        launchUI { showGoodsLoadingLaunch(it) }
        setLoadingGoodsJob(
            interactor.getGoodsList(
                preferencesHelper.getLongOwnerId()!!,
                preferencesHelper.getCurrentPosId()!!,
                goodMark.barcode,
                goodTag?.name,
                onlyFavouriteGood,
                object : GoodsListContract.OnGetGoodsListListener {

                    override fun OnGetGoodsSuccess(goods: List<Good>, searchable: Boolean) {
                        if (goods.isEmpty()) {
                            getGoodsFromGlobalReferences(goodMark.barcode)
                        } else {
                            launchUI {
                                setGoodsListOnSuccess(it,
                                    goods,
                                    goodTag,
                                    onlyFavouriteGood
                                )
                            }
                            if (goods.size == 1) {
                                handleAddingGood(goods[0], goodMark)
                            }
                        }
                    }

                    override fun OnGetGoodsFailure() {
                        launchUI { hideGoodsLoadingProgress(it) }
                    }
                })
        )
    }

    /**
     * Branch order matters. A searchable empty result first checks whether references are still
     * updating; only then is the favourites case tested. Example: with hasUserFavourites true and
     * goods [x, y] where x is not a favourite, the missing-favourites preview is shown even though
     * goods exist, because only goods[0] is checked.
     */
    override fun OnGetGoodsSuccess(goods: List<Good>, searchable: Boolean) {
        launchUI { SuccessHideProgress(it)() }
        if (searchable && goods.isEmpty()) {
            launchUI { SuccessShowReferenceProgress(it)() }
            interactor.getCashboxStatus(object : GoodsListContract.OnGetCashboxStatusListener {
                override fun onGetStatusSuccess(statusResponse: AppStatusResponse) {
                    launchUI { StatusSuccessHideReferenceProgress(it)() }
                    if (statusResponse.getUpdateStatus() == AppStatusUpdateReferenceTypes.UPDATE) {
                        launchUI { StatusSuccessShowReferenceUpdateProgress(it)() }
                        // This starts the timer, whose later replies go to the presenter's own
                        // onGetStatusSuccess rather than to this one-off listener.
                        getCashboxStatus()
                    } else if (statusResponse.getUpdateStatus() == AppStatusUpdateReferenceTypes.ERROR_UPDATE) {
                        launchUI { StatusSuccessShowReferenceUpdateError(it)() }
                    } else {
                        launchUI { StatusSuccessShowEmptyList(it)() }

                    }
                }

                override fun onGetStatusFailure() {
                    launchUI { StatusFailureHideReferenceProgressShowEmpty(it)() }
                }
            })
        } else if (hasUserFavourites && (goods.isEmpty() || !goods[0].isFavourite)) {
            launchUI { SuccessShowFavouriteNonExistsPreviews(it)() }
        } else {
            if (goods.isNotEmpty()) {
                launchUI { SuccessSetGoods(it, goods, this)() }
            } else {
                launchUI { SuccessShowEmptyList(it)() }
            }
        }
    }

    override fun OnGetGoodsFailure() {
        launchUI { FailureHideProgressShowEmpty(it)() }
    }

    /**
     * The price list id is written both to the current sale and to preferences.
     */
    fun setPrice(price: Price) {
        saleShowcase.setPriceList(price.id)
        preferencesHelper.setPriceList(price.id)
        updateViews()
    }

    override fun onGetWeightSuccess(good: Good, weight: BigDecimal) {
        launchUI { onGetWeightSuccessHideProgress(it) }
        // A negative scale reading becomes a positive quantity, for example -0.25 gives 0.25.
        val countScale = weight.abs()
        // Only in portrait is the weighed position added here. Otherwise the weight goes only to
        // onGetWeightSuccessSetWeight.
        if (view?.getOrientation() == Configuration.ORIENTATION_PORTRAIT) saleShowcase.addPositionOrIncrease(
            good,
            countScale.toFloat()
        )
        launchUI { onGetWeightSuccessSetWeight(it, countScale) }
        // Runs in both orientations, whether or not a position was added above.
        saleShowcase.emitChanges()
        updateViews()
    }

    override fun onGetWeightFailure(good: Good) {
        launchUI { onGetWeightFailureLaunchUi(it, good) }
    }

    /**
     * A composite good with produce opens the custom editor and returns, so updateViews is
     * skipped. With a QR code, the good is added or incremented and the code is attached. Without
     * one, a scalable good is weighed and any other good goes to the add dialog.
     */
    fun addGood(good: Good, qrCode: String? = null) {

        if (good.goodType == GoodType.COMPOSITE_GOOD_WITH_PRODUCE) {
            launchUI { openCustomGoodEditorLaunch(it, good) }
            return
        }
        if (qrCode != null) {
            saleShowcase.addPositionOrIncrease(good).addQrCode(qrCode)
        } else {
            if (good.isScalable()) getWeight(good)
            else showAddPositionDialog(good)
        }
        updateViews()
    }

    internal fun showAddPositionDialog(good: Good) {
        // In portrait, one unit is added straight away and the method returns without a dialog,
        // leaving refreshes to the caller. In landscape, a scalable good starts the dialog at 0.
        // Any other good starts at the sum of its non-gift positions: counts 2 and 1 plus a gift
        // of 1 give 3.
        val actualCount: Float = if (view?.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            saleShowcase.addPositionOrIncrease(good)
            return
        } else if (good.isScalable()) 0F
        else {
            // Count already added to the sale, gifts excluded
            var count = 0F
            saleShowcase.collectPositions(good).filter { !it.isGift }.toMutableList().forEach { count += it.count }
            count
        }
        launchUI { showGoodAddDialog(it, good, actualCount, GoodsListPresenterAddPositionListener(this, good)) }
    }

    private fun getWeight(good: Good) {
        // A null LiveData value throws here. With the scale disabled, the good goes to the add
        // dialog without weighing.
        val useScale = baseViewModel.scaleEnabled.value!!
        if (useScale) {
            launchUI { showWeightProgressLaunch(it) }
            interactor.getWeight(good, this)
        } else {
            showAddPositionDialog(good)
        }
    }

    fun addGood(good: Good, goodMark: GoodMark) {
        // A null result means the marked position could not be created, so the block note is shown
        // instead.
        if (saleShowcase.createMarkedPosition(good, goodMark) == null)
            launchUI { showCanAddBlockNoteLaunch(it) }
        updateViews()
    }

    fun reduceCountLastPosition() {
        saleShowcase.lastPosition?.also {
            // A marked good whose every unit has a code (count 3 with 3 QR codes) and an alcohol
            // position other than beer both go to a removal flow in the view rather than a plain
            // decrement. With no last position, only updateViews runs.
            if (it.good.isMarked() && it.qrCodes.size == it.count.toInt()) {
                launchUI { view -> reduceCountLastPositionShowDeletePosition(view, it) }
            } else if (it.isAlcohol && !it.isBeer) {
                launchUI { view -> reduceCountLastPositionShowDeleteEgaisMark(view, it) }
            } else {
                saleShowcase.decGood(it)
            }
        }
        updateViews()
    }

    fun reducePosition(position: SalePosition, goodMark: GoodMark) {

        // The mark must match the position's own mark; otherwise a note is shown and the sale is
        // left unchanged.
        if (position.goodMark == goodMark) {
            saleShowcase.decGood(position, goodMark)
            updateViews()
        } else {
            launchUI { reducePositionShowNote(it) }
        }
    }

    fun reducePosition(position: SalePosition, qrCode: String) {
        // The suggestions returned here are dropped; updateViews computes them again for the
        // action button.
        saleShowcase.decGood(position, qrCode).collectAllSuggestions()
        updateViews()
    }

    fun incrementCountLastPosition() {
        saleShowcase.lastPosition?.also {
            // Marked and non-beer alcohol positions need a scanned mark for each extra unit, so
            // their count is not changed here.
            if (it.good.isMarked()) {
                launchUI { view -> IncrementCountLastPositionShowScanMark(view, it).execute() }
            } else if (it.isAlcohol && !it.isBeer) {
                launchUI { view -> IncrementCountLastPositionShowScanEgaisMark(view, it).execute() }
            } else {
                saleShowcase.incGood(it)
            }
        }
        updateViews()
    }

    fun updateFabActionsButton() {
        // Suggestions are collected on the calling thread before the UI job is posted.
        val suggestions = saleShowcase.collectAllSuggestions()
        launchUI { updateFabActionsButton(it, suggestions) }
    }

    fun updateViews() {
        updateFabActionsButton()
        launchUI { updateGoodsListView(it) }
        // countPositions chooses between the filled and the empty basket preview.
        if (saleShowcase.countPositions > 0) {
            launchUI { updateBasketPreview(it) }
        } else {
            launchUI { showEmptyBasketPreview(it) }
        }

    }

    fun changeCountLastPosition(newCount: Float) {
        saleShowcase.lastPosition?.also {
            // Zero removes the last position. Any other value, including a fractional weight, goes
            // to changeCount.
            if (newCount == 0f) {
                saleShowcase.removePosition(it)
            } else {
                saleShowcase.changeCount(it, newCount)
            }
        }
        updateViews()
    }

    /**
     * Reached from polling ticks. UPDATE keeps the timer running. Any other status cancels it and
     * reloads the full list with no query, tag or favourites filter, using the constructor ownerId
     * and the sale's posID instead of preferences. A NullPointerException from these !! reads is
     * caught and ignored, so the handler then just ends.
     */
    override fun onGetStatusSuccess(statusResponse: AppStatusResponse) {
        launchUI { StatusSuccessHideReferenceProgress(it)() }
        try {
            if (statusResponse.getUpdateStatus() == AppStatusUpdateReferenceTypes.UPDATE) {
                launchUI { StatusSuccessShowReferenceUpdateProgress(it)() }
            } else if (statusResponse.getUpdateStatus() == AppStatusUpdateReferenceTypes.ERROR_UPDATE) {
                statusListenerTimer!!.cancel()
                launchUI { StatusSuccessShowReferenceUpdateError(it)() }
            } else {
                statusListenerTimer!!.cancel()
                launchUI { OnGetStatusSuccessShowGoodsLoadingProgress(it).execute() }
                setLoadingGoodsJob(
                    interactor.getGoodsList(
                        ownerId,
                        saleShowcase.saleData.posID!!,
                        null,
                        null, false, object : GoodsListContract.OnGetGoodsListListener {

                            override fun OnGetGoodsSuccess(goods: List<Good>, searchable: Boolean) {
                                launchUI { OnGetGoodsSuccessHideProgressShowGoods(it, goods).execute() }
                            }

                            override fun OnGetGoodsFailure() {
                                launchUI { OnGetGoodsFailureHideProgressShowNoGoods(it).execute() }
                            }
                        })
                )
            }
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The timer is not cancelled here, so polling continues after a failed status request.
     */
    override fun onGetStatusFailure() {
        launchUI { OnGetStatusFailureHideReferenceProgressShowNoGoods(it).execute() }
    }

    /**
     * Must run before any other method that touches the basket.
     */
    fun setBasket(saleShowcase: SaleShowcase) {
        this.saleShowcase = saleShowcase
    }
}
