package com.mivira.sdk.bean.ui.action

/**
 * State of one action of a page (speech recognition, AI reply, speaking): idle, started, or
 * ended with a result or an error.
 */
sealed class MiviRaAction<out T> {
    object Idle : MiviRaAction<Nothing>()

    object Start : MiviRaAction<Nothing>()

    data class Success<T>(val result: T) : MiviRaAction<T>()

    data class Failure(val error: Exception) : MiviRaAction<Nothing>()
}
