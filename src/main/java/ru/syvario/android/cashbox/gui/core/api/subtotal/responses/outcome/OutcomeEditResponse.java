/*
 * Reply to an outcome edit, holding a nullable long id and an integer shift.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome;

public class OutcomeEditResponse {

    public Long id;

    public Integer shift;

}
