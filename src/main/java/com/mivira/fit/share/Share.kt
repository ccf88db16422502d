package com.mivira.fit.share

import android.content.Context
import java.io.File

/**
 * One way of sharing a saved chart image (an app or a system sheet).
 */
interface Share {
    fun share(context: Context, file: File)
}
