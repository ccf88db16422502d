/*
 * Runs a single weather sync to a connected watch as a task that reports to a finish listener.
 * start checks for OTA and the weather setting, takes the latest device record and asks for a
 * location. A successful fix leads to refreshWeather, which reverse-geocodes the position, fetches
 * today's weather, converts it and pushes it. If the device's function flags allow forecasts, it
 * then fetches and pushes a seven-day forecast. Apart from the OTA exit, which notifies the
 * listener directly, each path ends in finish, which cancels the shared MainScope, unregisters
 * callbacks and notifies the listener.
 */
package unnamed

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.weather.Weather
import com.mivira.sdk.bean.weather.WeatherCode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class WeatherSyncTask(finishListener: FinishListener) : BleFinishTask(finishListener) {
    /**
     * Launched work runs on the main dispatcher, and finish cancels this scope, so any coroutine
     * launched after finish is cancelled at once.
     */
    private val scope = MainScope()
    override fun name(): String {
        return "WeatherSyncTask-同步天气数据到手表"
    }

    /**
     * Set in start before the location request and read only after today's weather is pushed; a
     * null record gives an empty flag string, which decides whether a forecast is fetched.
     */
    private var deviceRecord: MiviRaDeviceRecord? = null

    /**
     * Returns false when the device is disconnected, when no weather config exists, or when the
     * config is disabled.
     */
    private fun isWeatherEnabled(): Boolean {
        if (!DeviceStatus.isConnected()) return false
        val weatherConfig = WatchSettings.getInstance().getWeatherConfig()
        return weatherConfig != null && weatherConfig.isEnabled()
    }

    private fun requestLocation(context: Context) {
        LocationHelper.requestLocation(object : LocationHelper.Callback {
            override fun onLocationState(state: LocationState) {
                LocationHelper.logger.log(3, "天气推送者收到定位信息 : $state")
                // Each failure state ends the task as failed; only Success continues, passing the
                // fix's coordinates to refreshWeather.
                when (state) {
                    LocationState.Unavailable -> {
                        finish(false)
                    }

                    LocationState.Denied -> {
                        finish(false)
                    }

                    LocationState.Failed -> {
                        finish(false)
                    }

                    is LocationState.Success -> {
                        val latitude=state.location.latitude
                        val longitude=state.location.longitude
                        refreshWeather(context,latitude,longitude)
                    }
                }
            }
        })
    }

    private fun refreshWeather(
        context: Context,
        latitude: Double,
        longitude: Double
    ) {
        val api = ApiClient.createDataApi()

        // 使用 CoroutineExceptionHandler
        scope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                TAG.log(Log.ERROR, "天气信息异常 : $exception")
                finish(false)
            }
        }) {
            val geocoder = Geocoder(context, Locale.getDefault())

            // The Geocoder lookup blocks, so it runs on IO; an exception or an empty result gives
            // a null address instead of failing the task.
            val address: Address? = withContext(Dispatchers.IO) {
                try {
                    val addresses: MutableList<Address>? = geocoder.getFromLocation(
                        latitude, longitude, 1
                    )
                    addresses?.getOrNull(0)
                } catch (e: Exception) {
                    TAG.log(3, "地理反查异常 : $e")
                    null
                }
            }

            var province: String = address?.adminArea ?: ""
            // An empty subAdminArea is set to null so the fallback chain below treats empty and
            // missing values alike.
            var city: String? = address?.subAdminArea
            if (city.isNullOrEmpty()) city = null

            city = city ?: ""

            // 没有市级名称时依次退回到 locality 和省
            if (city.isEmpty()) {
                city = address?.locality
            }
            city = city ?: ""

            // Example: with subAdminArea and locality both missing and adminArea set, city becomes
            // the province; with a null address both stay empty strings.
            if (city.isEmpty()) {
                city = province
            }

            TAG.log(3, "地理反查 : 省=$province, 市=$city : $address")

            val todayWeather = query("查询当天天气") { api.queryTodayWeather(latitude, longitude) }
            // A null result from query ends the task as failed before anything is pushed.
            if (todayWeather == null) {
                finish(false)
                return@launch
            }
            val weather = buildWeather(todayWeather, province, city)
            if (weather == null) {
                finish(false)
                return@launch
            }

            // The push result is only logged by TaskNameCallback and never affects how the task
            // finishes.
            sendWeather(weather)
            val funcOnOff = deviceRecord?.device?.watchFuncOnOff ?: ""
            // Without forecast support the task counts as a success after sending only today's
            // data.
            if (!MiviRaDeviceHelper.isFunctionSupported(WatchFuncSupport.WeatherForecast, funcOnOff)) {
                finish(true)
                return@launch
            }


            val weatherT = query("查询7天天气") { api.queryWeekWeather(latitude,longitude) }
            if (weatherT == null) {
                finish(false)
                return@launch
            }
            val weatherTList = weatherT.weatherList
            // A null or empty seven-day list fails the task; otherwise the pack is built with 7 as
            // its first argument and pushed.
            if (!weatherTList.isNullOrEmpty()) {
                val pack = WeatherForecastData.from(7, weatherTList)
                WatchPushHelper.pushForecast(
                    "天气预报", pack
                )
                finish(true)
           } else {
                finish(false)
           }
        }
    }

    /**
     * Logs the success or failure of a watch push under the given name and takes no part in
     * finishing the task.
     */
    class TaskNameCallback(private val taskName: String) : OnWatchOpCallback<Boolean> {
        override fun onSuccess(result: Boolean?) {
            TAG.log(Log.DEBUG, "$taskName" + "成功, $result")
        }

        override fun onFailed(error: BaseError?) {
            TAG.log(Log.DEBUG, "$taskName" + "失败, $error")
        }
    }

    private fun sendWeather(weather: PushInfoDataToDeviceCmd.Weather) {
        WatchPushHelper.pushWeather(weather, TaskNameCallback("同步天气[${weather.province}/${weather.city}]"))
    }

    private fun buildWeather(
        mTempWeather: Weather, province: String, city: String
    ): PushInfoDataToDeviceCmd.Weather? {
        // Any exception during conversion returns null, which refreshWeather treats as failure.
        return try {
            // A missing or non-numeric icon falls back to 0 before it is mapped together with the
            // text.
            val i = mTempWeather.icon?.toIntOrNull()
            val weatherHd = i ?: 0
            val text = mTempWeather.text
            val weatherType = WeatherCode.getWeatherCode(weatherHd, text)
            val localWeatherTypeCode = WeatherCode.getWindDirectionCode(mTempWeather.windDir)

            val realTemperature = mTempWeather.temp.toByte()
            val humidity = mTempWeather.humidity.toByte()
            val windSpeedHd = mTempWeather.windScale.toByte()
            // The timestamp is taken when the command is built, in milliseconds.
            val timestamp = System.currentTimeMillis()
            val weather = PushInfoDataToDeviceCmd.Weather(
                province,
                city,
                weatherType,
                realTemperature,
                humidity,
                windSpeedHd,
                localWeatherTypeCode,
                timestamp
            )
            weather
        } catch (e: Exception) {
            null
        }

    }

    override fun start() {
        // During OTA the listener is notified directly, without cancelling the scope or
        // unregistering callbacks.
        if (DeviceStatus.isOtaInProgress()) {
            Logger.tag("SyncTask").log(Log.INFO, "start : device's ota is in progress.")
            finishListener.onFinish()
            return
        }
        val b=isWeatherEnabled()
        Logger.tag("SyncTask").log(Log.INFO, "-------------启动SyncTask------------>同步天气 : $b")
        if (b) {
            deviceRecord = MiviRaDeviceCache.latestRecord
            val context = SdkManager.getInstance().application
            requestLocation(context)
        } else {
            finish(false)
        }

    }

    /**
     * The scope is cancelled first so pending coroutines stop, then callbacks are unregistered and
     * the listener is notified.
     */
    private fun finish(isSyncWeatherSuccess: Boolean) {
        scope.cancel()
        unregisterOpCallback()
        finishListener.onFinish()
    }

    companion object {
        private val TAG = Logger.tag("SyncWeather")
    }
}
