/*
 * Wraps a list of good tags that is read only through getTags, which returns null if no list was
 * set.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses;

import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.GoodTag;

public class RelevantTagsResponse {

    private List<GoodTag> tags;

    public List<GoodTag> getTags() {
        return tags;
    }
}
