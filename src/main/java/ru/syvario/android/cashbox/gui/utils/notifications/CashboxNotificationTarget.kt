/*
 * Keys under which the notification manager groups and counts notification ids.
 */
package ru.syvario.android.cashbox.gui.utils.notifications

enum class CashboxNotificationTarget {
    AUTOPRINT_SERVICE,
    CASHBOX_STATUS_SERVICE
}
