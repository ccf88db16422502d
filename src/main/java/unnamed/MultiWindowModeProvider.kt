package unnamed

/**
 * Remove a listener using the same object that was added.
 */
interface MultiWindowModeProvider {

    // 监听多窗口模式
    fun addOnMultiWindowModeChangedListener(listener: sd0<ib2>)
    fun removeOnMultiWindowModeChangedListener(listener: sd0<ib2>)
}
