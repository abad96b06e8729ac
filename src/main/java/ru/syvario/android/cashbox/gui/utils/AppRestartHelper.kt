package ru.syvario.android.cashbox.gui.utils

import android.app.Activity
import android.content.Intent

/** Перезапуск приложения, чтобы применённые настройки вступили в силу */
object AppRestartHelper {

    /** Закрывает все окна приложения и заново открывает стартовую активность */
    @JvmStatic
    fun restartApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finishAffinity()
    }
}
