/*
 * Checks the camera-scan round trip from the goods list. The test finds GoodsListFragment at
 * whatever depth it is nested and triggers its scanner menu action. It then checks that the
 * started activity is SunmiScanner, returns a result carrying the barcode, and looks for that text
 * in the toolbar's search view.
 */
package ru.syvario.android.cashbox.drivers.scanner.mspos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment

@RunWith(RobolectricTestRunner::class)
class SunmiScannerTest {
    @get:Rule val app = AppRun()

    /**
     * Searches depth first through nested fragment managers. It returns the first
     * GoodsListFragment found, or null while none exists yet.
     */
    private fun goodsList(manager: FragmentManager): Fragment? = manager.fragments.firstNotNullOfOrNull {
        if (it is GoodsListFragment) it else goodsList(it.childFragmentManager)
    }

    private fun searchQuery(main: Activity): String? {
        fun toolbars(v: View): List<Toolbar> = when (v) {
            is Toolbar -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { toolbars(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Takes the query of the first toolbar whose menu has an action_search item backed by a
        // SearchView. Toolbars without one yield null and are skipped.
        return toolbars(main.window.decorView).firstNotNullOfOrNull { (it.menu.findItem(R.id.action_search)?.actionView as? SearchView)?.query?.toString() }
    }

    /** The goods list's scan button starts the camera scanner; the barcode it reads comes back to the goods list's search. */
    @Test
    fun scannedBarcodeReachesTheGoodsList() {
        app.signIn()
        app.useMspos()
        val main = app.launch() as AppCompatActivity
        app.waitFor("the goods list") { goodsList(main.supportFragmentManager) != null }
        goodsList(main.supportFragmentManager)!!.onOptionsItemSelected(RoboMenuItem(R.id.action_open_scanner))
        val scanner = shadowOf(main).nextStartedActivityForResult
        assertEquals(SunmiScanner::class.java.name, scanner.intent.component!!.className)
        // The barcode travels in the scan_result extra with RESULT_FIRST_USER as the result code,
        // so the result is handled like the scanner's own.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_FIRST_USER, Intent().putExtra("scan_result", "4600000000015"))
        app.waitFor("the scanned barcode in the goods search") { searchQuery(main) == "4600000000015" }
    }
}
