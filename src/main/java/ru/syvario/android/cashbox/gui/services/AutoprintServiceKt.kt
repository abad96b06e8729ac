/*
 * Declares an empty class with no members, state or behavior.
 */
package ru.syvario.android.cashbox.gui.services

class AutoprintServiceKt
