/*
 * Lets an implementer set itself up from an Android Context.
 */
package unnamed

import android.content.Context

/**
 * Context初始化器接口。
 */
interface ContextInitializer {
    fun init(context: Context)
}
