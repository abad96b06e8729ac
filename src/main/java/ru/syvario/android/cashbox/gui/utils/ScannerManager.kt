/*
 * Starts a 2D scanner activity for result from the host activity and shows a dialog when no
 * scanner could be started. The manager keeps a fixed list of Scanner implementations.
 * isAnyScannerAvailable reports whether any of them resolves its intent while the MSPOS CRM type
 * is selected. resolveAndLaunch tries them in list order until one launch succeeds.
 */
package ru.syvario.android.cashbox.gui.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent

import androidx.core.app.ActivityCompat

import ru.syvario.android.cashbox.drivers.scanner.mspos.SunmiScanner
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType

class ScannerManager(
    val activity: Activity
) {
    companion object {
        /**
         * Request code passed to startActivityForResult, so the host activity can recognise the
         * scanner's result.
         */
        const val RESULT_CODE_SCAN_MARK = 1
        const val RESULT_NAME_SCAN_MARK = "scan_result"
    }

    private val scanners = listOf(ScannerSunmi(activity))

    val isAnyScannerAvailable: Boolean
        get() = scanners.any { it.isAvailable }

    /**
     * Does not consult isAvailable. A launch that throws moves on to the next scanner, and only
     * when every one fails is a dialog shown and false returned.
     */
    fun resolveAndLaunch(): Boolean {
        var error: IllegalStateException? = null

        // Пробуем по возможности запустить сканер
        for (scanner in scanners) {
            try {
                scanner.launch(RESULT_CODE_SCAN_MARK)
                return true
            } catch (throwable: Throwable) {
                // Each failure replaces the previous one, so the dialog shows only the last
                // scanner's error.
                error = IllegalStateException(
                    "Не удалось запустить 2D-сканер \"${scanner.name}\".\nОшибка: ${throwable.localizedMessage}",
                    throwable,
                )
            }
        }

        // Показываем сообщение об ошибке, если дошли сюда
        error?.let {
            AlertDialog.Builder(activity).apply {
                setTitle(R.string.attention)
                setMessage(it.message)
                setNegativeButton(R.string.this_is_clear) { dialog, _ ->
                    dialog.cancel()
                }
                show()
            }
        }

        return false
    }

    sealed class Scanner(
        val name: String,
        val activity: Activity
    ) {
        val isAvailable: Boolean
            get() {
                val resolved = getIntent().resolveActivity(activity.packageManager) != null
                val preferences = SharedPreferencesHelper.getInstance()
                return resolved && preferences.getSelectedCRMType() == CRMType.MSPOS
            }

        abstract fun getIntent(): Intent
        abstract fun launch(intentCode: Int)
    }

    private class ScannerSunmi(
        activity: Activity
    ) : Scanner("Sunmi", activity) {
        /**
         * Built once per instance and returned by every getIntent call.
         */
        private val intent = Intent(activity, SunmiScanner::class.java)

        override fun getIntent(): Intent {
            return intent
        }

        override fun launch(intentCode: Int) {
            ActivityCompat.startActivityForResult(activity, getIntent(), intentCode, null)
        }
    }

}
