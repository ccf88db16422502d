/*
 * Loads the native path library once, the first time the companion object initialises.
 */
package unnamed

abstract class GraphicsPath internal constructor() {

    companion object {
        init {
            // 加载原生 path 库
            System.loadLibrary("androidx.graphics.path")
        }
    }
}
