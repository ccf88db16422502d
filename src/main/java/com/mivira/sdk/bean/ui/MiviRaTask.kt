package com.mivira.sdk.bean.ui

import unnamed.TaskState

/**
 * A watch-face operation as the screens show it: the face's name and the operation's state.
 */
class MiviRaTask(var name: String?, var state: TaskState) {
    override fun toString(): String = "MiviRaTask(name=$name, state=$state)"
}
