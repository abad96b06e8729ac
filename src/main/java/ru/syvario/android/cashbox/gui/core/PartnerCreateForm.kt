/*
 * Holds a partner record as mutable properties, each mapped by @Json to a snake_case JSON key for
 * Moshi's generated adapter. The non-null properties start with defaults: empty collections, type
 * ids of 3 and a uid. The adapter keeps these defaults when the JSON omits a key, and nested
 * Contacts holds name parts and a birthday.
 */
package ru.syvario.android.cashbox.gui.core

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.entities.Discount
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers

@JsonClass(generateAdapter = true)
class PartnerCreateForm {

    @Json(name = "code")
    var code: String? = null

    @JvmField
    @Json(name = "contacts")
    var contacts: MutableList<Contacts> = mutableListOf()

    @Json(name = "description")
    var description: String? = null

    @Json(name = "discount_default_index")
    var discountDefaultIndex: Int? = null

    @Json(name = "discount_default_value")
    var discountDefaultValue: Float? = null

    @JvmField
    @Json(name = "discounts")
    var discounts: Array<Discount> = arrayOf()

    @Json(name = "email")
    var email: String? = null

    @Json(name = "goods_discounts")
    var goodDiscounts: Array<String> = arrayOf()

    /**
     * Stays 3 unless the JSON supplies legal_type_id; the same rule applies to partnerTypeId
     * below.
     */
    @Json(name = "legal_type_id")
    var legalTypeId: Int = 3

    @Json(name = "partner_type_id")
    var partnerTypeId: Int = 3

    @Json(name = "phone")
    var phone: String? = null

    @Json(name = "pos_id")
    var posId: Long? = null

    @Json(name = "price_id")
    var priceId: Long? = null

    /**
     * Set from UIDHelpers.getUid() at construction, so a form decoded from JSON without a uid
     * still has one.
     */
    @Json(name = "uid")
    var uid: String = UIDHelpers.getUid()

    class Contacts {
        @Json(name = "birthday")
        var birthday: String? = null

        @Json(name = "fname")
        var firstName: String? = null

        @Json(name = "lname")
        var lastName: String? = null

        @Json(name = "mname")
        var middleName: String? = null
    }

}
