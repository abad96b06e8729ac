package ru.syvario.android.cashbox

import com.google.android.material.navigation.NavigationView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.R

/**
 * The program's start here (README): `mvn -q test -Dtest=Run`. It starts the program as a phone
 * would, with both stand-ins, and prints the screen it reaches. -Dcashbox.email and
 * -Dcashbox.password (and -Dcashbox.pos, a POS id) sign in first, so the start goes to the main
 * screen; -Dcashbox.section opens that drawer section by its title (e.g. "Смена").
 */
@RunWith(RobolectricTestRunner::class)
class Run {
    @get:Rule val app = AppRun()

    /** Lets the screen's network answers arrive for two seconds. */
    private fun settle() {
        val until = System.currentTimeMillis() + 2_000
        app.waitFor("the screen to settle") { System.currentTimeMillis() > until }
    }

    @Test
    fun start() {
        println("cloud stand-in: ${app.cloud.url()}, local service: http://127.0.0.1:${AppRun.localPort}/")
        System.getProperty("cashbox.email")?.let {
            app.signIn(it, System.getProperty("cashbox.password", ""), System.getProperty("cashbox.pos", "402").toLong())
        }
        val screen = app.launch()
        settle()
        println(AppRun.screen(screen))
        System.getProperty("cashbox.section")?.let { title ->
            val main = screen as ru.syvario.android.cashbox.gui.MainActivity
            val menu = main.findViewById<NavigationView>(R.id.nav_view)!!.menu
            val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == title }
            main.onNavigationItemSelected(item)
            settle()
            println("\n" + AppRun.screen(main))
        }
    }
}
