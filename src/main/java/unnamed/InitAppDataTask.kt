/*
 * Startup task that initialises the app data cache and the SDK data manager on a ThreadManager
 * worker, then reports completion.
 */
package unnamed

import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.SdkManager

class InitAppDataTask(finishListener: FinishListener) : StartupTask(finishListener) {

    override fun start() {
        ThreadManager.getInstance().postRunnable(::initAndFinish)
    }

    private fun initAndFinish() {
        AppDataCache.initialize()
        SdkManager.getInstance().getDataManager().initialize()

        // Runs only after both initialisations return. An exception from either one skips it.
        finishListener.onFinish()
    }

    override fun name(): String {
        return "InitAppDataTask-初始化用户数据"
    }
}
