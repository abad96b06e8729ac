/*
 * Shows the goods catalogue of the cashbox sale screen: a list of goods filtered by search text, a
 * favourites flag and a selected group tag, a horizontal strip of groups, and a preview of the
 * last position added to the sale. User input goes to GoodsListPresenter: taps, menu items,
 * debounced search text and barcode broadcasts. The presenter calls back the public show/set
 * methods, and the goods and tags travel through the view models, whose observers rebuild the
 * adapters. The three filters come from the arguments in onCreate. They are kept in savedState
 * across view destruction and restored before the presenter is built. The barcode receiver lives
 * from onCreateView to onDestroyView, and it is dropped while a mark scanning dialog is open.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import ru.syvario.android.cashbox.gui.BaseFragment
import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.GoodTag
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleShowcase
import ru.syvario.android.cashbox.gui.core.entities.outcome.toSaleShowcase
import ru.syvario.android.cashbox.gui.dialogs.BottomSheetSuggestionSelector
import ru.syvario.android.cashbox.gui.dialogs.FavoriteSelectorDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.GoodCreatorBottomDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.GoodSelectTopSheetDialog
import ru.syvario.android.cashbox.gui.dialogs.PriceSelectorBottomSheet
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanDialogParameter
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.list_adapters.GoodsListAdapter
import ru.syvario.android.cashbox.gui.list_adapters.GroupsListAdapter
import ru.syvario.android.cashbox.gui.ui.CounterView
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.utils.ProgressBarManager
import ru.syvario.android.cashbox.gui.utils.ScannerManager
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.view_models.GoodsListViewModel
import ru.syvario.android.cashbox.gui.views.ScanMarkFullScreenFragment
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.composite_good_editor.CompositeGoodEditorFragment

/**
 * Serves as the view for GoodsListPresenter, as the click target of GoodsListAdapter rows, and as
 * a listener the sale showcase notifies while the fragment is resumed.
 */
class GoodsListFragment : BaseFragment(),
        GoodsListContract.OnClickGoodListener,
        Sale.OnChangeDocumentListener
{
    companion object
    {
        // Action of the barcode broadcasts. The receiver is registered not exported, so only
        // senders inside the app reach it.
        const val BARCODE_LISTENER = "ru.syvario.cashbox.broadcasts.barcode_listener"

        /**
         * Функция для скрытия клавиатуры
         */
        fun hideSoftKeyboard(activity: Activity?)
        {
            // Nothing to hide without an activity, or when no view holds focus, because the window
            // token is taken from the focused view.
            if (activity == null) return

            if (activity.currentFocus == null) return

            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
    }

    // Created near the end of onCreateView, after the presenter already got its first calls, and
    // used for every screen push below.
    private lateinit var fragmentRouter         : FragmentRouter
    private lateinit var preferencesHelper      : SharedPreferencesHelper
    private lateinit var barcodeListenerReceiver: BarcodeListenerReceiver

    private lateinit var viewModel    : GoodsListViewModel
    private lateinit var baseViewModel: BaseViewModel
    private lateinit var saleShowcase : SaleShowcase

    private lateinit var progressBar       : ProgressBar
    private lateinit var recyclerView      : RecyclerView
    private lateinit var groupListRecyclerView: RecyclerView
    private lateinit var searchView        : SearchView
    private lateinit var emptyListLayout   : LinearLayout
    private lateinit var referencesLoaderLayout  : LinearLayout
    private lateinit var errorUpdateLayout : LinearLayout
    private lateinit var basketPreview  : LinearLayout
    private lateinit var countInputWrapper: LinearLayout
    private lateinit var lastGoodName   : TextView
    private lateinit var totalCountPositions: TextView
    private lateinit var totalBasketPrice   : TextView
    private lateinit var emptyBasketPreview : FrameLayout

    private lateinit var favouriteAttentionTextView: TextView

    private lateinit var suggestionsFab    : FloatingActionButton
    private lateinit var counterView       : CounterView

    // Drives the single shared progress bar, with ProgressBarTarget naming which load asked for
    // it, such as FOR_TAGS_LOADING for the group strip.
    private lateinit var progressBarManager: ProgressBarManager<GoodsListContract.View.ProgressBarTarget>

    // Kept from onCreateOptionsMenu so the favourites icon can be switched later. While it is
    // null, icon updates are skipped.
    private var menu: Menu? = null

    // Holds the filters between onDestroyView and the next onCreateView while this fragment
    // instance survives, for example on the back stack. onCreateView clears it after use.
    private var savedState: Bundle? = null

    // Current search text passed to every goods request. It changes on submit, or when a debounced
    // text change fires.
    private var query = ""
    // Every assignment, including those from arguments and restored state, runs the setter below,
    // which syncs the star icon and hides the "no favourites" placeholder when the flag turns
    // false.
    private var hasUserFavourites = false
        set(value) {
            field = value
            setActiveFavouritesGood(value)
        }

    // Selected group, or null for all groups. Clearing a previously set tag also clears the
    // selection highlight in the group adapter.
    private var goodTag: GoodTag? = null
        set(value) {
            // Touches groupListRecyclerView only when a non-null tag is replaced by null. In
            // onCreate the field is still null, so the view is not needed there before initViews.
            if (value == null && field != null) groupListRecyclerView.adapter?.let { (it as GroupsListAdapter).deselect() }

            field = value
        }

    // Strip position of the group tapped while no group was selected. It is used to scroll the
    // strip back there after the selection is cleared.
    private var lastGoodTagPos: Int = 0

    // Last good-select sheet shown, kept so a scale reading can be pushed into it through
    // setGoodWeightToViews.
    private var dialogGoodSelect: GoodSelectTopSheetDialog? = null
    
    // Created in onCreateView and set to null in onDestroyView, so the menu code reaches it only
    // through safe calls.
    private var scannerManager: ScannerManager? = null

    // Snapshot of baseViewModel.scaleEnabled taken in registerViewModels, false when the live data
    // has no value.
    private var scaleEnabled = false

    // Built in onCreateView and detached in onDestroyView. Any callback that fires outside that
    // span still uses the last instance.
    internal lateinit var presenter: GoodsListPresenter

    // Invoked by saleShowcase between onResume and onPause, so every change to the sale document
    // redraws the basket views.
    override fun onSaleDocumentChanged() {
        presenter.updateViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Выставляем, что у данного фрагмета свое Меню
        setHasOptionsMenu(true)

        // Preferences are fetched before getBundleData because the favourites default is read from
        // the environment there.
        preferencesHelper = SharedPreferencesHelper.getInstance()

        getBundleData()

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Paired with unsubscribe in onPause. saleShowcase is built in onCreateView, so it exists
        // by the time the fragment resumes.
        saleShowcase.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_goodslist, container, false)

        // Views are bound first, because the restore step, the view model observers and the
        // presenter's first updateViews all write to them.
        initViews(view)

        initRecyclerView()

        // Platform-saved state is used only when no in-memory state exists. The in-memory bundle
        // from onDestroyView is newer whenever both are present.
        if (savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle("savedState")
        }

        // Restoring runs after initViews because clearing goodTag from a non-null value touches
        // the group strip.
        savedState?.let {
            restoreState(it)
        }

        // Cleared so that onSaveInstanceState takes a fresh snapshot of the live filters rather
        // than this old bundle.
        savedState = null

        // Must precede the presenter, which takes baseViewModel and saleShowcase, both produced
        // here.
        registerViewModels()

        // Создание интерактора
        val interactor = GoodsListInteractor()

        // Создание презентера
        presenter      = GoodsListPresenter(
            interactor = interactor,
            preferencesHelper = preferencesHelper,
            ownerId = preferencesHelper.longOwnerId!!,
            baseViewModel = baseViewModel
        )
        // The view is attached before setBasket and updateViews so that the presenter has
        // somewhere to draw the initial basket preview and FAB state.
        presenter.takeView(this)
        presenter.setBasket(saleShowcase)
        presenter.updateFabActionsButton()
        presenter.updateViews()

        // Загрузка данных
        loadData()

        // Инициализация роутера
        fragmentRouter = FragmentRouter(activity as MainActivity)

        // Needs the activity, and is used by the menu to launch a scan and to decide whether the
        // scanner item is shown.
        scannerManager = ScannerManager(requireActivity())

        // Registered last, so barcodes are handled only once the presenter exists.
        registerBarcodeReceiver()

        return view
    }

    // Получение аргументов, переданных этому фрагменту
    private fun getBundleData()
    {
        // The arguments carry the initial filters. Without arguments, the fields keep their
        // defaults of "", false and null.
        arguments?.let {
            // The default expression is evaluated even when the key is present, so env and its
            // hasUserFavourites must be non-null or this throws.
            hasUserFavourites = it.getBoolean("hasUserFavourites", preferencesHelper.env!!.hasUserFavourites!!)

            // Reads the same bundle as it, and the tag is null when the key is absent.
            goodTag = requireArguments().getParcelable("goodTag")
            query = requireArguments().getString("query", "")
        }
    }

    // Инициализация ViewModel
    private fun registerViewModels()
    {
        // Создание ViewModel
        viewModel = ViewModelProvider(requireActivity()).get(GoodsListViewModel::class.java)
        // Both view models are scoped to the activity, so the goods list, the sale and the scale
        // flag are shared with other fragments of MainActivity.
        baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)

        scaleEnabled = baseViewModel.scaleEnabled.value ?: false

        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Uses the shared sale document. When none exists yet, a new one is created from
        // preferences and stored back, so later readers get the same document.
        val saleDoc = baseViewModel.sale.value ?: preferencesHelper.createNewSaleDocument().also { baseViewModel.setSale(it) }

        // The showcase wraps the sale document, and the current orientation is passed into it.
        this.saleShowcase = saleDoc.toSaleShowcase(isPortrait)

        // Подписка на событие окончания загрузки групп (подкатегорий)
        viewModel.getGoodTags().observe(viewLifecycleOwner, Observer {
            // Each tags emission rebuilds the strip and ends the progress state that loadGroupTags
            // started for the same target.
            setGroupListRecyclerView(it)
            hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_TAGS_LOADING)
        })

        // Подписка на загрузку списка товаров из БД
        baseViewModel.goodsList.observe(viewLifecycleOwner, Observer {
            // Each new goods list gets a fresh adapter with this fragment as the click listener,
            // followed by the list-or-placeholder choice.
            recyclerView.adapter = GoodsListAdapter(it, this)

            showGoodsList(it)
        })

        // First tags request. Its result reaches the observer above.
        loadGroupTags()
    }

    // Загрузка данных о товарах из БД
    private fun loadData()
    {
        // Requests goods with the current three filters. The result comes back through the
        // presenter and setGoodsList.
        presenter.getGoodsList(query, hasUserFavourites, goodTag)
    }

    // Инициализация слушателя сканера штрих-кода
    private fun registerBarcodeReceiver()
    {
        // Снимаем ранее зарегистрированный слушатель, чтобы не было двойной регистрации
        if (::barcodeListenerReceiver.isInitialized) unregisterBarcodeReceiver()

        // A new receiver instance is created each time, so the unregister call above always
        // targets the one registered last.
        barcodeListenerReceiver = BarcodeListenerReceiver()
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        ContextCompat.registerReceiver(
                requireContext(),
                barcodeListenerReceiver,
                IntentFilter(BARCODE_LISTENER),
                ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    // Удаление слушателя сканера штрих-кода
    private fun unregisterBarcodeReceiver()
    {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // swallowed, so a second call after a dialog or in onDestroyView is harmless, and a
        // detached fragment has a null context and skips the call.
        try {
            context?.unregisterReceiver(barcodeListenerReceiver)
        } catch (ex: IllegalArgumentException) {}
    }

    // Инициализация View'шек
    private fun initViews(view: View)
    {
        // Each non-null assertion requires fragment_goodslist to contain that id, or inflation
        // leads to a crash here.
        recyclerView         = view.findViewById(R.id.goods_list_recycler_view)!!
        groupListRecyclerView = view.findViewById(R.id.group_list_recycler_view)!!
        basketPreview        = view.findViewById(R.id.basket_preview)!!
        emptyBasketPreview   = view.findViewById(R.id.empty_basket_preview)!!
        lastGoodName         = view.findViewById(R.id.last_good_name)!!
        totalCountPositions  = view.findViewById(R.id.total_basket_count)!!
        totalBasketPrice     = view.findViewById(R.id.total_basket_price)!!
        progressBar          = view.findViewById(R.id.progress_bar)!!
        emptyListLayout      = view.findViewById(R.id.empty_list)!!
        referencesLoaderLayout     = view.findViewById(R.id.references_loader)!!
        errorUpdateLayout    = view.findViewById(R.id.error_update)!!
        countInputWrapper    = view.findViewById(R.id.count_input_wrapper)!!
        favouriteAttentionTextView = view.findViewById(R.id.favourite_attention)!!
        suggestionsFab       = view.findViewById(R.id.fab_suggestions_button)!!
        counterView          = view.findViewById(R.id.counter_view)!!

        // All progress requests share this one bar through the manager.
        progressBarManager  = ProgressBarManager(progressBar)

        val buttonUpdateReference: Button = view.findViewById(R.id.update_reference_button)!!
        // Nullable because the layout may omit the calculator button, in which case no click
        // handler is attached.
        val buttonToCalc: FrameLayout? = view.findViewById(R.id.to_calc_button)

        buttonUpdateReference.setOnClickListener {
            presenter.runUpdateReference()
        }

        // Values typed into the counter are converted to Float and set as the count of the last
        // sale position.
        counterView.setOnChangeListener {
            presenter.changeCountLastPosition(it.toFloat())
        }

        // The plus and minus buttons change the last position by the presenter's step instead of
        // setting a typed value.
        counterView.setOnControlClickListener(object : CounterView.OnControlButtonListener {
            override fun onClickPlus() {
                presenter.incrementCountLastPosition()
            }

            override fun onClickMinus() {
                presenter.reduceCountLastPosition()
            }
        })

        buttonToCalc?.setOnClickListener {
            // Opens the cart screen on top of this one, titled with the basket title string.
            fragmentRouter.push(CartFragment())
                    .setTitle(getString(R.string.basket_activity_title))
        }
    }

    // Установка адаптера списка подкатегорий (групп)
    private fun setGroupListRecyclerView(goodTags: List<GoodTag>)
    {
        // The preference must be non-null. When it is false, or the tag list is empty, the strip
        // is hidden.
        val isShowGroup = (preferencesHelper.isShowGroup!!)

        if (isShowGroup && goodTags.isNotEmpty()) {
            groupListRecyclerView.visibility = View.VISIBLE
            val mContext = requireContext()

            // With span count 1 and horizontal orientation the grid is a single row. The strip and
            // the activity's cardView are passed in so that scrolls can center items.
            groupListRecyclerView.layoutManager = GridCenterLayoutManager(
                    mContext,
                    1,
                    RecyclerView.HORIZONTAL,
                    false,
                    groupListRecyclerView,
                    requireActivity().findViewById(R.id.cardView)
            )

            // Adapter positions refer to this name-sorted copy, so lastGoodTagPos and the scroll
            // targets use sorted positions.
            val sortedGoodTags = goodTags.sortedBy { it.name }

            groupListRecyclerView.adapter = GroupsListAdapter(
                    sortedGoodTags,
                    object : GroupsListAdapter.OnTouchGroupListener
                    {
                        override fun onTouchGroup(tag: GoodTag, position: Int)
                        {
                            // Remembers where the user started only when leaving the all-groups
                            // state. For example, tapping position 4 with nothing selected stores
                            // 4, and a later tap on position 7 keeps 4.
                            if (goodTag == null)
                                lastGoodTagPos = position

                            // A tap toggles the selection: a different uid selects the tapped tag,
                            // and the selected tag's own uid clears it through the setter's
                            // deselect.
                            goodTag = if (goodTag?.uid != tag.uid) tag else null

                            presenter.getGoodsList(query, hasUserFavourites, goodTag)

                            // Uses GridCenterLayoutManager's center scroller, so the tapped group
                            // slides to the middle of the strip.
                            groupListRecyclerView.smoothScrollToPosition(position)

                            // Reloading the tags makes the observer run setGroupListRecyclerView
                            // again with the new selection.
                            loadGroupTags()
                        }
                    })

            // After a rebuild the selected tag is highlighted. When no tag is selected, the strip
            // is scrolled so that lastGoodTagPos sits near the center.
            goodTag?.let {
                (groupListRecyclerView.adapter as GroupsListAdapter)
                        .select(groupListRecyclerView, it)
            } ?: groupListRecyclerView.scrollToPosition(lastGoodTagPos)

        } else groupListRecyclerView.visibility = View.GONE
    }

    // searchView is assigned only in onPrepareOptionsMenu, so this needs the menu to have been
    // prepared first.
    fun setSearchQuery(query: String) {
        searchView.setQuery(query, false)

        // Expands the search field to show the text, then drops focus so the keyboard does not
        // open.
        searchView.isIconified = false
        searchView.clearFocus()
    }

    fun openCustomGoodEditor(good: Good) {
        // Skipped when the fragment is detached. The editor receives the good as a parcelable
        // under "good".
        activity?.let {
            val bundle = Bundle()
            bundle.putParcelable("good", good)

            fragmentRouter.push(CompositeGoodEditorFragment(), bundle)
                .setTitle(good.name)
        }
    }

    fun setGoodsList(
        goods: List<Good>,
        goodTag: GoodTag? = null,
        withFavourites: Boolean? = null
    ) {
        // A null flag keeps the current favourites state. A non-null flag goes through the setter
        // and updates the star icon.
        hasUserFavourites = withFavourites ?: hasUserFavourites

        // Pushing the list to the shared view model fires the goods observer, which installs a new
        // adapter and chooses between list and placeholder.
        baseViewModel.setGoodsList(goods)
        // Tags are reloaded for the tag passed in, which may differ from the goodTag field.
        viewModel.loadGoodTags(
            goodTag = goodTag,
            ownerId = preferencesHelper.longOwnerId!!,
            posId = preferencesHelper.currentPosId!!
        )
    }

    // Загрузка подкатегорий (групп) товаров и рендеринг
    fun loadGroupTags(clearCache: Boolean = false)
    {
        // The progress started here ends in the tags observer, not in this method.
        showProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_TAGS_LOADING)

        // Clearing the view model cache first forces the tags to be fetched anew rather than
        // served from memory.
        if (clearCache) viewModel.clearCache()

        viewModel.loadGoodTags(
            goodTag = goodTag,
            ownerId = preferencesHelper.longOwnerId!!,
            posId = preferencesHelper.currentPosId!!
        )
    }

    // Скрывает все layout'ы выдачи товаров
    private fun hideAllCashboxLayout()
    {
        // Resets the content area so that each show method makes exactly one of its layouts
        // visible. The progress bar and the group strip are left alone.
        errorUpdateLayout.visibility          = View.GONE
        referencesLoaderLayout.visibility           = View.GONE
        emptyListLayout.visibility            = View.GONE
        recyclerView.visibility               = View.GONE
        favouriteAttentionTextView.visibility = View.GONE
    }

    /**
     * Методы для отображения и скрытия прогрессбара в зависимости от текущей цели
     *
     * @param target - цель для анимации
     */
    fun hideProgressBar(target: GoodsListContract.View.ProgressBarTarget)
    {
        // Hides the bar for this target. Any other targets are left to the progress bar manager.
        progressBarManager.hide(target)
    }

    fun showProgressBar(target: GoodsListContract.View.ProgressBarTarget)
    {
        progressBarManager.show(target)
    }

    /**
     * Показ списка товаров либо заглушки, если список пуст
     * @param goods - список товаров
     */
    private fun showGoodsList(goods: List<Good>?) {
        // A null or empty list shows the placeholder. Otherwise every new list starts at its top.
        if (goods.isNullOrEmpty()) showEmptyList() else {
            hideAllCashboxLayout()

            recyclerView.visibility = View.VISIBLE
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Функция показа кнопки promptWindow
     */
    fun showSuggestionsFabButton(goods: List<Good>) {
        // The click listener is replaced on each call, so the selector always offers the goods
        // from the latest call.
        suggestionsFab.show()
        suggestionsFab.setOnClickListener {
            val suggestionSelectorDialogFragment = BottomSheetSuggestionSelector.getInstance(goods) {
                presenter.handleAddingGood(it)
            }

            suggestionSelectorDialogFragment.show(requireActivity().supportFragmentManager, "good_selector")
        }
    }

    /**
     * Диалог для добавления товара в корзину
     */
    fun showGoodAddDialog(good: Good, actualCount: Float, listener: GoodSelectTopSheetDialog.OnUserActionListener) {
        // Only the newest sheet is kept, and an earlier one is no longer reachable for weight
        // updates.
        dialogGoodSelect = GoodSelectTopSheetDialog.newInstance(good, actualCount, listener)

        dialogGoodSelect?.show(requireActivity().supportFragmentManager, "good_add")

        // show() commits the dialog asynchronously, so its Dialog does not exist right away. The
        // listener is attached one second later through safe calls, and nothing is attached if the
        // Dialog is still absent then. The sheet's own dismiss handling is kept.
        Handler(Looper.getMainLooper()).postDelayed({
            dialogGoodSelect?.let { sheet -> sheet.dialog?.setOnDismissListener { sheet.onDismiss(it); presenter.updateViews() } }
        }, 1000)
    }

    /**
     * Установка веса для товара при сканировании весов
     */
    fun setGoodWeightToViews(weight: Float)
    {
        // Does nothing when no good-select sheet has been shown.
        dialogGoodSelect?.changeCount(weight)
    }

    /**
     * Сокрытие кнопки promptWindow
     */
    fun hideSuggestionsFabButton() {
        suggestionsFab.hide()
    }

    /**
     * Функция выдачи layout'а baskedPreview(корзина на добавлении товаров)
     */
    fun showBasketPreview(position: SalePosition, countPositions: Int, totalCostReceipt: Money) {
        // The empty preview is hidden first, even when the landscape branch below returns early.
        emptyBasketPreview.visibility = View.GONE

        // В ландшафтном режиме корзину не показываем
        try {
            // Fragment resources throw IllegalStateException when the fragment is detached. That
            // case is ignored, and the preview is then shown as in portrait.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                basketPreview.visibility = View.GONE
                return
            }
        } catch (ex: IllegalStateException) {}

        basketPreview.visibility = View.VISIBLE

        lastGoodName.text = position.good.name

        // The raw count is first converted for display by the good's unit, then formatted by the
        // unit's count type before it goes into the counter.
        val formatted = NumberHelper.formatCount(
            position.good.unit.countType,
            NumberHelper.formatCountForDisplay(position.count, position.good.unit)
        )

        counterView.setCountInput(formatted)
        // Typing a count is allowed only for goods with no markedGroupId. Marked goods change only
        // through the presenter's plus and minus handlers.
        counterView.inputEnabled = position.good.markedGroupId == null

        // Renders the Int count of positions as plain text.
        totalCountPositions.text = java.lang.String.format("%s", countPositions)
        totalBasketPrice.text    = NumberHelper.formatPrice(totalCostReceipt)
    }

    fun showEmptyBasketPreview()
    {
        // Swaps the two previews, so an empty sale never shows stale position data.
        emptyBasketPreview.visibility = View.VISIBLE
        basketPreview.visibility      = View.GONE
    }

    /**
     * Функция показа заглушки пустого списка товаров
     */
    fun showEmptyList() {
        // The placeholder replaces every other content layout.
        hideAllCashboxLayout()
        emptyListLayout.visibility = View.VISIBLE
    }

    /**
     * Функция показа полученного списка товаров
     * @param goods - List<Good> полученных товаров
     */
    fun showGoodsWithoutAttrs(goods: List<Good>?)
    {
        // Resets all three filters. The favourites setter also updates the star icon and hides the
        // favourites placeholder.
        goodTag = null
        hasUserFavourites = false
        query = ""

        // In the empty case the shared goods list is left as it was and only the placeholder is
        // shown.
        if (goods.isNullOrEmpty()) {
            showEmptyList()
        } else {
            // Passes the just-cleared tag and flag, so the tag strip reloads without a selection.
            setGoodsList(goods, goodTag, hasUserFavourites)

            hideAllCashboxLayout()
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Вывод окна, блокирующего работу пользователя на время,
     * когда идет скачивание справочников
     */
    fun showReferenceUpdateProgress() {
        // Covers the content area with the loader until the presenter switches to another state.
        hideAllCashboxLayout()
        referencesLoaderLayout.visibility = View.VISIBLE
    }

    /**
     * Вывод окна, блокирующего работу пользователя на время,
     * когда какие-то проблемы со скачиванием справочников
     */
    fun showReferenceUpdateError() {
        // The error layout holds update_reference_button, whose handler in initViews restarts the
        // update.
        hideAllCashboxLayout()
        errorUpdateLayout.visibility = View.VISIBLE
    }

    /**
     * Обработчик нажатия на товар
     * @param good - товар, на который нажали
     */
    override fun OnClickGood(good: Good)
    {
        // Добавляем товар
        presenter.handleAddingGood(good)
    }

    /**
     * Обработчик долгого нажатия на товар
     * @param good - товар, на который нажали
     */
    override fun OnLongClickGood(good: Good)
    {
        // Goods without an id cannot be marked as favourite here, and nothing opens for them.
        if (activity != null && good.id != null) {
            val bundle = Bundle()

            // Keys the favourite selector reads from its arguments.
            bundle.putLong(   "good_id"      , good.id!!)
            bundle.putString( "good_name"    , good.name)
            bundle.putBoolean("good_favourite", good.isFavourite)

            // The selected state is written straight into the Good object held by the adapter,
            // then the list is rebound to redraw its star.
            FavoriteSelectorDialogFragment.newInstance { isFavourite ->
                good.isFavourite = isFavourite
                updateGoodsList()
            }
                    .also {
                        it.arguments=bundle
                        it.show(requireActivity().supportFragmentManager, "add_favorite_good_selector")
                    }
        }
    }

    /**
     * Открыть сканирование марки маркированного товара для последующего удаления
     * из документа
     */
    fun showDeleteGoodEgaisScanMark(position: SalePosition) {
        ScanMarkFullScreenFragment.getInstance(
            title = getString(R.string.input_mark),
            actionText = getString(R.string.delete),
            good = position.good,
            listener = {
                it.forEach {
                    // Each mark returned by the scan screen removes one unit from the position, so
                    // scanning three marks calls reducePosition three times.
                    presenter.reducePosition(position, it)
                }
            }
        ).also {
            fragmentRouter
                .push(it)
                .setTitle(getString(R.string.input_mark))
        }
    }

    /**
     * Функция обновления списка
     */
    fun updateGoodsList() {
        // Rebinds every row, because the change can be anywhere in the list.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Вывод окна с ценами
     */
    private fun showPriceSelector() {
        // The environment must be non-null. The current outcome price id is passed so the sheet
        // can preselect it.
        val env           = preferencesHelper.env!!
        val currentPriceId = env.outcome.priceID
        val prices        = env.prices
        val priceSelector = PriceSelectorBottomSheet.getInstance(prices, currentPriceId) { presenter.setPrice(it) }

        // getInstance may return null, and in that case nothing is shown.
        priceSelector?.show(requireActivity().supportFragmentManager, "price_selector")
    }

    /**
     * Вывод окна, с помощью которого можно добавить новый элемент справочника
     */
    private fun showGoodCreator(args: Bundle) {
        val goodCreatorBottomDialogFragment = GoodCreatorBottomDialogFragment.newInstance { good ->
            presenter.addGood(good)
        }

        if (!goodCreatorBottomDialogFragment.isAdded) {
            goodCreatorBottomDialogFragment.arguments = args

            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.add(goodCreatorBottomDialogFragment, "good_creator")
            // Allowing state loss lets the add go through even after the activity saved its state,
            // at the cost of the dialog not coming back on restore.
            transaction.commitAllowingStateLoss()
        }
    }

    // Смена иконки избранных в меню
    private fun setActiveFavouritesGood(active: Boolean)
    {
        // A filled star marks the favourites filter as on and a hollow star marks it as off.
        val resourceId = if (active) R.drawable.ic_star_white_24dp else R.drawable.ic_star_border_white_24dp

        // Skipped before onCreateOptionsMenu, because menu is still null then.
        menu?.findItem(R.id.action_show_favourite)?.setIcon(resourceId)

        // Turning favourites off always removes the "no favourites" placeholder.
        if (!active) hideFavouriteNonExistsPreviews()
    }

    /**
     * Вывод экрана с заглушкой, если у пользователя не выбраны избранные
     * товары
     */
    fun showFavouriteNonExistsPreviews()
    {
        hideAllCashboxLayout()

        // The placeholder text depends on whether a group is selected.
        if (goodTag != null)   //если пользователь сидит в какой-нибудь категории а там нет избранных
            favouriteAttentionTextView.setText( R.string.you_have_not_favourite_goods_in_category)
        else                   //если пользователь сидит на кнопке избранные и там нет избранных
            favouriteAttentionTextView.setText( R.string.you_have_not_favourite_goods)

        favouriteAttentionTextView.visibility = View.VISIBLE
    }

    /**
     * Убрать экран с избранным, если в справочнике
     * Появились избранные товары
     */
    fun hideFavouriteNonExistsPreviews() {
        // Only the placeholder goes; the list stays. The menu may ask before the view exists.
        if (::favouriteAttentionTextView.isInitialized) favouriteAttentionTextView.visibility = View.GONE
    }

    /**
     * Поиск клиента, после считывания QR кода
     * @param barcode - barcode из QR кода, по которому ищем клиента
     */
    fun emitSearchClientByBarcode(barcode: String)
    {
        // Sent with the action "client_card_scanned" and the barcode as an extra. It is up to
        // receivers elsewhere in the app to look up the client.
        val intent = Intent("client_card_scanned")
        intent.putExtra("barcode", barcode)

        requireContext().sendBroadcast(intent)
    }

    /**
     * Добавление товара, с предварительным вводом марки
     * для ЕГАИС
     */
    fun showAddGoodEgaisScanMark(good: Good) {
        ScanMarkFullScreenFragment.getInstance(
            title = getString(R.string.input_mark),
            actionText = getString(R.string.add_to_sale),
            good = good,
            listener = {
                it.forEach {
                    // Each returned mark adds the good once, together with that mark.
                    presenter.addGood(good, it)
                }
            }
        ).also {
            fragmentRouter
                .push(it)
                .setTitle(getString(R.string.input_mark))
        }
    }

    /**
     * Вывод сообщения о добавления маркированного товара (операция продажи)
     *
     * [goodMark] - если товар с весами, то нужно отправить еще и вес этикетки отдельно
     */
    fun showScanGoodsMarkAlert(good: Good, goodMark: GoodMark? = null) {
        // Collects the marks of every position in the sale, with duplicates removed by the set,
        // and hands them to the dialog alongside the uniqueness-check preference.
        val scannedMarkSet = mutableSetOf<String>()

        for (salePosition: SalePosition in saleShowcase.positions)
            scannedMarkSet.addAll(salePosition.qrCodes)

        ScanMarkDialog(
            activity = requireActivity(),
            good = good,
            qrCodes = scannedMarkSet,
            mode = ScanDialogParameter.SALE_ADD,
            checkDataMatrix = preferencesHelper.checkMarkUnique!!,
            listener = {
                when(it == null) {
                    // A null result adds the good without a mark. Otherwise the scanned mark is
                    // attached.
                    true -> presenter.addGood(good)

                    else -> presenter.addGood(good, it)
                }
            },
            goodMark = goodMark
        ).apply {
            // While the dialog is open, scanner broadcasts do not reach the search here. Cancel
            // and dismiss both re-register, and registerBarcodeReceiver unregisters first, so two
            // callbacks still leave one registration.
            unregisterBarcodeReceiver()

            setOnCancelListener {
                registerBarcodeReceiver()
            }

            setOnDismissListener {
                registerBarcodeReceiver()
            }
        }.show()
    }

    /**
     * Вывод сообщения о удалении позиции из чека с маркировкой
     */
    fun showDeletePositionWithMarkAlert(position: SalePosition) {
        // Only the marks of this position are passed, in delete mode. The callback asserts that
        // the dialog returns a non-null mark.
        ScanMarkDialog(
            activity = requireActivity(),
            good = position.good,
            qrCodes = position.qrCodes,
            mode = ScanDialogParameter.SALE_DELETE,
            checkDataMatrix = preferencesHelper.checkMarkUnique!!,
            listener = {
                presenter.reducePosition(position, it!!)
            }
        ).apply {
            // The same receiver pause as in the add dialog applies while the delete dialog is
            // open.
            unregisterBarcodeReceiver()

            setOnCancelListener {
                registerBarcodeReceiver()
            }

            setOnDismissListener {
                registerBarcodeReceiver()
            }
        }.show()
    }

    /**
     * Функция узнавания ориентации экрана
     * @return - 1 если портретная 2, если альбомная
     */
    fun getOrientation(): Int {
        // Returns Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), and falls
        // back to portrait when the fragment has no context.
        return context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Вывод диалога с формой для создания позиции справочника
     * [good] - товар, имя и единица измерения которого подставляются в форму
     */
    fun openGoodCreator(good: Good) {
        val args = Bundle()
        // The form is prefilled with the good's name and unit id under the dialog's own argument
        // keys.
        val unitId = good.unit.id

        args.putString(GoodCreatorBottomDialogFragment.ARGUMENT_GOOD_NAME, good.name)
        args.putLong(GoodCreatorBottomDialogFragment.ARGUMENT_GOOD_UNIT_ID, unitId)

        showGoodCreator(args)
    }

    /**
     * Вывод диалога с формой для создания позиции справочника
     * Предназначено для создания несуществующей еще позиции
     */
    fun openGoodCreator() {
        // An empty bundle opens the form with no prefilled fields.
        showGoodCreator(Bundle())
    }

    //region Menu callbacks
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        val id: Int = item.itemId

        when (id) {
            R.id.action_add_good -> {
                // Открываем окно создания товара
                openGoodCreator()

                // Only this branch reports the item as consumed. Every other branch falls through
                // to return false.
                return true
            }
            R.id.action_show_favourite -> {
                // Переключаем показ избранных из справочника
                hasUserFavourites = !hasUserFavourites

                // Toggling favourites reloads goods at once. The setter has already switched the
                // star icon.
                presenter.getGoodsList(query, hasUserFavourites, goodTag)
            }
            R.id.action_toggle_group -> {
                // Показываем/скрываем лист групп
                preferencesHelper.isShowGroup =
                        !preferencesHelper.isShowGroup!!

                // When the group strip is switched off, the selected tag is dropped and the goods
                // are reloaded without it.
                if (!preferencesHelper.isShowGroup!!) {
                    goodTag = null
                    loadData()
                }

                // Tags are reloaded in both cases, and setGroupListRecyclerView hides the strip
                // when the preference is off.
                loadGroupTags()
            }
            // Does nothing when scannerManager is null, that is, after onDestroyView.
            R.id.action_open_scanner -> scannerManager?.resolveAndLaunch()
            R.id.action_show_price_selector  -> showPriceSelector()
            R.id.action_references_force_update -> presenter.runUpdateReference()
        }

        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu)
    {
        // The search view and its listener are replaced each time the menu is prepared, and this
        // is the only place searchView is set.
        val searchItem = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // A single handler per listener, so removeCallbacksAndMessages(null) drops any
                // debounced search that is still pending.
                val handler = Handler(Looper.getMainLooper())

                override fun onQueryTextSubmit(s: String): Boolean {
                    // A submit cancels the pending delayed search and searches immediately with
                    // the submitted text.
                    query = s
                    handler.removeCallbacksAndMessages(null)
                    presenter.getGoodsList(query, hasUserFavourites, goodTag)
                    hideSoftKeyboard(activity)
                    return true
                }

                override fun onQueryTextChange(s: String): Boolean {
                    // Чем короче запрос, тем дольше ждём перед поиском
                    val delay = when (s.length) {
                        1 -> 1000L
                        2, 3 -> 700L
                        4, 5 -> 500L
                        else -> 300L
                    }

                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        query = s
                        presenter.getGoodsList(query, hasUserFavourites, goodTag)
                    }, delay)
                    // Returning false leaves the search view's default handling of the change in
                    // place.
                    return false
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        menu.also {
            // The menu is cleared before inflating, so repeated calls do not stack duplicate
            // items.
            it.clear()

            // After inflating, the add item is visible only when env.canFreeSaleGood is exactly
            // -1, and the scanner item only when scannerManager exists and reports a scanner.
            inflater.inflate(R.menu.main_menu, it)

            // Убираем/показываем пункт создания нового товара исходя
            // из разрешения бизнес-логики
            it.findItem(R.id.action_add_good)
              .isVisible = preferencesHelper.env!!.canFreeSaleGood == -1

            // Убираем/показываем пункт меню для запуска сканирования штрих-кода исходя
            // из того, есть ли какой-либо сканер
            it.findItem(R.id.action_open_scanner)
              .isVisible = scannerManager?.isAnyScannerAvailable ?: false

            // The favourites flag may have been set before the menu existed, so the icon is synced
            // here.
            setActiveFavouritesGood(hasUserFavourites)
        }
    }
    //endregion

    override fun onPause() {
        // Stops sale document callbacks while the fragment is not in the foreground.
        saleShowcase.unsubscribe(this)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is detached first. The filters are then captured in savedState, so a view
        // recreated from the back stack restores them.
        presenter.releaseView()

        // On view destroy
        savedState = saveState()

        // Released together with the view. The menu's safe calls cover the time until the next
        // onCreateView.
        scannerManager = null

        // Stops barcode handling, because the receiver calls into the presenter and the views that
        // are going away.
        unregisterBarcodeReceiver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // After onDestroyView the kept bundle is stored. While the view is alive a fresh snapshot
        // of the filters is taken.
        outState.putBundle("savedState", savedState ?: saveState())

        super.onSaveInstanceState(outState)
    }

    // Stores exactly the three filters that getBundleData reads, under the same keys, so the two
    // bundles are interchangeable.
    private fun saveState() = Bundle().also {
        it.putBoolean("hasUserFavourites", hasUserFavourites)
        it.putParcelable("goodTag", goodTag)
        it.putString("query", query)
    }

    private fun restoreState(it: Bundle) {
        // A missing key keeps the current flag and query, but a missing tag key yields null and
        // clears the selection.
        hasUserFavourites = it.getBoolean("hasUserFavourites", hasUserFavourites)
        goodTag = it.getParcelable("goodTag")
        query = it.getString("query", query)
    }

    private fun initRecyclerView() {
        // Vertical list with a divider line between rows.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context,DividerItemDecoration.VERTICAL))
    }

    //region Barcode listener
    inner class BarcodeListenerReceiver : BroadcastReceiver() {
        /**
         * A broadcast may carry a barcode, a DataMatrix string or both. Each one is handled on its
         * own, so with both present two searches run and the mark's barcode ends up in the search
         * field.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val barcode = intent.getStringExtra("barcode")
            val dataMatrix = intent.getStringExtra("dataMatrix")

            // The search runs first, then the field shows the scanned code.
            if (barcode != null) {
                presenter.searchByBarcode(barcode)
                setSearchQuery(barcode)
            }

            if (dataMatrix != null) {
                val mark = GoodMark.parseDataMatrix(dataMatrix)

                // Marks that fail validation are ignored without any message.
                if (mark.isValid()) {
                    presenter.searchByGoodMark(mark)
                    setSearchQuery(mark.barcode)
                }
            }
        }
    }
    //endregion

    //region GridLayoutManager, центрирующий выбранный элемент
    class GridCenterLayoutManager(
        context: Context,
        spanCount: Int,
        orientation: Int = RecyclerView.VERTICAL,
        reverseLayout: Boolean = false,
        private val recyclerView: RecyclerView? = null,
        private val childView: View? = null
    ) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {
        
        /**
         * Scroller that ends with the target's center on the center of the visible box.
         */
        private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                // Distance from the view's center to the box's center. For a box of 0..1000
                // (center 500) and a view at 800..900 (center 850), dt is -350, which moves the
                // view left to the middle. snapPreference is ignored.
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
            }
        }

        override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int
        ) {
            // Replaces the default smooth scroll, so every smoothScrollToPosition call on the
            // strip centers its target.
            val smoothScroller = CenterSmoothScroller(recyclerView.context).apply {
                targetPosition = position
            }

            startSmoothScroll(smoothScroller)
        }

        override fun scrollToPosition(position: Int) {
            // Widths are 0 before layout, and also when no views were given, which makes the
            // offset 0 and places the item at the start.
            val childWidth = childView?.width ?: 0
            val parentWidth = recyclerView?.width ?: 0

            // Offset is half the strip width minus half childView's width. Example: a 1080 px
            // strip and a 200 px cardView give 440, so the item starts 440 px from the edge.
            scrollToPositionWithOffset(position, parentWidth / 2 - childWidth / 2)
        }
    }
    //endregion
}
