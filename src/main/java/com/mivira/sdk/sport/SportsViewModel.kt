package com.mivira.sdk.sport

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy
import unnamed.ApiLevel19Holder
import unnamed.BufferSize16
import unnamed.BufferSize32
import unnamed.Cmd34Message
import unnamed.DataPacketCmd24
import unnamed.DataPacketCmd6
import unnamed.DefaultRealTimeSportsAdapter
import unnamed.DefaultSportType
import unnamed.DefaultTimeoutPolicy
import unnamed.DelayTaskQueue
import unnamed.FixedCodeError
import unnamed.FixedIdCommand
import unnamed.LocationHolder
import unnamed.LocationUpdateListener
import unnamed.MiviRaSportService
import unnamed.ResourceType22
import unnamed.ResourceType28
import unnamed.RunningDataListener
import unnamed.ServerErrorException
import unnamed.SportDataSource
import unnamed.SportTypeHelper
import unnamed.SportsConfig
import unnamed.ThreadContextLocal

/**
 * The workout of the sport screen: started with the watch in the sport mode given, its live figures,
 * its status and how saving it went. The map follows its location fixes (LocationHolder).
 */
class SportsViewModel : ViewModel() {

    private val realData = MutableLiveData<RunningRealData>()
    private val sportsInfo = MutableLiveData<SportsInfoProxy>()
    private val saveResult = MutableLiveData<Int>()
    private var service: MiviRaSportService? = null
    private var sportType = -1

    /** The live figures, about once a second. */
    fun realDataLiveData(): LiveData<RunningRealData> = realData

    /** The workout at each status change; a failed start comes as status 4 with its error. */
    fun sportsInfoLiveData(): LiveData<SportsInfoProxy> = sportsInfo

    /** 0 saved, -3 too short to save, -2 saving failed. */
    fun saveResultLiveData(): LiveData<Int> = saveResult

    fun start(context: Context, type: Int) {
        if (service != null) return
        sportType = type
        service = MiviRaSportService(context, configOf(type), LocationUpdateListener { location ->
            location?.let(LocationHolder::onLocation)
        }).apply {
            setRealDataListener(object : RunningDataListener<RunningRealData> {
                override fun onData(data: RunningRealData) = realData.postValue(data)
            })
            setStatusListener { sportsInfo.value = it }
            setSessionCallback(sessionCallback)
            start()
        }
    }

    fun pause() = service?.pause()

    fun resume() = service?.resume()

    fun stop() = service?.stop()

    /**
     * Steps, duration, calories and distance to show; a stationary sport has no steps or distance
     * (-1).
     */
    fun calculate(data: RunningRealData): IntArray {
        val stationary = SportTypeHelper.isStationary(sportType)
        return intArrayOf(
            if (stationary) -1 else data.step,
            data.duration,
            data.kcal.toInt(),
            if (stationary) -1 else data.distance
        )
    }

    override fun onCleared() {
        service?.stop()
    }

    private val sessionCallback = object : SportDataSource.SportsSessionCallback {
        override fun convertRealData(deviceData: RealTimeSportsData, logMeta: Bundle?): RunningRealData =
            RunningRealData.adapt(deviceData)

        override fun onSaveResult(sportsInfo: SportsInfoProxy, success: Boolean, code: Int, msg: String) {
            saveResult.value = if (success) 0 else code
        }

        override fun onFinish(sportsInfo: SportsInfoProxy) {}

        override fun onRealData(realData: RunningRealData) {}
    }

    private companion object {
        /** The real-time adapter of each sport mode the watch runs. */
        fun configOf(type: Int): SportsConfig = listOf(
            DataPacketCmd6(), DelayTaskQueue(), FixedIdCommand(), DefaultSportType(), BufferSize16(),
            ThreadContextLocal(), ApiLevel19Holder(), DefaultRealTimeSportsAdapter(), ResourceType22(),
            FixedCodeError(), DataPacketCmd24(), ResourceType28(), DefaultTimeoutPolicy(), BufferSize32(),
            Cmd34Message(), ServerErrorException()
        ).firstOrNull { it.getSportType() == type } ?: DefaultRealTimeSportsAdapter()
    }
}
