package de.cyverix.app.common.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * True when the text is neither null nor empty.
 */
@OptIn(ExperimentalContracts::class)
fun String?.isNotNullOrEmpty(): Boolean {
    contract {
        returns(true) implies (this@isNotNullOrEmpty != null)
    }
    return !this.isNullOrEmpty()
}

/**
 * Null-safe equality: two nulls are equal, null and a text are not.
 */
fun String?.isEqual(other: String?): Boolean = this == other

/**
 * True only for true; null counts as false.
 */
val Boolean?.isTrue: Boolean
    get() = this == true

/**
 * The file name at the end of a URL or path, without query and fragment:
 * "https://host/audio/start.mp3?v=2" gives "start.mp3". Null stays null.
 */
fun String?.toFileName(): String? =
    this?.substringBefore('?')?.substringBefore('#')?.substringAfterLast('/')
