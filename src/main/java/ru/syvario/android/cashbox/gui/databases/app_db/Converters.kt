package ru.syvario.android.cashbox.gui.databases.app_db

import androidx.room.TypeConverter
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintData

/** Конвертеры типов сущностей в [Room] */
class Converters {

    /** Перекодировать данные об автоматическом режиме печати в строку */
    @TypeConverter
    fun fromAutoprintData(value: AutoprintData): String {
        // Both directions use the same Moshi instance, so stored JSON reads back.
        val moshiSubtotal = JsonHelpers.moshiSubtotalInstance
        val adapter = moshiSubtotal.adapter(AutoprintData::class.java)
        return adapter.toJson(value)
    }

    /** Перекодировать строку в соответствующую модель полей */
    @TypeConverter
    fun toAutoprintData(value: String): AutoprintData {
        // A parse error or a null result from fromJson falls back to a default AutoprintData, so
        // one damaged row does not fail the whole query.
        return try {
            val moshiSubtotal = JsonHelpers.moshiSubtotalInstance
            val adapter = moshiSubtotal.adapter(AutoprintData::class.java)
            adapter.fromJson(value)!!
        } catch (e: Exception) {
            e.printStackTrace()
            // Возвращаем дефолтное значение модели при нарушении целостности данных
            AutoprintData()
        }
    }
}
