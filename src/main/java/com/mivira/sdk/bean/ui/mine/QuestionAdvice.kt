package com.mivira.sdk.bean.ui.mine

/**
 * A feedback: its kind, text, contact e-mail and the uploaded photo URLs joined by spaces.
 */
class QuestionAdvice {
    var type: Int = 0
    var content: String? = null
    var contact: String? = null
    var photos: String? = null
}
