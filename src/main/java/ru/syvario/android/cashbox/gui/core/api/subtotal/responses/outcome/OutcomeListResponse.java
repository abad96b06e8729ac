/*
 * Wraps a list of outcome items; the list stays null unless it is set.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem;

public class OutcomeListResponse {

    public List<OutcomeListItem> outcomes;

}
