/*
 * Keeps one selected device record and exposes live health data for it: battery, heart rate, blood
 * oxygen, sleep, blood pressure, blood sugar, steps and sport totals. Each public LiveData is a
 * switchMap over deviceRecord, so a selectDevice call moves every observer to the WatchData of the
 * proxy that WatchDataProxyRegistry returns for that record's mac, or to a shared empty LiveData
 * from WatchData when it returns none. The update methods take a mac or sn, find the proxy and
 * write into its WatchData, so a value shows on screen only while its device is selected. Blood
 * sugar falls back to the newest database row, sport totals are fetched from the server when a
 * device is selected, and step updates also refresh the notification bar.
 */
package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.WatchData
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import com.mivira.sdk.bean.ui.entity.Battery
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.ui.entity.StepEntity
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.roundToInt

/**
 * 健康数据（主要是实时数据）
 */
class HealthDataViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The source selectors below are called from the switchMap lambdas each time deviceRecord
     * changes. A null record or device gives a null mac, which is passed to findProxyByMac as it
     * is. When no proxy is returned, a shared empty LiveData from WatchData is used, so the
     * switchMap always has a source to observe.
     */
    companion object {
        val testTag = Logger.tag("HealthTest")
        val healthTag = Logger.tag("HealthData")

        fun batterySource(record: MiviRaDeviceRecord?): LiveData<Battery> {
            val mac = record?.device?.mac
            return (WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "电量LiveData选中 $mac")
                it.watchData.batteryData
            } ?: WatchData.batteryEmpty)
        }

        fun heartRateSource(record: MiviRaDeviceRecord?): LiveData<HeartRateEntity> {
            val mac = record?.device?.mac
            return (WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "心率LiveData选中 $mac")
                it.watchData.heartRateData
            } ?: WatchData.heartRateEmpty)
        }

        fun bloodOxygenSource(record: MiviRaDeviceRecord?): LiveData<BloodOxygenEntity> {
            val mac = record?.device?.mac
            return (WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "血氧LiveData选中 $mac")
                it.watchData.bloodOxygenData
            } ?: WatchData.bloodOxygenEmpty)
        }

        fun sleepSource(record: MiviRaDeviceRecord?): LiveData<SleepEntity> {
            val mac = record?.device?.mac
            return (WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "睡眠LiveData选中 $mac")
                it.watchData.sleepData
            } ?: WatchData.sleepEmpty)
        }

        fun bloodPressureSource(record: MiviRaDeviceRecord?): LiveData<BloodPressureEntity> {
            val mac = record?.device?.mac
            return (WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "血压LiveData选中 $mac")
                it.watchData.bloodPressureData
            } ?: WatchData.bloodPressureEmpty)
        }

        /**
         * 血糖数据的切换需要关联sn => 因此需要同时传递mac和sn
         */
        fun bloodSugarSource(viewModel: HealthDataViewModel, record: MiviRaDeviceRecord?): LiveData<BloodSugarEntity> {
            // A missing record or device gives an empty sn here, and that empty sn is passed to
            // the database lookup below.
            val sn = record?.device?.sn ?: ""
            val mac = record?.device?.mac
            return WatchDataProxyRegistry.findProxyByMac(mac)?.let { proxy ->
                testTag.log(Log.DEBUG, "血糖LiveData选中 $mac")
                val bloodSugarData = proxy.watchData.bloodSugarData
                // 如果之前已经接收过实时血糖数据，这里就优先使用；如果没有就从数据库中去查询，有就直接使用
                if (bloodSugarData.value?.bloodSugarValue ?: 0 == 0) {
                    // The DAO query runs synchronously inside the switchMap lambda, so it runs on
                    // whatever thread switchMap invokes it from.
                    val bloodSugarEntity = viewModel.loadBloodSugarData(sn)
                    // EMPTY is the marker loadBloodSugarData returns when no user is logged in or
                    // no row exists; in that case the LiveData is left as it is.
                    if (bloodSugarEntity != BloodSugarData.EMPTY) {
                        // 从数据库中查找到了血糖值，放到LiveData中
                        val newBloodSugarEntity = BloodSugarEntity()
                        newBloodSugarEntity.bloodSugarValue = bloodSugarEntity.value
                        newBloodSugarEntity.time = bloodSugarEntity.startTime
                        newBloodSugarEntity.status = bloodSugarEntity.valueState
                        newBloodSugarEntity.timeProperty = bloodSugarEntity.timeProperty
                        // setValue, not postValue, so the observer sees the database value as soon
                        // as this source is attached.
                        bloodSugarData.value = newBloodSugarEntity
                    }
                }
                bloodSugarData
            } ?: WatchData.bloodSugarEmpty
        }

        /**
         * sportTotalEmpty is also written by querySportTotal when no proxy matches the sn, so
         * totals for an unknown device can still reach observers through this fallback.
         */
        fun sportTotalSource(record: MiviRaDeviceRecord?): LiveData<ArrayList<SportDataTotal>> {
            val mac = record?.device?.mac
            return WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "运动总量LiveData选中 $mac")
                it.watchData.sportTotalData
            } ?: WatchData.sportTotalEmpty
        }

        /**
         * 步数实时数据
         */
        fun stepSource(record: MiviRaDeviceRecord?): LiveData<StepEntity> {
            val mac = record?.device?.mac
            return WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "步数LiveData选中 $mac")
                it.watchData.stepData
            } ?: WatchData.stepEmpty
        }

        /**
         * 提醒列表数据
         */
        fun reminderListSource(record: MiviRaDeviceRecord?): LiveData<ArrayList<NewWearReminder>> {
            val mac = record?.device?.mac
            return WatchDataProxyRegistry.findProxyByMac(mac)?.let {
                testTag.log(Log.DEBUG, "提醒列表LiveData选中 $mac")
                it.watchData.reminderListData
            } ?: WatchData.reminderListEmpty
        }

    }

    /**
     * False when nothing is selected or the cache has no latest record; otherwise the two records
     * are matched by serial number, not by mac.
     */
    fun isCurrentDeviceSelected(): Boolean {
        val record = selectedRecord ?: return false
        val currentRecord = MiviRaDeviceCache.latestRecord ?: return false
        return record.device.sn.contentEquals(currentRecord.device.sn)
    }

    /**
     * 选中的记录
     */
    private val deviceRecord: MutableLiveData<MiviRaDeviceRecord?> = MutableLiveData()

    /**
     * Read-only view of deviceRecord, so only selectDevice can change the selection.
     */
    fun getDeviceRecordLiveData(): LiveData<MiviRaDeviceRecord?> = deviceRecord

    /**
     * 记录步数，用于显示到通知栏
     */
    private var totalSteps = 0
    /**
     * These totals are overwritten on each updateStep call, not summed, so they always hold the
     * last reported step entity.
     */
    private var totalCalories = 0.0
    private var totalDistance = 0

    /**
     * 当前选中了哪个蓝牙设备，在这里更新
     */
    fun selectDevice(record: MiviRaDeviceRecord?) {
        testTag.log(Log.DEBUG, "RealTime选中设备 : $record")
        // setValue triggers every switchMap below, so all the card LiveData swap to the new device
        // at once; it must be called on the main thread.
        deviceRecord.value = record
        // Sport totals come from the server rather than the watch, so each new selection fetches
        // them again.
        querySportTotal(record)
    }

    /**
     * 查询完整的运动总量，还是需要根据选中的设备来查询
     */
    private fun querySportTotal(record: MiviRaDeviceRecord?) {
        // A null record gives a null sn, which is sent to getSportTotal unchanged.
        val sn = record?.device?.sn
        val dataOperator = ApiClient.createDataApi()
        val tag = "查询运动数据-${sn}"
        viewModelScope.launch {
            try {
                val response = dataOperator.getSportTotal(sn)
                // Only a 200 response with a non-null body is used; any other result leaves the
                // current totals in place.
                val sportTotal = if (response.code == 200) response.t else null
                if (sportTotal != null) {
                    // Looked up by sn, not mac, because the request and its response are keyed by
                    // serial number.
                    val watchData = WatchDataProxyRegistry.findProxyBySn(sn)
                    if (watchData == null) {
                        WatchData.sportTotalEmpty.value = ArrayList(sportTotal)
                        return@launch
                    }
                    // The list is copied into a new ArrayList to match the LiveData's element
                    // type. viewModelScope runs on the main dispatcher, so setValue is allowed
                    // here.
                    watchData.watchData.sportTotalData.value = ArrayList(sportTotal)
                }
            } catch (e: Exception) {
                // Network or parse failures are only logged; the LiveData keeps its previous
                // value.
                Logger.tag("SportTotal").log(Log.ERROR, "$tag exception", e)
            }
        }
    }

    fun refreshSportTotal() {
        // Uses the cache's latest record, which may differ from the device selected in this
        // ViewModel.
        querySportTotal(MiviRaDeviceCache.latestRecord)
    }

    val selectedRecord: MiviRaDeviceRecord?
        get() = deviceRecord.value

    val selectedSn: String?
        get() = deviceRecord.value?.device?.sn

    /////////////////////////////////////////////////// 设备运动总量 ///////////////////////////////////////////////////

    val sportTotalLiveData: LiveData<ArrayList<SportDataTotal>> = deviceRecord.switchMap { sportTotalSource(it) }

    /////////////////////////////////////////////////// 电量LiveData ///////////////////////////////////////////////////

    val batteryLiveData: LiveData<Battery> = deviceRecord.switchMap { batterySource(it) }

    /**
     * Posts a new Battery only when the level differs from the one stored on the record. For
     * example, stored 80 and incoming 80 does nothing, while incoming 79 stores 79 and posts it.
     * postValue lets this be called off the main thread.
     */
    fun updateBattery(mac: String, battery: Int) {
        val watchData = WatchDataProxyRegistry.findProxyByMac(mac)
        if (watchData == null) {
            testTag.log(Log.DEBUG, "更新电量实时数据时发现找不到[mac=${mac}]对应的设备")
            return
        }
        val miviraRecord = watchData.miviraRecord
        val oldBattery = miviraRecord.battery
        testTag.log(Log.DEBUG, "$mac 更新电量实时数据 : $battery, oldBattery = $oldBattery")
        if (oldBattery != battery) {
            miviraRecord.battery = battery
            watchData.watchData.batteryData.postValue(Battery(miviraRecord, battery))
        }
    }

    /////////////////////////////////////////////////// 心率LiveData ///////////////////////////////////////////////////

    val heartRateLiveData: LiveData<HeartRateEntity> = deviceRecord.switchMap { heartRateSource(it) }

    /**
     * Each reading is posted without comparison, so repeated equal values still notify observers.
     */
    fun updateHeartRate(mac: String, heartRate: HeartRateEntity) {
        val watchData = WatchDataProxyRegistry.findProxyByMac(mac)
        if (watchData == null) {
            testTag.log(Log.DEBUG, "更新心率实时数据时发现找不到[mac=${mac}]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新心率实时数据 : $heartRate")
        watchData.watchData.heartRateData.postValue(heartRate)
    }

    /////////////////////////////////////////////////// 血氧LiveData ///////////////////////////////////////////////////

    val bloodOxygenLiveData: LiveData<BloodOxygenEntity> = deviceRecord.switchMap { bloodOxygenSource(it) }

    fun updateBloodOxygen(mac: String, bloodOxygen: BloodOxygenEntity) {
        val watchData = WatchDataProxyRegistry.findProxyByMac(mac)
        if (watchData == null) {
            testTag.log(Log.DEBUG, "更新血氧实时数据时发现找不到[mac=${mac}]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新血氧实时数据 : $bloodOxygen")
        watchData.watchData.bloodOxygenData.postValue(bloodOxygen)
    }

    /////////////////////////////////////////////////// 血糖LiveData ///////////////////////////////////////////////////

    val bloodSugarLiveData: LiveData<BloodSugarEntity> = deviceRecord.switchMap { bloodSugarSource(this, it) }

    /**
     * Uses setValue, so it must run on the main thread; if no proxy matches the sn, it returns
     * without any effect.
     */
    fun saveBloodSugar(sn: String, bloodSugarData: BloodSugarData) {
        // Value, time, status and timeProperty are copied here, as in the fallback in
        // bloodSugarSource.
        val watchData = WatchDataProxyRegistry.findProxyBySn(sn)?.watchData ?: return
        watchData.bloodSugarData.value = BloodSugarEntity().also {
            it.bloodSugarValue = bloodSugarData.value
            it.time = bloodSugarData.startTime
            it.status = bloodSugarData.valueState
            it.timeProperty = bloodSugarData.timeProperty
        }
    }

    /**
     * 把服务器返回的今天的血糖数据中本地没有的部分存入数据库
     */
    fun updateBloodSugarFromServer(sn: String, list: List<BloodSugarChartItem>?) {
        // A null or empty list returns at once, and so does a logged-out state (first == false),
        // before any database work.
        if (list.isNullOrEmpty()) return
        val loginState = LoginManager.getLoginState()
        if (!loginState.first) return
        val uid = loginState.second.toLong()
        val today = DateFormatter.getDateFormat("yyyy-MM-dd").format(Date())
        // Keeps only items whose time string starts with today's yyyy-MM-dd text and whose
        // maxValue is non-zero; items from other days are ignored.
        val todayItems = list.filter { it.maxValue != 0f && it.time.startsWith(today) }
        val bloodSugarDao = HealthDatabase.getInstance().bloodSugarDao()
        var updated = false
        for (item in todayItems) {
            // Items whose time cannot be parsed are skipped rather than aborting the loop.
            val date = DateFormatter.parseDate(item.time) ?: continue
            val time = date.time
            // Rows are deduplicated by exact timestamp for this user, so rerunning with the same
            // server list inserts nothing.
            if (bloodSugarDao.findByTime(uid, time) == null) {
                // The float value is stored as an integer in tenths, for example 7.25 × 10 = 72.5,
                // which roundToInt rounds to 73.
                val bloodSugarData = BloodSugarData(uid, time, (item.maxValue * 10).roundToInt(), item.timeProperty)
                updated = true
                // Marked as synced because the row came from the server and needs no upload.
                bloodSugarData.setSync(true)
                bloodSugarData.sn = sn
                bloodSugarDao.insert(bloodSugarData)
            }
        }
        if (updated) {
            Logger.tag("BloodSugar").log(Log.DEBUG, "从Server更新到了血糖数据")
            // After inserts, the newest row is reloaded so the live card shows it even if an older
            // server item was inserted last.
            saveBloodSugar(sn, loadBloodSugarData(sn))
        }
    }

    /**
     * Returns the latest row for the logged-in user and this sn, or BloodSugarData.EMPTY when
     * logged out or nothing is stored.
     */
    private fun loadBloodSugarData(sn: String): BloodSugarData {
        val bloodSugarDao = HealthDatabase.getInstance().bloodSugarDao()
        val loginState = LoginManager.getLoginState().takeIf { it.first }
        if (loginState != null) {
            val bloodSugarEntity = bloodSugarDao.findLatest(loginState.second, sn)
            if (bloodSugarEntity != null) {
                return bloodSugarEntity
            }
        }
        return BloodSugarData.EMPTY
    }

    /////////////////////////////////////////////////// 血压LiveData ///////////////////////////////////////////////////

    val bloodPressureLiveData: LiveData<BloodPressureEntity> = deviceRecord.switchMap { bloodPressureSource(it) }

    /**
     * Posted without deduplication, like heart rate and blood oxygen.
     */
    fun updateBloodPressure(mac: String, bloodPressure: BloodPressureEntity) {
        val watchData = WatchDataProxyRegistry.findProxyByMac(mac)
        if (watchData == null) {
            testTag.log(Log.DEBUG, "更新血压实时数据时发现找不到[mac=${mac}]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新血压实时数据 : $bloodPressure")
        watchData.watchData.bloodPressureData.postValue(bloodPressure)
    }

    /////////////////////////////////////////////////// 睡眠LiveData ///////////////////////////////////////////////////

    val sleepLiveData: LiveData<SleepEntity> = deviceRecord.switchMap { sleepSource(it) }

    fun updateSleep(mac: String, sleepEntity: SleepEntity) {
        healthTag.log(Log.DEBUG, "$mac 更新睡眠实时数据 : $sleepEntity")
        val watchData = WatchDataProxyRegistry.findProxyByMac(mac)
        if (watchData == null) {
            testTag.log(Log.DEBUG, "$mac 更新睡眠实时数据时发现找不到对应的设备")
            return
        }
        // Nights are parsed in any order (the watch keeps its files): the card keeps the one that ends last.
        val sleepData = watchData.watchData.sleepData
        // The check and the write both run on the main dispatcher, so two updates cannot
        // interleave between reading the old time and setting the new value. A null current value
        // counts as time 0, and an equal time replaces the stored night.
        viewModelScope.launch { if (sleepEntity.time >= (sleepData.value?.time ?: 0)) sleepData.value = sleepEntity }
    }

    /////////////////////////////////////////////////// 步数LiveData ///////////////////////////////////////////////////

    fun reset() {
    }

    /**
     * 最新的步数数据，不区分选中的设备
     */
    private val stepData = MutableLiveData<StepEntity>(StepEntity())

    /**
     * 步数LiveData下行到页面上
     */
    val stepLiveData: LiveData<StepEntity> = deviceRecord.switchMap { stepSource(it) }

    fun updateHealthRecord() {
        // Calories are truncated by toInt, so 12.9 is shown as 12.
        healthTag.log(Log.DEBUG, "updateHealthRecord : totalSteps = $totalSteps, totalCalories = ${totalCalories.toInt()}, totalDistance = $totalDistance")
        try {
            // Any exception from the notification controller is caught and logged, so step updates
            // keep flowing.
            NotificationBarHelper.controller.updateHealthRecord(
                steps = totalSteps,
                calories = totalCalories.toInt(),
                distance = totalDistance
            )
        } catch (e: Exception) {
            healthTag.log(Log.ERROR, "更新通知栏异常", e)
        }
    }

    fun updateStep(mac: String, stepEntity: StepEntity) {
        // Totals and the notification bar are updated before the proxy lookup, so a mac with no
        // proxy still refreshes the bar.
        totalSteps = stepEntity.steps
        totalCalories = stepEntity.heatQuantity.toDouble()
        totalDistance = stepEntity.distance.toInt()
        updateHealthRecord()
        val watchData = WatchDataProxyRegistry.findProxyByMac(mac)
        if (watchData == null) {
            testTag.log(Log.DEBUG, "更新步数实时数据时发现找不到[mac=${mac}]对应的设备")
            return
        }
        testTag.log(Log.DEBUG, "$mac 更新步数实时数据 : $stepEntity")
        // The step entity is posted both to the device's LiveData and to the private stepData,
        // which is not tied to any device.
        watchData.watchData.stepData.postValue(stepEntity)
        stepData.postValue(stepEntity)
    }

    /////////////////////////////////////////////////// 提醒LiveData ///////////////////////////////////////////////////

    val reminderListLiveData: LiveData<ArrayList<NewWearReminder>> = MiviRaDeviceCache.recordLiveData.switchMap { reminderListSource(it) }

}
