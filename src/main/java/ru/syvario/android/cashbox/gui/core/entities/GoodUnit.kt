package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Единица измерения товара
 *
 * @property defaults Вложенная зависимость для инициализаци свойств
 * @property id Идентификатор единицы измерения
 * @property name Название
 * @property shortName Сокращённое название
 * @property step Шаг
 * @property multiply Размер товара в указанной единице измерения.
 * @property countType Тип счётчика количества товара
 * @property okeiCode Код ОКЕИ
 */
@JsonClass(generateAdapter = true)
data class GoodUnit(
    @Transient private val defaults: Unit = Unit(),
    @Json(name = "unit_id") val id: Long = defaults.id,
    @Json(name = "unit_name") val name: String = defaults.name,
    @Json(name = "unit_code") val shortName: String = defaults.shortName,
    @Json(name = "unit_step") var step: Float = defaults.step,
    @Json(name = "unit_multiply") val multiply: Float = defaults.multiply,
    @Json(name = "count_type") val countType: GoodsCountType = defaults.countType,
    @Json(name = "unit_okei") val okeiCode: String? = defaults.okeiCode
)
