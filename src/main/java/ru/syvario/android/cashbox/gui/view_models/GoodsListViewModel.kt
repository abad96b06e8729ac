/*
 * Supplies the list of goods tags shown to the user. getGoodTags creates the LiveData, and
 * loadGoodTags fills it. With any argument missing, it uses the preferred tags from the stored
 * environment. Otherwise it uses tags related to the given tag, taken from the repository cache or
 * fetched over Retrofit and then cached. Only one request is kept in callJob, and a new load
 * cancels it first. getGoodTags must be called before any load, because the loaders dereference
 * goodTagsData with !!.
 */
package ru.syvario.android.cashbox.gui.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.RelevantTagsResponse
import ru.syvario.android.cashbox.gui.core.entities.GoodTag
import ru.syvario.android.cashbox.gui.repositories.GroupsRepository

class GoodsListViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Created lazily by getGoodTags and never reset, so every caller observes the same instance.
     */
    private var goodTagsData: MutableLiveData<List<GoodTag>>? = null
    private val subtotalAPI = SubtotalAPI.getInstance()
    private val groupsRepository = GroupsRepository.getInstance(subtotalAPI)
    /**
     * The latest in-flight relevant-tags request, kept only so the next load can cancel it.
     */
    private var callJob: Call<RelevantTagsResponse>? = null

    fun getGoodTags(): LiveData<List<GoodTag>> {
        if (goodTagsData == null) {
            goodTagsData = MutableLiveData()
        }

        return goodTagsData!!
    }

    private fun loadGoodTags() {
        // Fallback source: posts the preferredTags list of the stored environment, which must be
        // non-null.
        goodTagsData!!.postValue(SharedPreferencesHelper.getInstance().getENV()!!.preferredTags)
    }

    fun loadGoodTags(goodTag: GoodTag? = null, ownerId: Long? = null, posId: Long? = null) {

        // Cancels any earlier request first, so its late result cannot overwrite the list for this
        // newer selection.
        callJob?.cancel()

        // If any of the three is null, for example a tag without posId, the relevant-tags lookup
        // is skipped entirely.
        if ((goodTag == null) or (posId == null) or (ownerId == null)) {
            loadGoodTags()
            return
        }

        // A cache hit is posted directly with no network call.
        val cachedRelevantTags = groupsRepository.getRelevantGroupFromCache(goodTag!!)
        if (cachedRelevantTags == null) {
            loadRelevantGoodsTags(ownerId!!, posId!!, goodTag)
        } else {
            goodTagsData!!.postValue(cachedRelevantTags)
        }
    }

    private fun loadRelevantGoodsTags(ownerId: Long, posId: Long, goodTag: GoodTag) {

        callJob = groupsRepository.getRelevantGroups(ownerId, posId, goodTag)

        callJob!!.enqueue(object: Callback<RelevantTagsResponse> {
            override fun onResponse(call: Call<RelevantTagsResponse>, response: Response<RelevantTagsResponse>) {

                if (response.isSuccessful) {
                    val relevantTagsResponse = response.body()!!
                    // Appends the selected tag to the returned tags, so both the cached and the
                    // posted list include it.
                    relevantTagsResponse.tags.add(goodTag)

                    groupsRepository.setRelevantGroupToCache(goodTag, relevantTagsResponse.tags)

                    goodTagsData!!.postValue(relevantTagsResponse.tags)
                } else {
                    // An unsuccessful HTTP status falls back to a one-element list holding only
                    // the selected tag.
                    goodTagsData!!.postValue(arrayListOf(goodTag))
                }
            }

            override fun onFailure(call: Call<RelevantTagsResponse>, t: Throwable) {
                // A request cancelled by a newer load posts nothing, which leaves that newer
                // load's result in place.
                if (!call.isCanceled) {
                    goodTagsData!!.postValue(arrayListOf(goodTag))
                }
            }
        })
    }

    /**
     * Empties the repository cache, so later loads refetch relevant tags.
     */
    fun clearCache() {
        groupsRepository.clear()
    }
}
