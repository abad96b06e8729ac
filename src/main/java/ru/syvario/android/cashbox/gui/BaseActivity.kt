package ru.syvario.android.cashbox.gui

import android.content.Intent

import ru.syvario.android.cashbox.gui.utils.ScannerManager
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment

/**
 * The base of the app's activities: they inherit the Main-dispatched scope, whose coroutines are
 * cancelled on destroy, so presenters can launch on the view.
 */
open class BaseActivity : CoroutineContract.ViewActivity() {

    // Код, считанный камерой (SunmiScanner), уходит экрану тем же сообщением, что и от сканера-клавиатуры
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra(ScannerManager.RESULT_NAME_SCAN_MARK)
        if (requestCode == ScannerManager.RESULT_CODE_SCAN_MARK && resultCode == RESULT_FIRST_USER && code != null) {
            sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER)
                .putExtra(if (code.length > 13) "dataMatrix" else "barcode", code))
        }
    }
}
