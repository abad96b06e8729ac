/*
 * Mutable holder for an inventory document: the list of counted goods, which starts empty, and an
 * outcome block with a description, a store id and a store object. Callers fill it through public
 * fields.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.InventoryGood;
import ru.syvario.android.cashbox.gui.core.entities.Store;

public class InventoryCreateRequest {

    public List<InventoryGood> goods = new ArrayList<>();
    /**
     * Null until a caller assigns it.
     */
    public InventoryCreateOutcomeBody outcome;

    public static class InventoryCreateOutcomeBody {
        public String description;
        public Integer store_id;
        public Store store;
    }
}
