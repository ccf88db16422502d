/*
 * Lets callers register a consumer that is told about multi-window mode changes, and remove it
 * again.
 */
package unnamed

import androidx.core.app.MultiWindowModeChangedInfo
import androidx.core.util.Consumer

interface MultiWindowModeProvider {

    // 监听多窗口模式
    fun addOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>)
    fun removeOnMultiWindowModeChangedListener(listener: Consumer<MultiWindowModeChangedInfo>)
}
