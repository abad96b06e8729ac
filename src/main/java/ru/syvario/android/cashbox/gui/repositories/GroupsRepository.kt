/*
 * Keeps an in-memory map from a tag's uid to the tags found relevant to it, and builds the server
 * request that fetches such tags. getRelevantGroups only returns an unexecuted Retrofit Call, so
 * the caller runs it and stores the result with setRelevantGroupToCache. Later reads go through
 * getRelevantGroupFromCache, which gives null on a miss.
 */
package ru.syvario.android.cashbox.gui.repositories

import retrofit2.Call
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.GetRelevantTagsRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.RelevantTagsResponse
import ru.syvario.android.cashbox.gui.core.entities.GoodTag

class GroupsRepository(val subtotalAPI: SubtotalAPI) {

    /** Кеш. Ключём является uid тега **/
    private val relevantGroupCache = mutableMapOf<Long, List<GoodTag>>()

    public fun setRelevantGroupToCache(goodTag: GoodTag, relevantTags: List<GoodTag>) {
        // Keyed by uid, so another tag object with the same uid overwrites the earlier entry.
        relevantGroupCache[goodTag.uid] = relevantTags
    }

    public fun getRelevantGroupFromCache(goodTag: GoodTag): List<GoodTag>? {
        return relevantGroupCache[goodTag.uid]
    }

    public fun getRelevantGroups(ownerId: Long, posId: Long, goodTag: GoodTag): Call<RelevantTagsResponse> {
        val request = GetRelevantTagsRequest().apply {
            this.setPosId(posId)
            this.addTag(goodTag)
        }
        return subtotalAPI.goods.getRelevantTags(ownerId, posId, request)
    }

    /**
     * Очистить кеш
     */
    public fun clear(goodTag: GoodTag? = null) {
        // A null argument empties the whole cache; otherwise only that tag's entry is dropped.
        if (goodTag == null) {
            relevantGroupCache.clear()
        } else {
            relevantGroupCache.remove(goodTag.uid)
        }
    }

    companion object {
        private var instance: GroupsRepository? = null

        /**
         * Later calls return the instance built first, whatever API is passed.
         */
        public fun getInstance(subtotalAPI: SubtotalAPI): GroupsRepository {
            if(instance == null)
                instance = GroupsRepository(subtotalAPI)
            return instance as GroupsRepository
        }
    }

}
