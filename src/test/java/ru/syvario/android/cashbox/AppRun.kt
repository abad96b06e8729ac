package ru.syvario.android.cashbox

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.RedirectActivity
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.AppAPIServiceFactory
import ru.syvario.android.cashbox.gui.repositories.GroupsRepository
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.services.AppStatusService
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorContract
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorInteractor
import ru.syvario.android.cashbox.gui.views.login.LoginActivityContract
import ru.syvario.android.cashbox.gui.views.login.LoginActivityInteractor
import standin.cloud.CloudServer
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
        mainThreadCallbacks()
        System.setProperty("cashbox.local.port", localPort.toString())
        LocalService.port = localPort
        forget(ru.syvario.android.cashbox.gui.MainActivity::class.java, "isInitialized", false)
        forget(SharedPreferencesHelper::class.java, "singleton", null)
        forget(SharedPreferencesHelper::class.java, "preferences", null)
        forget(AppAPI::class.java, "created", null)
        forget(AppAPI::class.java, "appContext", null)
        forget(SubtotalAPI::class.java, "created", null)
        forget(AppAPIServiceFactory::class.java, "retrofit", null)
        (AppAPIServiceFactory::class.java.getDeclaredField("repository").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        forget(GroupsRepository::class.java, "instance", null)
        cloud.start(0)
        // The host binds the app's own bound service: created on the first bind, as Android does.
        val statusService = Robolectric.buildService(AppStatusService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(context, AppStatusService::class.java), statusService.onBind(Intent()))
        context.getSharedPreferences(context.getString(R.string.subtotalapi_sharedpreference), Context.MODE_PRIVATE)
            .edit().putString("ru.syvario.android.cashbox.common.server_host", cloud.url()).commit()
    }

    override fun after() {
        // The launcher is not destroyed: the app's MainActivity.onDestroy ends the process.
        launcher?.let { LocalService.stop(it) }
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
        return Robolectric.buildActivity(type, intent).setup().get()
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
    }
}
