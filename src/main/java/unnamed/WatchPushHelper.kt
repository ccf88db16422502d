package unnamed

import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * 推送信息到手表: today's weather through the watch operation, the forecast as a custom command
 * (FF 26 then WeatherForecastData's bytes).
 */
object WatchPushHelper {
    private const val CMD_FORECAST: Byte = 0x26

    fun pushWeather(weather: PushInfoDataToDeviceCmd.Weather, callback: OnWatchOpCallback<Boolean>) {
        BluetoothManager.getInstance().pushWeather(weather, callback)
    }

    fun pushForecast(name: String, data: WeatherForecastData) {
        CommandSender.send(name, CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_FORECAST) + data.toBytes()))
    }
}
