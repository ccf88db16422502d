/*
 * Serves a health screen: a banner list loaded from the local database and then the server, step
 * data for a chosen day and device, server motion data for the chosen day, and the one date
 * reminder to show. `selectedDate` and the device record LiveData drive two MediatorLiveData.
 * `deviceDateTrigger` holds a (serial number, yyyy-MM-dd) key that `selectedStepData` switches on,
 * and `dateReminder` is recomputed from the date plus the device reminder list. Step and motion
 * caches keep one MutableLiveData per key, so a past day is fetched from the server at most once
 * per cache key. A coroutine in `viewModelScope` later writes the result into that same cached
 * LiveData, and its observers see the update in place.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.WatchData
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.motion.MotionDataByDay
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.ui.entity.StepEntity
import com.mivira.sdk.db.HealthDatabase
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HealthViewModel : ViewModel() {

    private val logger = Logger.tag("Banner")

    /**
     * Starts as an empty list. It is nullable because a null database read is posted as-is.
     */
    val bannerList = MutableLiveData<List<BannerItem>?>(ArrayList())

    // 每10秒发送一次当前时间
    val timeCountFlow: Flow<Long> = flow {
        // A cold flow, so every collector runs its own loop. The first value arrives after ten
        // seconds, not at collection start.
        while (true) {
            // Ends the flow once the collecting coroutine is cancelled. `delay` would also throw
            // on cancellation.
            if (!currentCoroutineContext().isActive) {
                return@flow
            }
            delay(10000)
            emit(System.currentTimeMillis())
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    // 当日期或设备变化时，触发步数数据刷新
    private val deviceDateTrigger = MediatorLiveData<Pair<String, String>>()
    // 选中日期
    val selectedDate = MutableLiveData<Calendar>(Calendar.getInstance())
    // 设备：LiveData
    private val deviceRecord = SdkManager.get().watchDataViewModel.getDeviceRecordLiveData()

    // 当日期变化时，去查询数据的，保存在本地缓存
    private val stepDataCache = HashMap<Pair<String, String>, MutableLiveData<StepEntity?>>()

    // 选中日期的数据，点击切换日期时，需更新这个
    val selectedStepData = deviceDateTrigger.switchMap { dr ->
        resolveStepDataByKey(dr)
    }
    // 设备发送来的数据
    val deviceStepData: LiveData<StepEntity?> = deviceRecord.switchMap {
        // Re-resolved on every device record change. `switchMap` moves the observer to that
        // device's step LiveData.
        resolveStepData(it)
    }

    // 提醒
    // 当前提供的日期，当日期有变化时触发数据刷新
    val dateReminder = MediatorLiveData<DateReminder?>()

    // 设备
    private val reminders = SdkManager.get().watchDataViewModel.reminderListLiveData

    // selectedDate日期去请求服务器的运动数据
    private val motionDataCache = HashMap<Calendar, MutableLiveData<MotionDataByDay?>>()

    // selectedDate日期去缓存去取的运动数据，或是要去请求的运动数据
    private val motionData = selectedDate.switchMap {
        // The cache key is the Calendar itself, and Calendar equality includes the exact
        // millisecond time. A new Calendar for the same day at another moment therefore misses the
        // cache and fetches again.
        return@switchMap resolveMotionData(it)
    }

    /**
     * Orders reminders by `comparableTime` ascending, earliest first, for `filterRemindersForDay`.
     */
    private class DateReminderComparator : Comparator<DateReminder> {
        override fun compare(o1: DateReminder, o2: DateReminder): Int {
            return o1.comparableTime().compareTo(o2.comparableTime())
        }
    }

    /**
     * MediatorLiveData listens to its sources only while it has an active observer. The first
     * observer of `selectedStepData` or `dateReminder` therefore triggers a computation from the
     * current date and device values.
     */
    init {
        // 当日期变化时
        deviceDateTrigger.addSource(selectedDate) {
            refreshStepsForDate(it)
        }
        // 当设备变化时
        deviceDateTrigger.addSource(deviceRecord) {
            refreshStepsForRecord(it)
        }

        // 日期变化时需更新
        dateReminder.addSource(selectedDate) {
            refreshRemindersForDate(it)
        }
        // 设备提醒列表变化时需更新
        dateReminder.addSource(reminders) {
            refreshRemindersForList(it)
        }
    }

    /**
     * With no device the serial number is "". When no proxy is found, the shared
     * `WatchData.stepEmpty` LiveData is returned.
     */
    private fun resolveStepData(device: MiviRaDeviceRecord?): LiveData<StepEntity?> {
        val sn = device?.device?.sn ?: ""
        val deviceProxy = WatchDataProxyRegistry.findProxyBySn(sn)
        return deviceProxy?.watchData?.stepData ?: WatchData.stepEmpty
    }

    /**
     * On a miss, the entry is pre-filled with a generated empty day and stored before the fetch
     * starts, so the fetch result lands in the LiveData already returned. The serial number comes
     * from `selectedSn`, not from `deviceRecord`.
     */
    private fun resolveMotionData(it: Calendar): MutableLiveData<MotionDataByDay?> {
        val cache = motionDataCache[it]
        if (cache != null) {
            return cache
        }
        val dayDataEmpty = MotionDataByDay.generate(it)
        val liveData = MutableLiveData(dayDataEmpty)
        motionDataCache[it] = liveData
        // 设备SN码
        val sn = SdkManager.get().watchDataViewModel.selectedSn ?: ""
        fetchMotionData(sn, it)
        return liveData
    }

    private fun refreshStepsForDate(newDate: Calendar) {
        // A date change keeps whatever device record is current, possibly null.
        postStepQuery(newDate, deviceRecord.value)
    }

    private fun refreshStepsForRecord(newDevice: MiviRaDeviceRecord?) {
        // A device change keeps the selected date, falling back to now.
        postStepQuery(selectedDate.value ?: Calendar.getInstance(), newDevice)
    }

    private fun refreshRemindersForDate(date: Calendar) {
        updateDateReminder(date, reminders.value ?: ArrayList())
    }

    private fun refreshRemindersForList(list: List<NewWearReminder>) {
        updateDateReminder(selectedDate.value ?: Calendar.getInstance(), list)
    }

    /**
     * The key's first part is the serial number and the second is the yyyy-MM-dd string. Today
     * follows the live watch LiveData instead of the cache. Any other day returns the cached
     * LiveData, or creates one seeded with an empty StepEntity while `fetchMotionDataByKey` fills
     * it.
     */
    private fun resolveStepDataByKey(dr: Pair<String, String>): LiveData<StepEntity?> {
        val sn = dr.first
        val isToday = isToday(dr.second)
        Logger.tag("Debug0517").log(3, "dailyRecordMotion选中 : $dr")
        return if (isToday) {
            // 是今天，则获取缓存的
            // 设备SN码
            val deviceProxy = WatchDataProxyRegistry.findProxyBySn(sn)
            return deviceProxy?.watchData?.stepData ?: WatchData.stepEmpty
        } else {
            val cache = stepDataCache[dr]
            if (cache != null) {
                Logger.tag("Debug0517").log(3, "有缓存直接用 : ${cache.value}")
                return cache
            }
            val liveData = MutableLiveData<StepEntity?>()
            stepDataCache[dr] = liveData
            liveData.value = StepEntity()
            fetchMotionDataByKey(dr)
            return liveData
        }
    }

    // 日期是否是今天
    private fun isToday(date: String): Boolean {
        // Both sides use the same pattern, so plain string equality is enough. "Today" is
        // recomputed on every call and changes after midnight.
        val formattedNow: String = DateFormatter.create("yyyy-MM-dd").format(Date())
        return date == formattedNow
    }

    fun isCalendarToday(calendar: Calendar): Boolean {
        return isToday(formatDate(calendar))
    }

    fun queryBannerList() {

        // Failures from the database or network are passed to `BannerQueryExceptionHandler` and
        // only logged. Whatever was last posted stays visible.
        viewModelScope.launch(BannerQueryExceptionHandler()) {

            val bannerStore = HealthDatabase.getInstance().getBannerStore()
            val dbBanners: List<BannerItem>? = withContext(Dispatchers.IO) {
                bannerStore.all?.filterNotNull()
            }
            logger.log(3, "dbBanners = $dbBanners")
            // The database copy is shown first, before the network call. A non-200 reply then
            // leaves it in place.
            bannerList.postValue(dbBanners)

            // 拿接口数据
            val baseResponse: BaseResponse<List<BannerItem>?> = ApiClient.createManagerApi().queryBanners()
            if (baseResponse.code != 200) {
                return@launch
            }
            // A null body counts as an empty list. If the stored list is not empty, that empty
            // list clears the table.
            val serverList = baseResponse.t ?: ArrayList()
            logger.log(3, "serverBanners = $serverList")

            // 更新本地数据：可以直接用收到的数据插入
            val needPost = withContext(Dispatchers.IO) {
                // When the helper reports the lists as the same, keyed by `sort`, nothing is
                // written or posted. Otherwise the table is cleared and refilled inside the same
                // IO block, and then the server list is posted.
                if (CollectionUtils.isSameBy(dbBanners, serverList) { o1, o2: BannerItem ->
                    o1.sort.compareTo(o2.sort)
                }) {
                    logger.log(3, "banner数据是否一致 ? true")
                    false
                } else {
                    logger.log(3, "banner数据是否一致 ? false")
                    bannerStore.clear()
                    val insertedIds = bannerStore.insertAll(serverList)
                    logger.log(3, "更新banners : $insertedIds")
                    true
                }
            }

            if (needPost) {
                bannerList.postValue(serverList)
            }
        }
    }

    /**
     * Declared as an inner class so it can use the view model's `logger`.
     */
    private inner class BannerQueryExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.log(3, "queryBannerList exception : ${exception.message}}")
        }
    }

    private fun formatDate(calendar: Calendar): String {
        return DateFormatter.create("yyyy-MM-dd").format(calendar.time)
    }

    private fun postStepQuery(date: Calendar, device: MiviRaDeviceRecord?) {
        val formattedDate = formatDate(date)
        val sn = device?.device?.sn ?: ""
        // Setting the value here dispatches even for an equal pair. `switchMap` ignores a result
        // that is the same LiveData instance, so the cached key for a repeated past day does not
        // re-subscribe.
        deviceDateTrigger.value = Pair(
             sn, formattedDate
        )
    }

    /**
     * 根据日期，设备提醒项，找出该日期的提醒项，并进行排序
     * @param date 日期
     * @param list 设备提醒列表
     */
    private fun updateDateReminder(date: Calendar, list: List<NewWearReminder>) {
        // Empty list gives null. For today, the first reminder at or after now is chosen; if every
        // reminder has passed, the latest one is chosen. Other days get the earliest reminder.
        // Example with reminders at 08:00, 12:00 and 20:00: now 13:00 gives 20:00, and now 21:00
        // also gives 20:00 through the fallback.
        var dateReminder: DateReminder?
        val isToday = isCalendarToday(date)
        // 找出该日期的提醒项
        val reminders: MutableList<DateReminder> = filterRemindersForDay(list, date)
        reminders.let {
            dateReminder = null
            val first: DateReminder? = it.firstOrNull()
            if (first == null) {
                return@let
            }
            if (isToday) {
                // 从最近未来日期最开始的一项
                val nowCompare = DateReminder.comparableCalendar(Calendar.getInstance())
                for (element in it) {
                    val comparableTime = element.comparableTime()
                    if (comparableTime >= nowCompare) {
                        dateReminder = element
                        break
                    }
                }
                if (dateReminder == null) {
                    // 今日的提醒项最后一项
                    dateReminder = it.last()
                }
            } else {
                // 日期的提醒项第一项
                dateReminder = first
            }
        }
        // Null is assigned too, which clears any reminder shown for the previous date.
        this.dateReminder.value = dateReminder
    }

    private fun fetchMotionData(sn: String, day: Calendar) {

        // Formatted before launch, while `day` is still the value the cache was keyed with.
        val dayFormatted = DateFormatter.create("yyyy-MM-dd").format(day.time)

        // `viewModelScope` runs on the main thread, so setting `.value` on the cached LiveData is
        // allowed. On a 200 with a body, `dataDay` gets an MM/dd label; otherwise an empty
        // generated day replaces the seed.
        viewModelScope.launch(MotionExceptionHandler()) {
            val result = ApiClient.healthApi().queryMotionData(sn, dayFormatted)
            Logger.tag("Motion").log(6, "查询日期数据结果 : $result}")
            var data : MotionDataByDay? = result?.takeIf { it.code == 200 }?.t
            if (data != null) {
                val pattern = "MM/dd"
                val format = DateFormatter.create(pattern)
                data.dataDay = format.format(day.time)
            } else {
                data = MotionDataByDay.generate(day)
            }
            Logger.tag("Motion").log(6, "数据 = $data")
            // The entry is looked up by the same Calendar key; if none exists, the result is
            // dropped.
            motionDataCache[day]?.value = data
        }
    }

    private fun fetchMotionDataByKey(dr: Pair<String, String>) {

        val sn = dr.first
        val dayFormatted = dr.second

        // Only a 200 with a body updates anything. A failure leaves the seeded empty StepEntity.
        // Calories become whole numbers through `toInt`, which truncates.
        viewModelScope.launch(MotionKeyExceptionHandler(dr)) {
            val result = ApiClient.healthApi().queryMotionData(sn, dayFormatted)
            Logger.tag("Debug0517").log(6, "查询日期数据结果 : $result}")
            val data = result?.takeIf { it.code == 200 }?.t
            if (data != null) {
                val step = StepEntity()
                step.steps = data.step
                step.distance = data.distance
                step.heatQuantity = data.calories.toInt()
                var liveData = stepDataCache[dr]
                // If the entry has gone, a new one is stored so a later resolve of this key finds
                // the fetched value.
                if (liveData == null) {
                    liveData = MutableLiveData<StepEntity?>()
                    stepDataCache[dr] = liveData
                }
                Logger.tag("Debug0517").log(6, "$dr 更新数据 : $step}")
                liveData.value = step
            }
        }
    }

    private class MotionExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.tag("Motion").log(6, "getMotionDataByDay exception : ${exception.message}}")
        }
    }

    private class MotionKeyExceptionHandler(private val dr: Pair<String, String>) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.tag("Debug0517").log(6, "getMotionDataByDay $dr exception : ${exception.message}}")
        }
    }

    /**
     * 过滤日期提醒数据项
     * @param list 设备返回的数据列表
     * @param day 需要过滤的日期
     * @return 最后的数据列表
     */
    private fun filterRemindersForDay(list: List<NewWearReminder>, day: Calendar): MutableList<DateReminder> {
        // `Calendar.MONTH` is zero-based, so 1 is added before comparing with `dateConfig.month`.
        // May is read as 4 and compared as 5.
        val year = day.get(Calendar.YEAR)
        val month = day.get(Calendar.MONTH) + 1
        val date = day.get(Calendar.DAY_OF_MONTH)
        // Only DateReminder items are kept; other reminder types in the device list are dropped.
        val dateReminders = list.filterIsInstance<DateReminder>()
        // 先过滤出该日期的日期提醒事件
        val filtered = dateReminders.filter {
            val config = it.dateConfig
            config.year == year && config.month == month && config.day == date
        }.toMutableList()
        // 对筛选后的数据按时间进行排序
        if (filtered.size > 1) {
            filtered.sortWith(DateReminderComparator())
        }
        return filtered
    }

    public override fun onCleared() {
        super.onCleared()
        // A null token removes every pending callback and message on the main-looper handler.
        handler.removeCallbacksAndMessages(null)
    }
}
