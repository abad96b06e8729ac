/*
 * Request body carrying a point-of-sale id and the tags already selected. The tags can be replaced
 * with setTags or appended one at a time with addTag.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

import ru.syvario.android.cashbox.gui.core.entities.GoodTag;

public class GetRelevantTagsRequest {
    @Json(name = "pos_id")
    private Long posId;

    @Json(name = "selected_tags")
    private List<GoodTag> tags;


    public void setPosId(Long posId) {
        this.posId = posId;
    }

    public void addTag(GoodTag goodTag) {
        // Creates the list lazily, so the field stays null until a tag is added or set. After
        // setTags, addTag appends to the caller's own list.
        if(tags == null) this.tags = new ArrayList<>();
        this.tags.add(goodTag);
    }

    public void setTags(List<GoodTag> tags) {
        this.tags = tags;
    }
}
