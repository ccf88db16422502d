/*
 * Holds an optional Context and a set of ContextInitializer listeners. Each listener is
 * initialized whenever a context is set, or right away when it is added after a context already
 * exists.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 上下文持有者
 */
class ContextHolder2(

) {

    @Volatile
    private var context: Context? = null

    /**
     * The copy-on-write set lets setContext iterate while listeners are added or removed. Adding
     * the same listener twice keeps one entry but calls init again.
     */
    private val listeners: MutableSet<ContextInitializer> = CopyOnWriteArraySet()


    /**
     * 增加监听器
     */
    fun  addListener(listener: ContextInitializer) {
        context?.let {
            listener.init(it)
        }
        listeners.add(listener)
    }

    /**
     * 清除指定监听器
     */
    fun removeListener(listener: ContextInitializer) {
        listeners.remove(listener)
    }

    /**
     * 清除上下文数据
     */
    fun clearContext() {
        // Listeners are not told here; they are initialized again on the next setContext.
        this.context = null
    }

    /**
     * 设置上下文数据
     */
    fun setContext(context: Context) {
        this.context = context
        listeners.takeIf {
            it.isNotEmpty()
        }?.forEach {
            it.init(context)
        }
    }

    /**
     * 获得上下文
     */
    fun getContext(): Context? {
       return context
    }
}
