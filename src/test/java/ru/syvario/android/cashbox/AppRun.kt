package ru.syvario.android.cashbox

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.outcome.toSaleShowcase
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import androidx.lifecycle.LiveData
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import com.google.android.material.navigation.NavigationView
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.RedirectActivity
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.AppAPIServiceFactory
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.repositories.GroupsRepository
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.services.AppStatusService
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorContract
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorInteractor
import ru.syvario.android.cashbox.gui.views.login.LoginActivityContract
import ru.syvario.android.cashbox.gui.views.login.LoginActivityInteractor
import ru.syvario.android.cashbox.drivers.acquiring.mspos.SmartSkyServiceConnection
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.FiscalCoreServiceConnection
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository
import standin.cloud.CloudServer
import standin.devices.FiscalCore
import standin.devices.SmartSkyPos
import standin.local.LocalService

/**
 * Runs the program as a phone would, under Robolectric: the cloud stand-in on a free loopback
 * port with the app's server host setting pointed at it, the local service on this run's port
 * (setting cashbox.local.port), then the launcher. The app's singletons, which keep the first
 * context they get, are let go before each test, so each test starts with a fresh install.
 */
class AppRun : ExternalResource() {
    val cloud = CloudServer()
    val context: Context get() = RuntimeEnvironment.getApplication()
    var launcher: Activity? = null
        private set

    override fun before() {
        // What an earlier test's background work posted after it ended belongs to that test's app, which is gone.
        runCatching { ShadowLooper.idleMainLooper() }
        mainThreadCallbacks()
        System.setProperty("cashbox.local.port", localPort.toString())
        LocalService.port = localPort
        forget(ru.syvario.android.cashbox.gui.MainActivity::class.java, "isInitialized", false)
        forget(SharedPreferencesHelper::class.java, "singleton", null)
        forget(SharedPreferencesHelper::class.java, "preferences", null)
        forget(SharedPreferencesHelper::class.java, "cachedENV", null)
        forget(AppAPI::class.java, "created", null)
        forget(AppAPI::class.java, "appContext", null)
        forget(AppAPIServiceFactory::class.java, "retrofit", null)
        (AppAPIServiceFactory::class.java.getDeclaredField("repository").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        forget(SubtotalAPI::class.java, "created", null)
        forget(GroupsRepository::class.java, "instance", null)
        // The screens' shared acquiring view model lets go of its values (an earlier test's "disabled" would
        // reach the new screen's observers first and be saved) and of a post that went with the looper's queue.
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        AcquiringViewModel::class.java.declaredFields.filter { LiveData::class.java.isAssignableFrom(it.type) }.forEach {
            val data = it.apply { isAccessible = true }.get(AcquiringViewModel)
            mapOf("mData" to notSet, "mPendingData" to notSet, "mVersion" to -1).forEach { (field, value) ->
                LiveData::class.java.getDeclaredField(field).apply { isAccessible = true }.set(data, value)
            }
        }
        // On a phone the start-up provider of the work library's manifest initializes WorkManager as the app starts.
        forget(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        forget(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManager.initialize(context, Configuration.Builder().build())
        // So does Picasso's provider, which hands Picasso.get() the app's context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        cloud.start(0)
        // The host binds the app's own bound service: created on the first bind, as Android does.
        statusService = Robolectric.buildService(AppStatusService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(context, AppStatusService::class.java), statusService.onBind(Intent()))
        context.getSharedPreferences(context.getString(R.string.subtotalapi_sharedpreference), Context.MODE_PRIVATE)
            .edit().putString("ru.syvario.android.cashbox.common.server_host", cloud.url()).commit()
    }

    override fun after() {
        // The launcher is not destroyed: the app's MainActivity.onDestroy ends the process.
        launcher?.let { LocalService.stop(it) }
        statusService.onDestroy()
        cloud.stop()
    }

    /** Starts the launcher and follows the screens it starts until one that is not the redirect. */
    fun launch(): Activity {
        launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var screen = next(launcher!!)
        while (screen is RedirectActivity) screen = next(screen)
        return screen
    }

    /** The activity that [from] starts next, created and resumed; waits up to ten seconds. */
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        waitFor("an activity started by ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        val type = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        return controller.get().also { controllers[it] = controller; startServices() }
    }

    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /** [activity] turned as a rotation turns it: its state saved, destroyed and made anew. */
    fun turn(activity: Activity): androidx.fragment.app.FragmentActivity {
        val controller = controllers.remove(activity)!!.recreate()
        return (controller.get() as androidx.fragment.app.FragmentActivity).also { controllers[it] = controller }
    }

    /**
     * [activity] turned while a sheet of [sheet] shows: the main screen's goods list comes back and
     * the sheet, whose listener went with the turn, closes.
     */
    fun turnClosing(activity: Activity, sheet: Class<out Fragment>): androidx.fragment.app.FragmentActivity {
        val main = turn(activity)
        shown(main, GoodsListFragment::class.java)
        fun showing(fm: FragmentManager): Boolean = fm.fragments.any { sheet.isInstance(it) || it.isAdded && showing(it.childFragmentManager) }
        waitFor("the ${sheet.simpleName} closed") { !showing(main.supportFragmentManager) }
        return main
    }

    /** Runs the main looper, as the phone would between events, until [done] holds. */
    fun waitFor(what: String, timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until the app's calls to the cloud have all answered and the answers are handled. */
    fun waitForCloudAnswers(what: String) {
        val services = java.lang.reflect.Proxy.getInvocationHandler(SubtotalAPI.getInstance().bonus)
        val retrofit = services.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(services) as retrofit2.Retrofit
        val calls = (retrofit.callFactory() as okhttp3.OkHttpClient).dispatcher
        // A call posts its answer to the main looper before it stops counting as running.
        waitFor(what) { calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle }
    }

    /**
     * Signs in through the app's own login and POS selection, as the login and business selector
     * screens do, so that the next launch goes to the main screen.
     */
    fun signIn(email: String = "demo@cashbox.test", password: String = "demo1234", posId: Long = 402) {
        ru.syvario.android.cashbox.gui.MainActivity.initInstances(context)
        var failure: String? = null
        runBlocking {
            LoginActivityInteractor(context).login(email, password, object : LoginActivityContract.Interactor.OnFinishLogin {
                override fun onLoginSuccess() {}
                override fun onLoginFailure() { failure = "login failed" }
                override fun onLoginFailure(stringResourceId: Int) { failure = context.getString(stringResourceId) }
                override fun onLoginFailure(message: String) { failure = message }
                override fun updateLoaderMessage(stringResourceId: Int?) {}
            })
        }
        check(failure == null) { failure!! }
        val shop = SharedPreferencesHelper.getInstance().shopsList.first { shop ->
            SubtotalAPI.getInstance().account.getPosList(shop.urlPrefix).execute().body()!!.poses.any { it.id == posId }
        }
        val pos = SubtotalAPI.getInstance().account.getPosList(shop.urlPrefix).execute().body()!!.poses.first { it.id == posId }
        var selected: Boolean? = null
        BusinessSelectorInteractor(context).selectPos(shop, pos, object : BusinessSelectorContract.SelectPosListener {
            override fun onSelectPosSuccess(shop: Shop, pos: POS) { selected = true }
            override fun onSelectPosFailure() { selected = false }
        })
        waitFor("the POS environment") { selected != null }
        check(selected == true) { "POS $posId not selected" }
    }

    /** The app's status service, bound and started as Android would. */
    lateinit var statusService: AppStatusService
        private set

    /** Starts the services that the app asked to start, as Android would: only the status service is the app's own. */
    fun startServices() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            if (intent.component?.className == AppStatusService::class.java.name) statusService.onStartCommand(intent, 0, 1)
        }
    }

    /** Saves an ATOL register as the local service's register, as its settings screen would; taken at the next launch. */
    fun saveAtolRegister() {
        java.io.File(context.getExternalFilesDir(null), "local_settings.json")
            .writeText("{\"ccm/enabled\":true,\"ccm/type\":7,\"ccm/settings\":\"{}\"}")
    }

    /**
     * Saves a register of [type] as the CRM settings screen does (POST /api/settings through the
     * GUI's service), then starts again, as a new register type takes effect at the next start.
     */
    fun launchWithRegister(type: CRMType, settings: String = ""): Activity {
        launch()
        runBlocking {
            AppAPI.getInstance().crmSettings.setSettings(AppSetting("set_value",
                mapOf("ccm/enabled" to true, "ccm/type" to type.code, "ccm/settings" to settings)))
        }
        return launch()
    }

    /**
     * MSPOS chosen in the app's settings (the register, and the acquiring of that type), with the
     * device services bound as the host binds them: the fiscal core [core] and the acquiring
     * service [pos]. The app's connections to the services of an earlier test are let go.
     */
    fun useMspos(core: FiscalCore = FiscalCore(), pos: SmartSkyPos = SmartSkyPos()) {
        forget(FiscalCoreServiceConnection::class.java, "instance", null)
        forget(SmartSkyServiceConnection::class.java, "instance", null)
        val host = shadowOf(RuntimeEnvironment.getApplication())
        val fiscalCore = ComponentName(FiscalCoreServiceConnection.REMOTE_SERVICE_PACKAGE_NAME, FiscalCoreServiceConnection.REMOTE_SERVICE_COMPONENT_NAME)
        host.setComponentNameAndServiceForBindServiceForIntent(Intent(FiscalCoreServiceConnection.REMOTE_SERVICE_ACTION_NAME)
            .setPackage(FiscalCoreServiceConnection.REMOTE_SERVICE_PACKAGE_NAME).setComponent(fiscalCore), fiscalCore, core)
        host.setComponentNameAndServiceForBindServiceForIntent(
            Intent(SmartSkyServiceConnection.REMOTE_SERVICE_ACTION_NAME).setPackage(SmartSkyServiceConnection.REMOTE_SERVICE_PACKAGE_NAME),
            ComponentName(SmartSkyServiceConnection.REMOTE_SERVICE_PACKAGE_NAME, "com.elnodex.smartskypos.SmartSkyPosService"), pos)
        ru.syvario.android.cashbox.gui.MainActivity.initInstances(context)
        SharedPreferencesHelper.getInstance().setSelectedCRMType(CRMType.MSPOS)
        SharedPreferencesHelper.getInstance().acquiringSettingsModel = AcquiringSettingsRepository.Model(true, AcquiringType.MSPOS)
    }

    /**
     * Signs in, starts the app on its main screen (cashbox section) and opens the cart as the goods
     * list's cart button does, with [goods] first put in the sale that the goods list shows.
     */
    fun openCart(vararg goods: Good): CartFragment {
        signIn()
        return cart(launch() as androidx.fragment.app.FragmentActivity, *goods)
    }

    /** Opens the cart from the main screen's goods list with [goods] put in its sale first. */
    fun cart(main: androidx.fragment.app.FragmentActivity, vararg goods: Good): CartFragment {
        shown(main, GoodsListFragment::class.java)
        val model = ViewModelProvider(main)[BaseViewModel::class.java]
        waitFor("the goods list's sale") { model.sale.value != null }
        model.sale.value!!.toSaleShowcase().apply { goods.forEach { addPositionOrIncrease(it) } }
        main.requireViewById<View>(R.id.to_calc_button).performClick()
        return shown(main, CartFragment::class.java)
    }

    /** The row of the list, laid out as on a screen, whose text shows the name, once there is one. */
    fun laidOutRow(recycler: RecyclerView, name: String): View {
        var row: View? = null
        waitFor("a row with $name") {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 480, 4000)
            row = (0 until recycler.childCount).map { recycler.getChildAt(it) }.firstOrNull { name in texts(it) }
            row != null
        }
        return row!!
    }

    /** The resumed fragment of [type] in the activity (or in a shown fragment), once there is one. */
    fun <T : Fragment> shown(activity: androidx.fragment.app.FragmentActivity, type: Class<T>): T {
        fun find(fm: FragmentManager): Fragment? = fm.fragments.firstOrNull { type.isInstance(it) && it.isResumed }
            ?: fm.fragments.filter { it.isAdded }.firstNotNullOfOrNull { find(it.childFragmentManager) }
        var found: Fragment? = null
        waitFor("${type.simpleName} (shown: ${activity.supportFragmentManager.fragments})") { found = find(activity.supportFragmentManager); found != null }
        return type.cast(found)
    }

    companion object {
        /** One port for the local service in this JVM: the app's AppAPI keeps the address it was built with. */
        val localPort: Int by lazy { Integer.getInteger("cashbox.local.port") ?: ServerSocket(0).use { it.localPort } }

        private fun forget(type: Class<*>, field: String, value: Any?) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        }

        /** The activity's class and the texts that show on it, one per line. */
        fun screen(activity: Activity): String {
            val texts = mutableListOf<String>()
            fun walk(view: View) {
                if (!view.isShown) return
                if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return (listOf(activity.javaClass.name) + texts).joinToString("\n")
        }

        /**
         * On a phone Retrofit answers enqueued calls on the main thread; it tells a phone by the
         * VM's name, so its platform is made while the name is a phone's (then put back).
         */
        private fun mainThreadCallbacks() {
            val vm = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            try {
                Class.forName("retrofit2.Platform", true, AppRun::class.java.classLoader)
            } finally {
                System.setProperty("java.vm.name", vm)
            }
        }

        /** The texts of the text views under [view], shown or not. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** The list's row that shows [text], as the list's adapter makes and binds it. */
        @Suppress("UNCHECKED_CAST")
        fun row(list: RecyclerView, text: String): View {
            val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val rows = (0 until adapter.itemCount).map { i ->
                adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
            }
            return rows.firstOrNull { row -> texts(row).any { it.contains(text) } } ?: error("no row with $text in ${rows.map(::texts)}")
        }

        /** Taps the list's row that shows [text]. */
        fun tap(list: RecyclerView, text: String) {
            row(list, text).performClick()
        }

        /** The texts of the dialog shown last. */
        fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

        /** Presses a button (DialogInterface.BUTTON_…) of the alert shown last; the alert answers through the looper. */
        fun pressAlert(which: Int) {
            when (val d = ShadowDialog.getLatestDialog()) {
                is androidx.appcompat.app.AlertDialog -> d.getButton(which)
                is android.app.AlertDialog -> d.getButton(which)
                else -> error("$d is not an alert")
            }.performClick()
            ShadowLooper.idleMainLooper()
        }
    }

    /** Opens a drawer section of the main screen as its navigation view does; the section's fragment once it shows. */
    fun <T : Fragment> section(main: Activity, itemId: Int, type: Class<T>): T {
        val nav = main.findViewById<NavigationView>(R.id.nav_view)!!
        (main as ru.syvario.android.cashbox.gui.MainActivity).onNavigationItemSelected(nav.menu.findItem(itemId))
        var fragment: Fragment? = null
        waitFor("the ${type.simpleName} section") {
            fragment = main.supportFragmentManager.findFragmentById(R.id.container)
            type.isInstance(fragment) && fragment!!.view != null
        }
        return type.cast(fragment)!!
    }

    /** The texts of the dialogs showing, one per line. */
    fun dialog(): String {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { walk(it.window!!.decorView) }
        return texts.joinToString("\n")
    }
}
