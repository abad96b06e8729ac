/*
 * Declares no members, so it holds no state and has no behaviour.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses;

public class BonusProgramResponseHelper {
}
