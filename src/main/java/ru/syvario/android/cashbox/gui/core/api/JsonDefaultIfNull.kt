package ru.syvario.android.cashbox.gui.core.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Attach this annotation to a data class that contains fields which can take null values but also have default
 * property values.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class JsonDefaultIfNull
