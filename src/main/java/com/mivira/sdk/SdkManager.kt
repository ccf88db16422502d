/*
 * Keeps one process-wide SdkManager that sets up shared state when the app starts. initialize
 * stores the Application, routes the Bluetooth connect and OTA library logs into JL_Log output,
 * creates the four view models and registers AppLifecycleObserver on the process lifecycle. Every
 * lateinit property is set only inside initialize, so reading one before that call throws
 * UninitializedPropertyAccessException.
 */
package com.mivira.sdk

import android.app.Application
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.jieli.jl_rcsp.util.JL_Log
import unnamed.AppDataViewModel
import unnamed.AppContextHolder
import unnamed.HealthDataViewModel
import unnamed.HealthHttpViewModel
import unnamed.StockViewModel
import unnamed.Logger
import unnamed.MiviRaDeviceManager
import unnamed.MiviRaWatchManager

class SdkManager private constructor() {

    lateinit var application: Application
        private set
    val app: Application
        get() = application
    lateinit var appDataViewModel: AppDataViewModel
        private set
    lateinit var watchDataViewModel: HealthDataViewModel
        private set
    lateinit var healthHttpViewModel: HealthHttpViewModel
        private set
    lateinit var stockViewModel: StockViewModel
        private set

    lateinit var appLifecycleObserver: AppLifecycleObserver
        private set

    fun initialize(application: Application) {
        this.application = application

        AppContextHolder.init(application)

        JL_Log.setTagPrefix("health")
        JL_Log.configureLog(application, false, false)

        // Both library loggers have their own output turned off and pass each line to the
        // companion helpers, which forward it to the jl_rcsp JL_Log configured above.
        com.jieli.bluetooth_connect.util.JL_Log.setLog(false)
        com.jieli.bluetooth_connect.util.JL_Log.setLogOutput { log ->
            addConnectLogOutput(log)
        }

        com.jieli.jl_bt_ota.util.JL_Log.setLog(false)
        com.jieli.jl_bt_ota.util.JL_Log.setLogOutput { log ->
            addOtaLogOutput(log)
        }

        appDataViewModel = AppDataViewModel(application)
        // HealthDataViewModel is reset right after creation; the other view models are used as
        // constructed.
        watchDataViewModel = HealthDataViewModel(application).apply { reset() }
        healthHttpViewModel = HealthHttpViewModel(application)
        stockViewModel = StockViewModel(application)

        appLifecycleObserver = AppLifecycleObserver()
        // addObserver must run on the main thread, and if the process is already started the
        // observer receives onStart straight away.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        MiviRaWatchManager.registerCallbacks()

        // Touches the object so that it gets initialized
        MiviRaDeviceManager
    }

    companion object {

        /**
         * With the private constructor, instance, getInstance, get and getDefault all return this
         * one object.
         */
        @JvmField
        val instance = SdkManager()

        @JvmStatic
        fun getInstance(): SdkManager = instance

        @JvmStatic
        fun get(): SdkManager = instance

        @JvmStatic
        fun getDefault(): SdkManager = instance

        /**
         * Added connection log output of JieLi.
         *
         * @param log Log content.
         */
        private fun addConnectLogOutput(log: String) {
            // An Exception from forwarding a line is logged here instead of propagating back into
            // the library's logging call.
            try {
                JL_Log.addLogOutput(log)
            } catch (e: Exception) {
                Logger.tag("JieLiSDK").logThrowable(Log.ERROR, "杰理bluetooth_connect日志异常", e)
            }
        }

        private fun addOtaLogOutput(log: String) {
            try {
                JL_Log.addLogOutput(log)
            } catch (e: Exception) {
                Logger.tag("JieLiSDK").logThrowable(Log.ERROR, "杰理jl_bt_ota日志异常", e)
            }
        }
    }
}
