/*
 * Hosts the cash register screen: it starts the app-wide singletons, then a navigation drawer
 * swaps fragments into one container through FragmentRouter. onCreate has to run its init steps in
 * order, because later steps use the presenter, router, toolbar and view model that earlier steps
 * create. A BaseViewModel scoped to the activity keeps the current sale, CRM connection and scale
 * state, fed by the presenter callbacks and a local broadcast receiver. Keyboard-wedge scanner
 * input is buffered in code2D and broadcast on Enter. Notification flows drive badge dots on
 * drawer items and on the hamburger icon.
 */
package ru.syvario.android.cashbox.gui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.navigation.NavigationView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.databases.Databases
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository
import ru.syvario.android.cashbox.gui.services.AppStatusService
import ru.syvario.android.cashbox.gui.ui.BadgeDrawerToggle
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationManager
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationTarget
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.autoprint.AutoprintFragment
import ru.syvario.android.cashbox.gui.views.cashbox.CashboxFragment
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import ru.syvario.android.cashbox.gui.views.egais.EgaisFragment
import ru.syvario.android.cashbox.gui.views.outcomes.OutcomeListFragment
import ru.syvario.android.cashbox.gui.views.settings.SettingsFragment
import ru.syvario.android.cashbox.gui.views.shift.ShiftFragment
import ru.syvario.android.cashbox.gui.views.status.StatusFragment
import ru.syvario.android.cashbox.gui.views.support.SupportFragment

class MainActivity : BaseActivity(),
        NavigationView.OnNavigationItemSelectedListener, BaseContract.View,
        FragmentsHolder, MainActivityContract.View {

    companion object {
        /**
         * Guarded by synchronized on the companion object, so the init calls run only once per
         * process, even though both onCreate and onNavigationItemSelected call initInstances.
         */
        private var isInitialized = false

        @JvmStatic
        fun initInstances(appContext: Context) {
            synchronized(this) {
                if (!isInitialized) {
                    // The flag is set before the init calls, so if one of them throws, later calls
                    // will not retry them.
                    isInitialized = true
                    // Инициализируем свойства-синглтоны
                    Databases.init(appContext)
                    SharedPreferencesHelper.init(appContext)
                    AppAPI.init(appContext)
                    SubtotalAPI.init(appContext)
                }
            }
        }
    }

    private lateinit var baseViewModel: BaseViewModel
    internal lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var fragmentRouter: FragmentRouter
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView
    private lateinit var toolbar: Toolbar
    private lateinit var toggle: BadgeDrawerToggle
    private lateinit var presenter: MainActivityPresenter
    private val appStatusServiceIntent by lazy {
        Intent(this, AppStatusService::class.java)
    }

    /**
     * Scanner character buffer; it grows across key events and is emptied on every Enter.
     */
    private var code2D = ""
    /**
     * Holds a menu position before the first selection and a menu item ID after it;
     * initDrawerNavigationView uses it as the position with getItem.
     */
    private var menuItemID = 0

    private val menu
        get() = navigationView.menu

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that SharedPreferencesHelper.getInstance and Databases are
        // ready before anything in the activity uses them.
        initInstances(applicationContext)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        preferencesHelper = SharedPreferencesHelper.getInstance()

        // Built before initUserInfo, which calls presenter.setSellerName.
        presenter = MainActivityPresenter(preferencesHelper,
                MainActivityInteractor()).apply { takeView(this@MainActivity) }
        // Built before initToolbar and initDrawerNavigationView, which give it the action bar and
        // fragments to show.
        fragmentRouter = FragmentRouter(this@MainActivity)

        // Sets the currency shared by all Money values from the stored preference before any sale
        // is built.
        Money.CREATOR.currency = preferencesHelper.getCurrency()

        initDatabases()
        initToolbar()
        initDrawerNavigationView()
        initUserInfo()
        // Runs after the drawer has picked its first item; that is fine because the navigation is
        // posted to the main looper and runs only after onCreate returns.
        initModels()
        initAlarmDialogs()
        initNotificationListeners()

        startService(appStatusServiceIntent)
        // Скрываем клавиатуру, если какое-либо поле в фокусе
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        // Registered after initModels, because the receiver writes to baseViewModel; it listens
        // only for the "event_crm_DISCONNECTED" action.
        LocalBroadcastManager.getInstance(this@MainActivity).registerReceiver(mCRMConnectedReceiver, IntentFilter("event_crm_DISCONNECTED"))
        presenter.apply {
            getScaleInfo()
            getScaleSettings()
            sendServiceInfo()
        }
    }

    // Собирает ввод сканера в строку и по Enter рассылает штрихкод или DataMatrix
    override fun dispatchKeyEvent(e: KeyEvent): Boolean {
        // Only key-down events feed the buffer; key-up and repeat actions go straight to the
        // default dispatch.
        if (e.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(e)
        }
        when {
            e.keyCode == KeyEvent.KEYCODE_ENTER -> {
                code2D = code2D.trim()
                when {
                    // A trimmed length of 8 or 13 is sent as "barcode" and anything longer as
                    // "dataMatrix"; lengths 0 to 7 and 9 to 12 are dropped without a broadcast.
                    // For example, 13 digits then Enter gives a barcode broadcast and an empty
                    // buffer.
                    code2D.length == 8 || code2D.length == 13 -> {
                        sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).apply {
                            putExtra("barcode", code2D)
                        })
                        Log.d("BARCODE_TAG", "Sent barcode: $code2D")
                    }
                    code2D.length > 13 -> {
                        sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).apply {
                            putExtra("dataMatrix", code2D)
                        })
                        Log.d("BARCODE_TAG", "Sent dataMatrix: $code2D")
                    }
                }
                code2D = ""
            }
            else -> {
                val unicodeChar = e.unicodeChar
                // Only printable ASCII is kept, so modifier keys such as Shift, whose unicodeChar
                // is 0, add nothing to the buffer.
                if (unicodeChar in 32..126) {
                    code2D = "$code2D${e.unicodeChar.toChar()}"
                }
            }
        }
        // The event is always passed on, so focused views still get the scanner keystrokes, Enter
        // included.
        return super.dispatchKeyEvent(e)
    }

    private val mCRMConnectedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent does nothing; a missing "connected" extra counts as disconnected.
            intent?.getBooleanExtra("connected", false)?.let {
                baseViewModel.setCRMConnection(it)
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy to pair with the registration in onCreate.
        LocalBroadcastManager.getInstance(this@MainActivity).unregisterReceiver(mCRMConnectedReceiver)
        super.onDestroy()
        presenter.releaseView()
    }

    private fun initAlarmDialogs() {
        // At most one dialog is shown, in this priority: the test CRM notice (unless hidden
        // earlier), then the unclosed shift warning, then the inactive point of sale warning.
        if (!preferencesHelper.getCRMStatusEnabled() && !preferencesHelper.getHideTestCRMAttention()) {
            showTestCRMAttention()
        } else if (preferencesHelper.getENV().warnings.isNotClosedShift) {
            showErrorShiftAlert(R.string.transactions_alert)
        } else if (preferencesHelper.getENV().pos.isActive == false) {
            showErrorShiftAlert(R.string.expired_pos_alert)
        }
    }

    private fun showTestCRMAttention() {
        val alertDialog = AlertDialog.Builder(this@MainActivity)
                .setTitle(getString(R.string.attention))
                .setIcon(R.drawable.ic_warning_orange_24dp)
                .setMessage(getString(R.string.test_crm_attention))
                .setPositiveButton("Не показывать больше") { _, _ ->
                    preferencesHelper.setHideTestCRMAttention()
                }
                .create()
        // Its button stores a flag, so this notice does not come back on later launches.
        alertDialog.show()
    }

    private fun showErrorShiftAlert(@StringRes tittleResId: Int) {
        val alertDialog = AlertDialog.Builder(this@MainActivity)
                .setTitle(getString(tittleResId))
                .setIcon(R.drawable.ic_warning_red_24dp)
                .setMessage(getString(R.string.subtotal_office_alarm))
                .setCancelable(false)
                .setPositiveButton("Продолжить работу") { _, _ ->
                    presenter.getNewEnv()
                }
                .setNegativeButton("Игнорировать") { _, _ ->

                }
                .create()
        alertDialog.show()
    }

    private fun initModels() {
        baseViewModel = ViewModelProvider(this).get(BaseViewModel::class.java)
        // Every activity creation starts a new sale document built from the stored preferences.
        baseViewModel.setSale(preferencesHelper.createNewSaleDocument())
        baseViewModel.setCRMConnection(preferencesHelper.getCRMStatusEnabled())

        AcquiringSettingsRepository.init(this@MainActivity, this@MainActivity)
    }

    override fun setScaleEnabled(isEnabled: Boolean) {
        // Presenter callbacks are forwarded to the view model scoped to this activity, which
        // stores the scale state.
        baseViewModel.setScaleEnabled(isEnabled)
    }

    override fun setScaleOnline(isOnline: Boolean) {
        baseViewModel.setScaleOnline(isOnline)
    }

    /**
     * Blocks the main thread until the business record for the stored owner and point of sale has
     * been created on the IO dispatcher.
     */
    private fun initDatabases() = runBlocking(Dispatchers.IO) {
        Databases.appDatabase.createBusiness(
                preferencesHelper.getLongOwnerId(),
                preferencesHelper.getCurrentPosId()
        )
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            // The router receives the action bar only if setSupportActionBar produced one.
            fragmentRouter.setActionBar(it)
        }
    }

    private fun initNotificationListeners() {
        val notificationManager = CashboxNotificationManager.instance
        // One collector per target; each emission updates its own drawer dot and recomputes the
        // shared hamburger badge.
        registerNotificationFlow(this, notificationManager, R.id.nav_autoprint, CashboxNotificationTarget.AUTOPRINT_SERVICE)
        registerNotificationFlow(this, notificationManager, R.id.nav_status, CashboxNotificationTarget.CASHBOX_STATUS_SERVICE)
    }

    private fun manageNotificationVisibility(activity: MainActivity, manager: CashboxNotificationManager, navItemId: Int, count: Int) {
        // Картинка-кружок в меню дравера
        activity.menu.findItem(navItemId)?.actionView?.let {
            // INVISIBLE rather than GONE keeps the dot's space in the menu row, so the rows do not
            // shift.
            it.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        }
        // Суммарно все уведомления для значка на "гамбургере" (показывается если хоть одно > 0)
        manager.getTotalEventsNum(
                CashboxNotificationTarget.AUTOPRINT_SERVICE,
                CashboxNotificationTarget.CASHBOX_STATUS_SERVICE
        ).let { totalCount ->
            activity.toggle.apply {
                // The hamburger badge reflects the sum over both targets, so it stays on while
                // either one still has events.
                setBadgeEnabled(totalCount > 0)
            }
        }
    }

    private fun registerNotificationFlow(activity: MainActivity, manager: CashboxNotificationManager, navItemId: Int, target: CashboxNotificationTarget) =
            activity.lifecycleScope.launchWhenStarted {
                manager.getFlow(target).collect {
                    manageNotificationVisibility(activity, manager, navItemId, it)
                }
            }

    private fun resetNotifications(navItemId: Int) {
        val manager = CashboxNotificationManager.instance
        // Opening the autoprint or status item clears its events, which drives its flow and
        // removes the badge; other items clear nothing.
        when (navItemId) {
            R.id.nav_autoprint -> {
                manager.clear(CashboxNotificationTarget.AUTOPRINT_SERVICE)
            }
            R.id.nav_status -> {
                manager.clear(CashboxNotificationTarget.CASHBOX_STATUS_SERVICE)
            }
        }
    }

    private fun initDrawerNavigationView() {
        drawerLayout = findViewById(R.id.drawer_layout)!!
        navigationView = findViewById(R.id.nav_view)!!
        navigationView.setNavigationItemSelectedListener(this)
        // On a fresh activity menuItemID is 0, so the first menu item is checked and loaded as the
        // default screen.
        menu.getItem(menuItemID).apply {
            isCheckable = true
            isChecked = true
        }
        // Загружаем содержимое по умолчанию
        onNavigationItemSelected(menu.getItem(menuItemID))
        // Добавляем сайдбар навигации
        toggle = BadgeDrawerToggle(
                this, drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ).apply {
            // The badge starts off until the notification flows report counts.
            setBadgeEnabled(false)
            drawerLayout.addDrawerListener(this)
            // The toggle is created after the first selection; this is fine because the back stack
            // listener, the only place that uses it there, runs later.
            syncState()
        }
    }


    override fun onBackPressed() {
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.apply {
            when {
                isDrawerOpen(GravityCompat.START) -> closeDrawer(GravityCompat.START)
                // At the root with the drawer closed, back does nothing, so the activity is not
                // finished by the back key.
                holderFragmentManager.backStackEntryCount != 0 -> super.onBackPressed()
            }
        }
    }

    /**
     * FragmentsHolder members: the view that hosts navigated fragments and the manager that owns
     * them.
     */
    override val container: Int get() = R.id.container

    override val holderFragmentManager: FragmentManager get() = this@MainActivity.supportFragmentManager

    private fun initUserInfo() {
        // Fills the first drawer header with the point of sale name, user name and email from the
        // stored environment.
        navigationView.getHeaderView(0).let {
            it.findViewById<TextView>(R.id.point_of_sales_name)!!.text = preferencesHelper.getENV()!!.pos.name

            it.findViewById<TextView>(R.id.current_user_name)!!.text = preferencesHelper.getENV()!!.ownerInfo.user.fio
            it.findViewById<TextView>(R.id.current_user_email)!!.text = preferencesHelper.getENV()!!.userInfo.email
            // The seller name reaches the presenter only when the user name is not null.
            preferencesHelper.getENV()!!.ownerInfo.user.fio?.let {
                presenter.setSellerName(it)
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val args = Bundle()
        var fragmentTitle: String? = null

        // Called again here in case the singletons have not been set up yet when a menu item is
        // chosen.
        initInstances(applicationContext)

        menuItemID = item.itemId
        // The search item in the navigation menu is visible only while the cashbox screen is
        // selected.
        menu.findItem(R.id.action_search)?.isVisible = menuItemID == R.id.nav_cashbox
        // Выбираем current-фрагмент
        val fragmentToInflate: Fragment = when (menuItemID) {
            R.id.nav_cashbox -> CashboxFragment()
            R.id.nav_egais -> EgaisFragment()
            R.id.nav_status -> StatusFragment()
            R.id.nav_shift -> ShiftFragment()
            R.id.nav_settings -> SettingsFragment()
            R.id.nav_support -> SupportFragment()
            R.id.nav_returns -> {
                // Returns and orders share OutcomeListFragment and differ only by the "mode"
                // argument.
                args.putString("mode", "outcomes")
                OutcomeListFragment()
            }
            R.id.nav_order -> {
                args.putString("mode", "orders")
                OutcomeListFragment()
            }
            R.id.nav_autoprint -> {
                // Autoprint shows a longer name in the title bar than its drawer item; the other
                // items use their menu title.
                fragmentTitle = getString(R.string.nav_autoprint_fullname)
                AutoprintFragment()
            }
            else -> {
                // Unknown IDs fall back to the cashbox screen rather than failing.
                Log.w("MAIN_ACTIVITY", "No such fragment for selected navigation ID: returning default fragment")
                CashboxFragment()
            }
        }

        // Отправляем текущий фрагмент на роутер для отображения
        Handler(Looper.getMainLooper()).post {
            // Posted so the fragment transaction runs after the current callback, which during
            // onCreate means after every init step has finished.
            fragmentRouter.navigate(fragmentToInflate, args)
        }
        // Сбрасываем оповещения и уведомления
        resetNotifications(menuItemID)
        // Отмечаем его как выбранный
        item.isChecked = true
        // Отображаем заголовок в зависимости от возвращаемых данных
        title = fragmentTitle ?: item.title
        // A new listener is added on each selection; when the back stack is not empty the
        // navigation icon becomes an up arrow that calls onBackPressed.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                //Если стек фрагментов не пустой, то устанавливаем стрелку назад в качестве домашней кнопки
                toolbar.setNavigationOnClickListener {
                    onBackPressed()
                }
            } else {
                // Если нет, то убираем стрелку назад,
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                // устанавливаем на тулбар "гамбургер"
                toggle.syncState()
                // При нажатии на который открывается сайдбар
                toolbar.setNavigationOnClickListener {
                    drawerLayout.openDrawer(GravityCompat.START)
                }
                // И отобразить заголовок по умолчанию
                title = resources.getString(R.string.nav_cashbox_item)
            }
        }
        // Скрываем боковое меню
        findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(GravityCompat.START)
        // Returning true makes the drawer show the item as selected.
        return true
    }
}
